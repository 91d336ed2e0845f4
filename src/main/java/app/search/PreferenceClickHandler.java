/*
 * Acts both as the click listener for three settings preferences and as the reward listener for
 * rewarded ads, with mode choosing the action. In b, mode 0 opens the consent privacy-options
 * form. Mode 1 shows a toast when more than 30 reward days remain, or else asks for confirmation
 * with a SettingCallback that shows or loads a rewarded ad. Any other mode starts the ad purchase
 * through BillingManager. When a reward arrives, onUserEarnedReward reports it, moves the stored
 * reward date seven days on and refreshes the owner's summary. Shared state lives in App.instance,
 * ToastHolder and the owner's activity.
 */
package app.search;

import app.billing.BillingManager;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.backup.RewardDatePrefs;
import app.util.ToastHolder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener, OnUserEarnedRewardListener {
    /**
     * Selects the action in b. SettingsFragment registers 0 for privacy, 1 for the reward
     * preference and 2 for purchase, and rewarded ads are shown with 3 as their reward listener.
     */
    public final int mode;
    public final SettingsFragment owner;

    public PreferenceClickHandler(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled, so the preference takes no default action of
        // its own.
        b(preference);
        return true;
    }

    public final void b(Preference preference) {
        int mode = this.mode;
        SettingsFragment owner = this.owner;
        // Modes 0 and 1 have their own cases; every other value, including 2, runs the purchase
        // branch.
        switch (mode) {
            case 0:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    FragmentActivity activity = owner.requireActivity();
                    ConsentLogger listener = new ConsentLogger();
                    // The listener hears how the form ended, including that none was required.
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
                    return;
                }
            case 1:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    App app = App.instance;
                    // The threshold is strictly above 30. With 31 days remaining a toast is shown
                    // and no ad is offered; with 30 or fewer the confirmation dialog appears.
                    if (app.getDaysRemaining() > 30L) {
                        FragmentActivity activity = owner.requireActivity();
                        // The previous toast in ToastHolder is cancelled before a new one is
                        // stored and shown, so only one message is on screen at a time; 1 is
                        // Toast.LENGTH_LONG.
                        Toast toast = ToastHolder.toast;
                        if (toast != null) {
                            toast.cancel();
                        }
                        ToastHolder.toast = Toast.makeText(activity, R.string.msg_reword_over, 1);
                        Toast newToast = ToastHolder.toast;
                        if (newToast != null) {
                            newToast.show();
                        }
                    } else {
                        int code = ConfirmDialogFragment.DEFAULT_CODE;
                        // On confirmation, SettingCallback mode 1 runs its default branch, which
                        // shows a rewarded ad the activity already holds or starts loading one.
                        SettingCallback callback = new SettingCallback(owner, 1);
                        String string = owner.getString(R.string.ques_showRewordMovie);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        ConfirmDialogFragment.show(owner, callback, string, "");
                    }
                    return;
                }
            default:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    App app = App.instance;
                    App application = App.instance;
                    FragmentActivity activity = owner.requireActivity();
                    BillingManager billingManager = application.lifecycleObserver;
                    // A true result sends the purchase through the product-details API with every
                    // loaded entry; false falls back to the older SKU-details lookup.
                    boolean productDetailsSupported = billingManager.areSubscriptionsSupported();
                    // When no billing client exists, -1 is logged in place of a response code.
                    int failedCode = -1;
                    if (productDetailsSupported) {
                        ArrayList list = new ArrayList<>();
                        for (ProductDetails productDetails : (ArrayList<ProductDetails>) billingManager.productDetailsList) {
                            list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                        }
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
                        BillingClient billingClient = billingManager.billingClient;
                        BillingResult result = billingClient != null ? billingClient.launchBillingFlow(activity, flowParams) : null;
                        BillingManager.logResponseCode(result != null ? result.getResponseCode() : failedCode);
                        // Response code 0 is BillingResponseCode.OK. Only then does the owner
                        // become the manager's listener for the purchase outcome; otherwise any
                        // earlier listener is cleared.
                        if (result != null && result.getResponseCode() == 0) {
                            billingManager.listener = owner;
                        } else {
                            billingManager.listener = null;
                        }
                    } else {
                        SkuDetails skuDetails = null;
                        // Scans for the SKU named sku_ad_buy; if more than one entry matches, the
                        // last one wins.
                        for (SkuDetails candidate : (ArrayList<SkuDetails>) billingManager.skuDetailsList) {
                            if (candidate.getSku().compareTo("sku_ad_buy") == 0) {
                                skuDetails = candidate;
                            }
                        }
                        if (skuDetails != null) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            BillingClient billingClient = billingManager.billingClient;
                            BillingResult result = billingClient != null ? billingClient.launchBillingFlow(activity, flowParams) : null;
                            BillingManager.logResponseCode(result != null ? result.getResponseCode() : failedCode);
                            if (result != null && result.getResponseCode() == 0) {
                                billingManager.listener = owner;
                                // Returning here keeps the owner as listener. Every other SKU
                                // outcome, whether a failed launch or a missing SKU, falls through
                                // to clear it.
                                return;
                            }
                        } else {
                            // With no matching SKU no purchase flow can start, so a toast reports
                            // it instead.
                            Toast toast = ToastHolder.toast;
                            if (toast != null) {
                                toast.cancel();
                            }
                            ToastHolder.toast = Toast.makeText(activity, R.string.msg_cant_AdBuy, 1);
                            Toast newToast = ToastHolder.toast;
                            if (newToast != null) {
                                newToast.show();
                            }
                        }
                        billingManager.listener = null;
                    }
                    return;
                }
        }
    }

    /**
     * Called when a rewarded ad grants its reward. It shows a confirmation message first and then
     * extends the stored reward date.
     */
    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        String w;
        int i = SettingsFragment.REQUEST_CODE;
        SettingsFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Log.d("reword", "User earned the reward.");
        String string = owner.getString(R.string.msg_reword_done);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        App app = App.instance;
        // Days remaining is read before the date is extended, so msg_reword_done_add is chosen
        // whenever some reward days were already left; with 0 days the plain msg_reword_done is
        // used.
        if (app.getDaysRemaining() > 0L) {
            w = owner.getString(R.string.msg_reword_done_add);
            Intrinsics.checkNotNullExpressionValue(w, "getString(...)");
        } else {
            w = string;
        }
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("msg", w);
        messageDialogFragment.setArguments(bundle);
        // If the dialog can't be shown, the exception is logged and the same text appears as a
        // toast, so the user still sees it.
        try {
            messageDialogFragment.show(owner.getParentFragmentManager(), "dialog");
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            Log.e("reword", message);
            Context context = owner.requireContext();
            Toast toast = ToastHolder.toast;
            if (toast != null) {
                toast.cancel();
            }
            ToastHolder.toast = Toast.makeText(context, w, 1);
            Toast newToast = ToastHolder.toast;
            if (newToast != null) {
                newToast.show();
            }
        }
        App app2 = App.instance;
        Context applicationContext = app2.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        RewardDatePrefs rewardDatePrefs = new RewardDatePrefs(applicationContext);
        Date rewardDate = rewardDatePrefs.getRewardDate();
        // With no stored date the extension counts from now; otherwise seven days are added to the
        // stored date.
        Date date = rewardDate == null ? new Date() : rewardDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Field 5 is Calendar.DATE, so this adds seven days and rolls over month and year ends.
        calendar.add(5, 7);
        rewardDatePrefs.setRewardDate(calendar.getTime());
        // Refreshes the reward preference's summary so that it shows the new day count.
        owner.updateRewordSummary();
    }
}
