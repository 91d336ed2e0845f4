package views;

import android.view.View;

/** AndroidX view binding's lookup under the name the hand-bound screens call it by. */
public final class ViewBinder {

    private ViewBinder() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChild(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
