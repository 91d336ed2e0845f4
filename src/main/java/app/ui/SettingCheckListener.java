/*
 * Writes drawer switch changes to the default shared preferences and then has the main activity
 * reapply its settings. The mode chosen at construction selects the preference key: key_pass_chg,
 * key_copy_exit, key_show_item1 or key_show_item2 for modes 0 to 3. Each branch casts owner to a
 * ViewController, stores isChecked under that key and calls applySettings on the controller's
 * host.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.preference.PreferenceManager;

import app.work.ViewController;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * Modes 0 to 3 each store one boolean preference (the drawer switches) and then reapply
 * settings.
 */
public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    /**
     * Typed as Object and cast on each change, so passing anything but a ViewController throws
     * ClassCastException when the switch is toggled, not at construction.
     */
    public final Object owner;

    /**
     * Owner must be a ViewController whose host is a MainActivity.
     */
    public SettingCheckListener(final Object owner, final int index) {
        this.mode = index;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        // A mode outside 0 to 3 matches no case, so the change is neither stored nor applied.
        switch (this.mode) {
            case 0: {
                final ViewController controller = (ViewController) owner;
                final Context context = controller.host;
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean(context.getString(R.string.key_pass_chg), isChecked);
                // apply commits to the in-memory preferences at once and writes to disk
                // asynchronously, so any read of them in applySettings already sees the new value.
                editor.apply();
                controller.host.applySettings();
                break;
            }
            case 1: {
                final ViewController controller = (ViewController) owner;
                final Context context = controller.host;
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean(context.getString(R.string.key_copy_exit), isChecked);
                editor.apply();
                controller.host.applySettings();
                break;
            }
            case 2: {
                final ViewController controller = (ViewController) owner;
                final Context context = controller.host;
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean(context.getString(R.string.key_show_item1), isChecked);
                editor.apply();
                controller.host.applySettings();
                break;
            }
            case 3: {
                final ViewController controller = (ViewController) owner;
                final Context context = controller.host;
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean(context.getString(R.string.key_show_item2), isChecked);
                editor.apply();
                controller.host.applySettings();
                break;
            }

        }
    }

}
