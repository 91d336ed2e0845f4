/*
 * Keeps a single app-wide toast so that each new message replaces the previous one.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The one toast the app shows at a time: a new message cancels the one still on screen.
 */
public final class ToastHolder {
    public static Toast toast;

    private ToastHolder() {
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The field is replaced before show, so the next call cancels this toast even while it is
        // still on screen.
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
