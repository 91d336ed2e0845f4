/*
 * Puts a value on the clipboard and reports it, either as a snackbar on a given view or as a toast
 * through ToastHolder. copyValue runs the steps in order. It copies the value, picks a caption,
 * and reads the copy-and-exit preference. It then either shows a snackbar, or shows a toast and
 * finishes the activity.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import app.backup.ItemData;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Copies a value to the clipboard and tells the user so. After a field is copied with the
 * drawer's "copy and exit" switch on, the activity closes.
 */
public final class ClipboardHelper {
    public final Activity activity;

    public ClipboardHelper(Activity activity) {
        this.activity = activity;
    }

    /** Puts text on the clipboard. */
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is always the app name, not the field's caption.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
    }

    /** Shows "label copied" as a snackbar on anchor, or as a toast without one. */
    public void showCopied(View anchor, String label) {
        // A null label becomes an empty argument, so the message still formats.
        String message = activity.getString(R.string.msg_copied, label == null ? "" : label);
        if (anchor != null) {
            Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).show();
        } else {
            ToastHolder.showToast(activity, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies a field's value; label is its caption, or null for App.getItemDisplayName. With
     * key_copy_exit on, the message is a toast (it outlives the activity) and the activity ends.
     */
    public void copyValue(View anchor, ItemData item, String label) {
        copyText(item.value);
        // The caption falls back from label to the display name to item.name. If all three are
        // null, showCopied formats an empty caption.
        String caption = label != null ? label : App.instance.getItemDisplayName(item);
        if (caption == null) {
            caption = item.name;
        }
        // The preference defaults to false when it was never set.
        boolean exit = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.key_copy_exit), false);
        // Passing null forces the toast path, so no snackbar is tied to a view that is about to
        // close.
        showCopied(exit ? null : anchor, caption);
        if (exit) {
            activity.finish();
        }
    }
}
