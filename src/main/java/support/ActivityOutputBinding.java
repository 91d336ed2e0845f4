/*
 * Holds the output screen's coordinator root, app bar, toolbar and the frame that hosts its
 * content. The caller looks the views up and the constructor stores them unchanged.
 */
package support;

import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * The views of layout/activity_output.xml that its screen uses (hand-written view binding).
 */
public final class ActivityOutputBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appBarLayout;
    public final FrameLayout outputLayout;
    public final Toolbar toolbar;

    /**
     * The four parameters have distinct view types, so a call with its arguments out of order
     * fails to compile.
     */
    public ActivityOutputBinding(CoordinatorLayout root, AppBarLayout appBarLayout, FrameLayout outputLayout, Toolbar toolbar) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.outputLayout = outputLayout;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
