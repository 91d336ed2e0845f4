/*
 * Runs two unrelated jobs through the same two untyped fields, so the constructor that built the
 * object decides which method works. Built from a NavigationView and a MainActivity, it toggles
 * drawer menu items from the global App state. Built from a Uri and a Context, it resolves a
 * readable file name for that Uri. Calling the other job's method fails with a ClassCastException,
 * and the no-argument constructor leaves both fields null.
 */
package app.work;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

public final class ViewController {
    public Object primary;
    public Object secondary;

    // While the session is busy every file and password action is disabled.
    public final void updateMenu() {
        // Requires primary to be the NavigationView. When isReady() is true, all seven items are
        // disabled. Otherwise five are enabled, and change-password and name-default are enabled
        // only if a profile is set.
        App app = App.instance;
        boolean busy = app.isReady();
        boolean enabled = false;
        if (busy) {
            ((NavigationView) primary).getMenu().findItem(R.id.menu_output_file).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_new).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_input_file).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_help).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_create_password).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_change_password).setEnabled(false);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_name_default).setEnabled(false);
        } else {
            if (app.profile != null) {
                enabled = true;
            }
            ((NavigationView) primary).getMenu().findItem(R.id.menu_change_password).setEnabled(enabled);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_name_default).setEnabled(enabled);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_output_file).setEnabled(true);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_new).setEnabled(true);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_input_file).setEnabled(true);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_help).setEnabled(true);
            ((NavigationView) primary).getMenu().findItem(R.id.menu_create_password).setEnabled(true);
        }
    }
    public final String getDisplayName() {
        Object uri = this.secondary;
        String scheme = ((Uri) uri).getScheme();
        if (Intrinsics.areEqual(scheme, "content")) {
            String[] projection = {"_display_name"};
            Cursor cursor = ((Context) this.primary).getContentResolver().query((Uri) uri, projection, null, null, null);
            if (cursor != null) {
                String name;
                try {
                    // Gives null when the query has no rows, and throws IllegalArgumentException
                    // if the provider lacks the column; the finally block closes the cursor either
                    // way.
                    name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_display_name")) : null;
                } finally {
                    cursor.close();
                }
                return name;
            }
            return null;
        } else if (Intrinsics.areEqual(scheme, "file")) {
            String path = ((Uri) uri).getPath();
            // Throws if the file Uri has no path, rather than passing null to File.
            Intrinsics.checkNotNull(path);
            return new File(path).getName();
        } else {
            return null;
        }
    }

    /**
     * Only the context is checked; a null uri is stored and makes getDisplayName throw.
     */
    public ViewController(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        primary = context;
        this.secondary = uri;
    }

    /**
     * The activity is stored twice, as secondary and as host; navigationView is not checked.
     */
    public ViewController(NavigationView navigationView, MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        primary = navigationView;
        secondary = activity;
        host = activity;
    }

    /** The drawer's activity, as SettingCheckListener reaches it; the same as secondary. */
    public MainActivity host;

    public ViewController(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public ViewController() {}
}
