package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * The one helper of AndroidX view binding that the app's inlined binding code calls. The
 * androidx.databinding:viewbinding library is not served by Maven Central, so this stand-in is written here.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** Finds the view with the given id among the root's descendants (not the root itself). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
