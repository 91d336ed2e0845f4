/*
 * Holds the root, app bar, tab row, toolbar and page view of one screen, each found by the caller
 * and fixed at construction; getRoot returns the root it was given.
 */
package fragment;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The views of layout/activity_input_picker_select.xml that its screen uses (hand-written view binding).
 */
public final class ActivityInputPickerSelectBinding {
    public final ConstraintLayout root;
    public final AppBarLayout appBarLayout;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    /**
     * Nothing in this class links tabLayout to viewPager; the binding only holds the two views.
     */
    public final ViewPager2 viewPager;

    public ActivityInputPickerSelectBinding(ConstraintLayout root, AppBarLayout appBarLayout, TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
