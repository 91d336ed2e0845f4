/*
 * Robolectric tests of the ad purchase and reward preferences on the settings screen, with
 * MainActivity setting up the app-wide billing state. openSettings builds SettingActivity and
 * returns its preference fragment, and find resolves a preference from the string resource of its
 * key. Each test clicks a preference, idles the main looper so posted work runs, and checks App
 * state and the preference summary.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.backup.RewardDatePrefs;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Date;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.SettingActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {

    private static PreferenceFragmentCompat openSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("setting");
    }

    private static Preference find(PreferenceFragmentCompat fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    @Test
    public void startConsentAdsBillingThenUnpaidPurchaseKeepsAdsAndDestroyEndsBilling() {
        App app = App.instance;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(app.eventBus.initStarted.get());
        assertTrue(app.lifecycleObserver.checkFinished.get());
        assertFalse(app.lifecycleObserver.adPurchased);

        PreferenceFragmentCompat settings = openSettings();
        Preference buy = find(settings, R.string.key_ad_buy);
        buy.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking buy registers the settings fragment as the billing listener. With no completed
        // purchase nothing else changes: ads stay unpaid, login is not required, and the summary
        // keeps the buy text.
        assertSame(settings, app.lifecycleObserver.listener);
        assertFalse(app.lifecycleObserver.adPurchased);
        assertFalse(app.isLoginRequired());
        assertEquals(settings.getString(R.string.pref_sum_ad_buy), buy.getSummary().toString());

        main.destroy();
        // Destroying MainActivity releases the billing client, leaving the field null.
        assertNull(app.lifecycleObserver.billingClient);
    }

    @Test
    public void rewardGrantedByTheStandInAddsSevenDaysUpToThirtyAhead() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Arms the next rewarded-ad load to grant a reward, so the confirm-then-show flow ends in
        // a grant.
        RewardedAd.grantRewardOnNextLoad(new RewardItem() { });
        PreferenceFragmentCompat settings = openSettings();
        Preference reward = find(settings, R.string.key_ad_buy_reword);
        reward.performClick();
        ShadowLooper.idleMainLooper();
        // The reward click shows a confirmation under the tag checkDialog; its positive button
        // continues the flow.
        DialogFragment confirm = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("checkDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Starting with no reward, one grant leaves 7 days, and the summary shows that count.
        assertEquals(7L, App.instance.getDaysRemaining());
        assertEquals(settings.getString(R.string.label_RewordDate, "7"), reward.getSummary().toString());

        // 31 days ahead is past the limit, so the next click shows msg_reword_over and leaves the
        // remaining days at 31 instead of adding 7 more.
        new RewardDatePrefs(App.instance).setRewardDate(new Date(System.currentTimeMillis() + 31L * 24 * 60 * 60 * 1000));
        reward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(R.string.msg_reword_over), ShadowToast.getTextOfLatestToast());
        assertEquals(31L, App.instance.getDaysRemaining());
    }
}
