/*
 * Subclasses implement only the RecyclerView-typed overload; the final ViewGroup one casts its
 * parent and forwards, throwing ClassCastException for any other parent.
 */
package app.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.Adapter whose holders are BaseViewHolders and whose onCreateViewHolder gets the
 * RecyclerView (the parent a RecyclerView always passes).
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<BaseViewHolder> {

    public abstract BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent, viewType);
    }
}
