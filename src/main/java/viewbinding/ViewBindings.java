package viewbinding;

import android.view.View;

import views.ViewBinder;

/** The name some screens call views.ViewBinder by. */
public final class ViewBindings {

    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBinder.findChildViewById(rootView, id);
    }
}
