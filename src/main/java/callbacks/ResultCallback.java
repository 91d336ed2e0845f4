/*
 * invoke maps the row and hands the number, as a string, to a new SettingCallback; it always
 * returns Unit.
 */
package callbacks;

import app.backup.RewardDatePrefs;
import app.search.SettingCallback;
import app.search.SettingsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of the dark-mode dialog: the chosen row ("which") becomes the night mode that
 * App.getDarkModeName reads (row 0 = 2 MODE_NIGHT_YES, row 1 = 1 MODE_NIGHT_NO, row 2 = -1
 * MODE_NIGHT_FOLLOW_SYSTEM). SettingCallback mode 0 stores and applies it and closes the settings
 * with "darkFinish", so MainActivity comes back in the new mode.
 */
public final class ResultCallback extends Lambda implements Function1 {
    public final RewardDatePrefs setting;
    public final int mode;
    public final SettingsFragment fragment;

    public ResultCallback(RewardDatePrefs setting, int mode, SettingsFragment fragment) {
        super(1);
        this.setting = setting;
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int nightMode;
        // obj must be a non-null Integer, or the cast or unboxing throws. Any row other than 0 or
        // 1, for example 4, falls to -1.
        switch ((Integer) obj) {
            case 0:
                nightMode = 2;
                break;
            case 1:
                nightMode = 1;
                break;
            default:
                nightMode = -1;
                break;
        }
        // The value is sent as text, so row 0 sends "2".
        new SettingCallback(fragment, 0).invoke(String.valueOf(nightMode));
        return Unit.INSTANCE;
    }
}
