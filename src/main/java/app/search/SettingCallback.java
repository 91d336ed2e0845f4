/*
 * Runs as the result callback of settings dialogs, with mode deciding what to do with the dialog's
 * string result. Mode 0 parses the result as a dark-mode value, saves and applies it, and finishes
 * a SettingActivity host with an OK result. Any other mode ignores the string beyond its null
 * check and starts a rewarded ad. It shows the ad the host activity already holds, or else shows a
 * progress dialog and loads a new one.
 */
package app.search;

import app.dialog.ProgressDialogFragment;

import android.app.Activity;
import android.content.Intent;

import app.ui.SettingAdLoadCallback;

import androidx.fragment.app.FragmentActivity;

import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class SettingCallback extends Lambda implements Function1 {
    public final int mode;
    public final SettingsFragment owner;

    public SettingCallback(SettingsFragment settingsFragment, int mode) {
        super(1);
        this.mode = mode;
        this.owner = settingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "data2");
                // The string must be a decimal integer; anything else makes parseInt throw
                // NumberFormatException.
                SettingsFragment.saveDarkMode(this.owner, Integer.parseInt(it));
                FragmentActivity activity = this.owner.requireActivity();
                SettingActivity settingActivity = activity instanceof SettingActivity ? (SettingActivity) activity : null;
                if (settingActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("android.intent.extra.TEXT", "darkFinish");
                    settingActivity.setResult(Activity.RESULT_OK, intent);
                    settingActivity.finish();
                    break;
                }
                break;
            default:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                SettingsFragment settingsFragment = this.owner;
                // The cast requires the host to be a SettingActivity; any other activity throws
                // ClassCastException.
                SettingActivity settingActivity2 = (SettingActivity) settingsFragment.requireActivity();
                if (settingActivity2.unusedHelper != null) {
                    SettingActivity settingActivity3 = (SettingActivity) settingsFragment.requireActivity();
                    RewardedAd rewardedAd = settingActivity3.unusedHelper;
                    if (rewardedAd != null) {
                        // PreferenceClickHandler mode 3 receives the reward through
                        // onUserEarnedReward.
                        rewardedAd.show(settingActivity3, new PreferenceClickHandler(settingsFragment, 3));
                    }
                } else {
                    // The progress dialog is stored on the activity rather than locally, so it
                    // stays reachable after this call returns.
                    settingActivity2.dialogHelper = new ProgressDialogFragment();
                    ProgressDialogFragment progressDialogFragment = settingActivity2.dialogHelper;
                    progressDialogFragment.show(settingActivity2.getSupportFragmentManager(), "progress");
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    // SettingAdLoadCallback gets both the activity and this fragment, so the load
                    // result can be acted on when it arrives.
                    RewardedAd.load(settingActivity2, "ca-app-pub-0000000000000000/0000000000", requestBuilder.build(), new SettingAdLoadCallback(settingActivity2, settingsFragment));
                    break;
                }
                break;
        }
        // The Kotlin Function1 contract needs a return value, and Unit is returned in every mode.
        return Unit.INSTANCE;
    }
}
