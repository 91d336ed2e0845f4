/*
 * Lists the user entries as node_row rows and shows a localized label in place of an entry's name
 * when one exists. The constructor builds the name-to-label map from two parallel string arrays.
 * Outside the Japanese locale it skips entries 2 to 5, just as UserListFragment.filterItems skips
 * the entries at those positions. Every row is clickable through ClickDispatcher, and
 * UserListFragment also reads the map to label copied values.
 */
package app.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.ItemData;
import app.dialog.ClickDispatcher;

import app.listener.ItemListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;


public final class UserAdapter extends RecyclerView.Adapter<NodeViewHolder> {

    public final List<ItemData> items;
    public ItemListener listener;
    /**
     * Keys from user_items mapped to labels from user_labels, kept in array order. Names with no
     * entry here are shown raw.
     */
    public final LinkedHashMap labels;

    public UserAdapter(Context context, ArrayList list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        this.labels = new LinkedHashMap();
        String[] keyArray = context.getResources().getStringArray(R.array.user_items);
        Intrinsics.checkNotNullExpressionValue(keyArray, "getStringArray(...)");
        String[] labelArray = context.getResources().getStringArray(R.array.user_labels);
        Intrinsics.checkNotNullExpressionValue(labelArray, "getStringArray(...)");
        boolean isJapanese = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "ja");
        int length = labelArray.length;
        // Loops over the label array and reads the key array at the same index, so user_items must
        // be at least as long as user_labels. With eight labels and a non-Japanese locale, entries
        // 0, 1, 6 and 7 are kept.
        for (int i = 0; i < length; i++) {
            // Entries 2 to 5 are only shown for the Japanese locale.
            if (isJapanese || i < 2 || i > 5) {
                LinkedHashMap labelMap = this.labels;
                String key = keyArray[i];
                Intrinsics.checkNotNullExpressionValue(key, "get(...)");
                String label = labelArray[i];
                Intrinsics.checkNotNullExpressionValue(label, "get(...)");
                labelMap.put(key, label);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(NodeViewHolder viewHolder, int position) {
        NodeViewHolder nodeViewHolder = viewHolder;
        ItemData itemData = this.items.get(position);
        boolean hasLabel = this.labels.containsKey(itemData.name);
        TextView textView = nodeViewHolder.nameView;
        LinkedHashMap labelMap = this.labels;
        // Falls back to the entry's raw name when the map has no label for it.
        textView.setText(hasLabel ? (CharSequence) labelMap.get(itemData.name) : itemData.name);
        nodeViewHolder.valueView.setText(itemData.value);
    }

    @Override
    public final NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_row, parent, false);
        Intrinsics.checkNotNull(row);
        NodeViewHolder nodeViewHolder = new NodeViewHolder(row);
        nodeViewHolder.rowLayout.setOnClickListener(new ClickDispatcher(this, ClickDispatcher.TYPE_PICKER_USER, nodeViewHolder));
        return nodeViewHolder;
    }
}
