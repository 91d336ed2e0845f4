/*
 * Caches the four views of one search row, looked up once by id when the holder is created: the
 * icon, name as the main text, subText as the line beneath it, and layout as the row container
 * that the adapter makes tappable.
 */
package search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView subText;
    public final ImageView icon;
    public final ConstraintLayout layout;

    public SearchViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.imgview_item_data);
        name = (TextView) view.findViewById(R.id.textview_item_name);
        subText = (TextView) view.findViewById(R.id.textView_item_sub);
        layout = (ConstraintLayout) view.findViewById(R.id.search_item_layout);
    }
}
