package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;

/**
 * Clears the activity's unusedHelper once the ad is dismissed or fails to show. Merely showing the
 * ad keeps the reference.
 */
public final class SettingAdCallback extends FullScreenContentCallback {

    public final SettingActivity activity;

    public SettingAdCallback(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Set the ad reference to null so you don't show the ad a second time.
        Log.d("reword", "Ad was dismissed.");
        this.activity.unusedHelper = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        // Set the ad reference to null so you don't show the ad a second time.
        Log.d("reword", "Ad failed to show.");
        this.activity.unusedHelper = null;
    }

    /**
     * Only logs; the reference is cleared later, on dismissal.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d("reword", "Ad showed fullscreen content.");
    }

}
