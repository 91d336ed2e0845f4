/*
 * Receives the outcome of loading a rewarded ad for the settings screen. On either outcome it
 * dismisses the activity's dialogHelper if one is set, then tells the fragment through
 * showRewardMovie whether an ad is ready. On success it also stores the ad in the activity's
 * unusedHelper and attaches a SettingAdCallback, which clears that field once the ad is dismissed
 * or fails to show.
 */
package app.ui;

import android.util.Log;

import androidx.fragment.app.DialogFragment;

import app.search.SettingsFragment;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;

public final class SettingAdLoadCallback extends RewardedAdLoadCallback {

    public final SettingActivity activity;
    public final SettingsFragment host;

    public SettingAdLoadCallback(final SettingActivity activity, final SettingsFragment host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError loadAdError) {
        Log.d("reword", loadAdError.getMessage());
        final DialogFragment dialog = this.activity.dialogHelper;
        if(dialog != null)
            dialog.dismiss();
        this.host.showRewardMovie(false);
    }

    @Override
    public void onAdLoaded(final RewardedAd ad) {
        final SettingActivity activity = this.activity;
        activity.unusedHelper = ad;
        ad.setFullScreenContentCallback(new SettingAdCallback(activity));
        final DialogFragment dialog = activity.dialogHelper;
        if(dialog != null)
            dialog.dismiss();
        this.host.showRewardMovie(true);
    }

}
