/*
 * RecyclerView adapter that lists ItemData entries either as history rows or as search results.
 * The icon depends on historyMode, which starts true. searchType picks the text of each row. For
 * Title, a row shows the entry name with "---" below it. For any other type, it shows the matching
 * child field's value with the entry name below. Password values stay masked unless the
 * key_pass_chg preference is true. Row taps go through ClickDispatcher.
 */
package search;

import app.backup.ItemData;
import app.backup.ItemField;
import app.dialog.ClickDispatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import app.listener.ItemListener;

import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

public final class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    public final Context context;
    /**
     * Chooses which field of each entry a row shows. It also chooses the child index, which is the
     * ordinal minus one.
     */
    public ItemField searchType;
    /**
     * The list passed to the constructor is kept as is, not copied, so later changes to it show up
     * in the rows.
     */
    public final List<ItemData> items;
    public boolean historyMode;
    public Drawable historyIcon;
    public Drawable itemIcon;
    /**
     * Receiver for row taps. It is null until setListener is called.
     */
    public ItemListener listener;

    public SearchAdapter(Context context, ItemField searchType, ArrayList list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.searchType = searchType;
        this.items = list;
        this.historyMode = true;
    }

    /** Sets who is told of a tap on a row. */
    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** Switches between history rows (clock icon) and search-result rows. */
    public final void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchViewHolder viewHolder = holder;
        ItemData data = items.get(position);
        // Both icons are loaded in onCreateViewHolder, which runs before any bind.
        viewHolder.icon.setImageDrawable(historyMode ? historyIcon : itemIcon);
        if (searchType == ItemField.Title) {
            viewHolder.name.setText(data.name);
            // Rows are recycled, so the transformation is reset. Otherwise a row that last showed
            // a password would stay masked.
            viewHolder.name.setTransformationMethod(null);
            viewHolder.subText.setText("---");
        } else if (searchType == ItemField.Password) {
            // The child index is the enum ordinal minus one. For example, a searchType with
            // ordinal 2 reads children.get(1).
            viewHolder.name.setText(data.children.get(searchType.ordinal() - 1).value);
            TextView view = viewHolder.name;
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // Reads key_pass_chg from the default preferences file in private mode (0). True shows
            // the password as plain text, and false or absent masks it.
            if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                    .getBoolean(context.getString(R.string.key_pass_chg), false))
                view.setTransformationMethod(null);
            else
                view.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewHolder.subText.setText(data.name);
        } else {
            viewHolder.name.setText(data.children.get(searchType.ordinal() - 1).value);
            viewHolder.name.setTransformationMethod(null);
            viewHolder.subText.setText(data.name);
        }
    }

    @Override
    public final SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_item_row, parent, false);
        Intrinsics.checkNotNull(view);
        SearchViewHolder holder = new SearchViewHolder(view);
        // Icons are reloaded on every holder creation and stored on the adapter, so all rows share
        // the most recently loaded pair.
        this.itemIcon = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_item);
        this.historyIcon = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_history);
        // The tap listener goes on the whole row layout. The holder and adapter are given to
        // ClickDispatcher with the TYPE_RESULT type.
        holder.layout.setOnClickListener(new ClickDispatcher(holder, ClickDispatcher.TYPE_RESULT, this));
        return holder;
    }
}
