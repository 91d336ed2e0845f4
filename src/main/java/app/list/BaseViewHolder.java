/*
 * Adds nothing to RecyclerView.ViewHolder; it gives the adapters one shared holder type to name.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder of the lists built on RecyclerAdapterBase.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
