/*
 * Holds the name, value and row-layout views of one node_row row, found once when the row is
 * created, so NodeAdapter and UserAdapter can style rows and attach clicks without new lookups.
 */
package app.node;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView valueView;
    public final ConstraintLayout rowLayout;

    public NodeViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.textViewNodeName);
        this.valueView = (TextView) view.findViewById(R.id.textViewNodeValue);
        this.rowLayout = (ConstraintLayout) view.findViewById(R.id.node_row_layout);
    }
}
