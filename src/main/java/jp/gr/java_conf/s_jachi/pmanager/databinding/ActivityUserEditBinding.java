/*
 * Inflates the user editor layout, or wraps an existing root, and exposes its toolbar and the
 * inner user_edit_layout container. inflate always inflates detached, attaches by hand and then
 * defers to bind, which checks both views before constructing the binding.
 */
package jp.gr.java_conf.s_jachi.pmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * View binding of layout activity_user_edit (written by hand: the build has no binding generator).
 */
public final class ActivityUserEditBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final LinearLayout userEditLayout;

    private ActivityUserEditBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout userEditLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.userEditLayout = userEditLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityUserEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_user_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityUserEditBinding bind(View rootView) {
        // id tracks the view being looked up, so the final exception names the first one missing.
        // With a toolbar but no user_edit_layout, the message names user_edit_layout.
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.user_edit_layout;
            LinearLayout userEditLayout = rootView.findViewById(id);
            if (userEditLayout != null) {
                // Reached only when both lookups succeeded; the root cast requires a LinearLayout
                // root.
                return new ActivityUserEditBinding((LinearLayout) rootView, toolbar, userEditLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
