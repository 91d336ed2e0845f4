/*
 * Holds five views of the owner list page. adViewUserTop is the banner place that AdsBannerTest
 * checks: a 50dp minimum height with an AdView child while ads are on, and GONE and empty
 * otherwise.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout fragment_user_list (written by hand: the build has no binding generator).
 * UserListFragment looks the views up itself and hands them in.
 */
public final class FragmentUserListBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout adViewUserTop;
    public final FloatingActionButton fabEdit;
    public final RecyclerView recyclerView;
    public final CoordinatorLayout userBack;

    /**
     * Public so the fragment can build it; the constructor stores its arguments as given and
     * checks none of them.
     */
    public FragmentUserListBinding(ConstraintLayout rootView, FrameLayout adViewUserTop,
            FloatingActionButton fabEdit, RecyclerView recyclerView, CoordinatorLayout userBack) {
        this.rootView = rootView;
        this.adViewUserTop = adViewUserTop;
        this.fabEdit = fabEdit;
        this.recyclerView = recyclerView;
        this.userBack = userBack;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
