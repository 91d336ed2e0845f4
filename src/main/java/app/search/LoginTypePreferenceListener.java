/*
 * Handles clicks on two settings preferences, and the constructor's argument order picks which
 * one. Prefs-first sets mode 0, which opens the login-type dialog on the fragment's child manager
 * with an entry preselected from two stored login flags. Fragment-first sets mode 1, which
 * registers a dark-mode result listener on the parent manager and then opens the dark-mode dialog
 * there. Both modes read the same two final fields.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import callbacks.ResultCallback;

import app.dialog.DarkModeDialogFragment;
import app.dialog.LoginTypeDialogFragment;
import app.dialog.ResultListener;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import jp.gr.java_conf.s_jachi.pmanager.R;

import androidx.preference.Preference.OnPreferenceClickListener;

import kotlin.jvm.internal.Intrinsics;

import app.backup.RewardDatePrefs;

public final class LoginTypePreferenceListener implements OnPreferenceClickListener {
    /**
     * Selects the branch in onPreferenceClick: 0 opens the login-type dialog and any other value
     * opens the dark-mode dialog. It is fixed by which constructor ran.
     */
    public final int mode;
    public LoginTypePreferenceListener(SettingsFragment settingsFragment, RewardDatePrefs rewardDatePrefs) {
        mode = 1;
        this.fragment = settingsFragment;
        this.setting = rewardDatePrefs;
    }
    public LoginTypePreferenceListener(RewardDatePrefs rewardDatePrefs, SettingsFragment settingsFragment) {
        mode = 0;
        this.setting = rewardDatePrefs;
        this.fragment = settingsFragment;
    }
    public final RewardDatePrefs setting;
    public final SettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String requestKey;
        // index starts as the mode for the switch, then case 0 reuses it to hold the dialog's
        // preselected entry.
        int index = mode;
        RewardDatePrefs setting = this.setting;
        SettingsFragment fragment = this.fragment;
        switch (index) {
            case 0:
                requestKey = "$setting";
                Intrinsics.checkNotNullParameter(setting, requestKey);
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
                Context context = setting.context;
                String keyString = context.getString(R.string.key_finger_login);
                SharedPreferences sharedPreferences = setting.prefs;
                boolean keyFingerLogin = sharedPreferences.getBoolean(keyString, false);
                // Finger login wins over skip login. With both flags true the index is 2, skip
                // login alone gives 1, and neither flag gives 0.
                if (keyFingerLogin) {
                    index = 2;
                } else {
                    String keyString1 = context.getString(R.string.key_skip_login_is);
                    boolean keySkipLogin = sharedPreferences.getBoolean(keyString1, false);
                    index = keySkipLogin ? 1 : 0;
                }
                final LoginTypeDialogFragment dialog = new LoginTypeDialogFragment();
                final Bundle indexBundle = new Bundle();
                // Arguments are attached before show, while the dialog is not yet added to a
                // manager.
                indexBundle.putInt("index", index);
                dialog.setArguments(indexBundle);
                dialog.show(fragment.getChildFragmentManager(), "logintype");
                break;
            default:
                requestKey = "it";
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(setting, "$setting");
                Intrinsics.checkNotNullParameter(preference, requestKey);
                final DarkModeDialogFragment darkModeDialog = new DarkModeDialogFragment();
                final FragmentManager fragmentManager = fragment.getParentFragmentManager();
                final LifecycleOwner viewLifecycle = fragment.getViewLifecycleOwnerLiveData().getValue();
                // The view's LifecycleOwner exists only between onCreateView and onDestroyView. A
                // click outside that window throws IllegalStateException and registers no
                // listener.
                if (viewLifecycle == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                final ResultCallback callback = new ResultCallback(setting, 3, fragment);
                // The listener is registered before the dialog is shown, so it is in place for the
                // dialog's result. It is tied to the view lifecycle, so the registration is
                // dropped when that lifecycle is destroyed.
                fragmentManager.setFragmentResultListener("request_key_darkmode_dialog", viewLifecycle, new ResultListener(1, callback));
                // Shown on the parent manager, the same one the listener was registered on; the
                // login dialog uses the child manager instead.
                darkModeDialog.show(fragment.getParentFragmentManager(), "checkDialog");
        }
        // Returning true marks the click as handled in both modes.
        return true;
    }
}
