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


/**
 * Lists the profile's top-level user items, replacing each stored name with its localized label.
 */
public final class UserAdapter extends RecyclerView.Adapter<NodeViewHolder> {

    public final List<ItemData> items;
    public ItemListener listener;
    public final LinkedHashMap labels;

    /**
     * Keys come from user_items and labels from user_labels, matched by position. The loop runs
     * over user_labels, so user_items must be at least as long.
     */
    public UserAdapter(Context context, ArrayList list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        this.labels = new LinkedHashMap();
        String[] stringArray = context.getResources().getStringArray(R.array.user_items);
        Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
        String[] stringArray2 = context.getResources().getStringArray(R.array.user_labels);
        Intrinsics.checkNotNullExpressionValue(stringArray2, "getStringArray(...)");
        boolean isJapanese = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "ja");
        int length = stringArray2.length;
        for (int i = 0; i < length; i++) {
            // Entries 2 to 5 are only shown for the Japanese locale.
            if (isJapanese || i < 2 || i > 5) {
                LinkedHashMap linkedHashMap = this.labels;
                String str = stringArray[i];
                Intrinsics.checkNotNullExpressionValue(str, "get(...)");
                String str2 = stringArray2[i];
                Intrinsics.checkNotNullExpressionValue(str2, "get(...)");
                linkedHashMap.put(str, str2);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(NodeViewHolder viewHolder, int i) {
        NodeViewHolder nodeViewHolder = (NodeViewHolder) viewHolder;
        ItemData itemData = (ItemData) this.items.get(i);
        boolean containsKey = this.labels.containsKey(itemData.name);
        TextView textView = nodeViewHolder.nameView;
        LinkedHashMap linkedHashMap = this.labels;
        // Names with no label, including those skipped outside the Japanese locale, are shown as
        // stored.
        textView.setText(containsKey ? (CharSequence) linkedHashMap.get(itemData.name) : itemData.name);
        nodeViewHolder.valueView.setText(itemData.value);
    }

    @Override
    public final NodeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_row, parent, false);
        Intrinsics.checkNotNull(inflate);
        NodeViewHolder nodeViewHolder = new NodeViewHolder(inflate);
        // Every row is clickable here, unlike NodeAdapter, where comment rows are not.
        nodeViewHolder.rowLayout.setOnClickListener(new ClickDispatcher(this, 7, nodeViewHolder));
        return nodeViewHolder;
    }
}
