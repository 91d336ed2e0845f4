/*
 * Inflates fragment_pager and looks up its views once into final fields; the root must be a
 * CoordinatorLayout, or the cast throws.
 */
package app.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * Views of layout fragment_pager (PagerFragment).
 */
public final class PagerBinding {
    public final CoordinatorLayout root;
    /** The layout a copy message (snackbar) is shown on. */
    public final CoordinatorLayout coordinator;
    public final Button buttonUp;
    /** Folder pages: new item or new folder. */
    public final Button buttonAdd;
    /** Item pages: edit the item. */
    public final Button buttonEdit;
    public final TextView title;
    public final ViewPager2 pager;

    /**
     * An id the layout lacks leaves its field null, since findViewById returns null for it.
     */
    private PagerBinding(View view) {
        this.root = (CoordinatorLayout) view;
        // The same object as root, not a separate child.
        this.coordinator = this.root;
        this.buttonUp = view.findViewById(R.id.buttonPagerUp);
        this.buttonAdd = view.findViewById(R.id.buttonPagerAdd);
        this.buttonEdit = view.findViewById(R.id.buttonPagerEdit);
        this.title = view.findViewById(R.id.textViewPagerTitle);
        this.pager = view.findViewById(R.id.itemPager);
    }

    /**
     * With attachToParent true, inflate returns the parent instead of the new view, so the parent
     * must then be a CoordinatorLayout itself.
     */
    public static PagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new PagerBinding(inflater.inflate(R.layout.fragment_pager, parent, attachToParent));
    }
}
