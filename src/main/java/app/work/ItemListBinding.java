/*
 * Inflates the item-list layout and exposes its root view under two names, because the root is
 * itself the RecyclerView.
 */
package app.work;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * Views of layout fragment_item_list (a RecyclerView on its own), used by the folder list and the
 * item view.
 */
public final class ItemListBinding {
    public final RecyclerView root;
    /**
     * This is the same object as root, so a change made through either name is seen through the
     * other.
     */
    public final RecyclerView list;

    private ItemListBinding(RecyclerView root) {
        this.root = root;
        this.list = root;
    }

    public static ItemListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_item_list, parent, attachToParent);
        // With attachToParent true, LayoutInflater returns parent rather than the inflated view,
        // so parent itself must be a RecyclerView for this cast to hold.
        return new ItemListBinding((RecyclerView) view);
    }
}
