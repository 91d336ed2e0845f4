package app.search;

import app.billing.BillingManager;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.backup.RewardDatePrefs;
import app.toast.ToastHolder;
import app.util.AppContainer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import com.android.billingclient.api.SkuDetails;

import f1.y_2;

import h5.c0_2;
import h5.c1_2;
import h5.t0_2;
import h5.x0_2;
import h5.y0_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import n1.l_2;

import q0.h1_2;

import t3.s_2;

/**
 * One handler per mode: 0 starts the privacy consent flow, 1 the reward offer, and 2 or any other
 * value the ad-removal purchase. Instances made with mode 3 are passed as the reward callback,
 * where only onUserEarnedReward runs.
 */
public final class PreferenceClickHandler implements l_2, s_2 {
    public final int mode;
    public final SettingsFragment owner;

    public PreferenceClickHandler(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void b(Preference preference) {
        int mode = this.mode;
        SettingsFragment owner = this.owner;
        switch (mode) {
            case 0:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    y_2 activity = owner.W();
                    ConsentLogger listener = new ConsentLogger();
                    h5.n_2 formManager = (h5.n_2) ((t0_2) h5.c_2.g(activity).f).zza_3();
                    // This throws NullPointerException here if formManager is null, before any
                    // form work starts.
                    formManager.getClass();
                    c0_2.a();
                    y0_2 consentInformation = (y0_2) ((t0_2) h5.c_2.g(activity).l).zza_3();
                    // With no consent information the listener still gets a callback, posted with
                    // code 0, so every click gets an answer.
                    if (consentInformation == null) {
                        c0_2.a.post(new h5.m_2(listener, 0));
                    } else {
                        Object loadedForm = consentInformation.c.c.get();
                        u6.d_2 notRequired = u6.d_2.NOT_REQUIRED;
                        // A form can be shown or skipped only when one is loaded or consent is not
                        // required. Otherwise the code 1 callback is posted and a reload may be
                        // retried.
                        if (loadedForm != null || consentInformation.b() == notRequired) {
                            Handler handler;
                            h5.m_2 callback;
                            if (consentInformation.b() == notRequired) {
                                handler = c0_2.a;
                                callback = new h5.m_2(listener, 2);
                            } else {
                                // A form can be loaded in consentInformation but absent from
                                // formManager.d. Then code 3 is posted instead of showing it.
                                h5.k_2 privacyForm = (h5.k_2) formManager.d.get();
                                if (privacyForm != null) {
                                    privacyForm.a(activity, listener);
                                    // Once the form is shown, task is queued on formManager.b.
                                    e5.f_2 task = new e5.f_2(formManager, 2);
                                    formManager.b.execute(task);
                                    return;
                                }
                                handler = c0_2.a;
                                callback = new h5.m_2(listener, 3);
                            }
                            handler.post(callback);
                        } else {
                            c0_2.a.post(new h5.m_2(listener, 1));
                            // A retry starts only after d() is true and no retry is running. The
                            // flag is read under lock e so two clicks cannot both start one.
                            if (consentInformation.d()) {
                                boolean retryInProgress;
                                synchronized (consentInformation.e) {
                                    retryInProgress = consentInformation.g;
                                }
                                if (!retryInProgress) {
                                    // The retry is marked running before the request is queued, so
                                    // a click arriving meanwhile takes the log path below.
                                    consentInformation.c(true);
                                    u6.e_2 parameters = consentInformation.h;
                                    x0_2 successListener = new x0_2(consentInformation);
                                    x0_2 failureListener = new x0_2(consentInformation);
                                    c1_2 requester = consentInformation.b;
                                    requester.getClass();
                                    h1_2 request = new h1_2(requester, activity, parameters, successListener, failureListener, 3, 0);
                                    requester.c.execute(request);
                                    return;
                                }
                            }
                            // This is reached when no retry was started. Both values are read
                            // again for the log.
                            Log.w("UserMessagingPlatform",
                                    "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInformation.d()
                                    + ", retryRequestIsInProgress=" + consentInformation.e());
                        }
                    }
                    return;
                }
            case 1:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    App app = App.instance;
                    // The test is strict: 30 remaining days still allows another reward, while 31
                    // refuses it with a toast.
                    if (AppContainer.getApp().getDaysRemaining() > 30L) {
                        y_2 activity = owner.W();
                        Toast toast = ToastHolder.toast;
                        // The previous shared toast is cancelled first so messages replace each
                        // other instead of queueing. Duration 1 is Toast.LENGTH_LONG.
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
                        SettingCallback callback = new SettingCallback(owner, 1);
                        String string = owner.w(R.string.ques_showRewordMovie);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        // On confirmation, SettingCallback mode 1 shows or loads the rewarded ad.
                        AppContainer.showConfirmDialog(owner, callback, string, "");
                    }
                    return;
                }
            default:
                {
                    int i = SettingsFragment.REQUEST_CODE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(preference, "it");
                    App app = App.instance;
                    App application = AppContainer.getApp();
                    y_2 activity = owner.W();
                    BillingManager billingManager = application.lifecycleObserver;
                    boolean productDetailsSupported = billingManager.isProductDetailsSupported();
                    // This is logged in place of a response code when there is no billing client.
                    int failedCode = -1;
                    if (productDetailsSupported) {
                        ArrayList list = new ArrayList<>();
                        // Every entry in purchases becomes one params item of a single purchase
                        // flow.
                        for (d3.i_2 productDetails : (ArrayList<d3.i_2>) billingManager.purchases) {
                            y2.c_2 paramsBuilder = new y2.c_2();
                            paramsBuilder.x = productDetails;
                            if (productDetails.a() != null) {
                                productDetails.a().getClass();
                                String offerToken = productDetails.a().a;
                                if (offerToken != null) {
                                    paramsBuilder.y = offerToken;
                                }
                            }
                            Object details = paramsBuilder.x;
                            if ((d3.i_2) details == null) {
                                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                            }
                            // Details with h set need an offer token. Without one this throws
                            // instead of launching a flow.
                            if (((d3.i_2) details).h != null && (String) paramsBuilder.y == null) {
                                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                            }
                            list.add(new d3.d_2(paramsBuilder));
                        }
                        d3.c_2 flowBuilder = new d3.c_2();
                        d3.e_2 updateParams = new d3.e_2();
                        updateParams.a = true;
                        flowBuilder.C = updateParams;
                        flowBuilder.A = new ArrayList<>(list);
                        d3.f_2 flowParams = flowBuilder.a();
                        d3.b_2 billingClient = billingManager.billingClient;
                        d3.g_2 result = billingClient != null ? billingClient.b(activity, flowParams) : null;
                        BillingManager.logResponseCode(result != null ? result.b : failedCode);
                        // The owner receives purchase results only when the launch returned code
                        // 0. Any other outcome, including no client, clears the listener.
                        if (result != null && result.b == 0) {
                            billingManager.listener = owner;
                        } else {
                            billingManager.listener = null;
                        }
                    } else {
                        SkuDetails skuDetails = null;
                        // There is no break, so when several entries have productId sku_ad_buy,
                        // the last one wins.
                        for (SkuDetails candidate : (ArrayList<SkuDetails>) billingManager.skuDetails) {
                            if (candidate.b.optString("productId").compareTo("sku_ad_buy") == 0) {
                                skuDetails = candidate;
                            }
                        }
                        if (skuDetails != null) {
                            d3.c_2 flowBuilder = new d3.c_2();
                            d3.e_2 updateParams = new d3.e_2();
                            updateParams.a = true;
                            flowBuilder.C = updateParams;
                            ArrayList list = new ArrayList<>();
                            list.add(skuDetails);
                            flowBuilder.B = list;
                            d3.f_2 flowParams = flowBuilder.a();
                            d3.b_2 billingClient = billingManager.billingClient;
                            d3.g_2 result = billingClient != null ? billingClient.b(activity, flowParams) : null;
                            BillingManager.logResponseCode(result != null ? result.b : failedCode);
                            if (result != null && result.b == 0) {
                                billingManager.listener = owner;
                                return;
                            }
                        } else {
                            // With no matching SKU the user is told, and the listener is cleared
                            // below.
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
                        // Every path that did not return after a successful launch ends here.
                        billingManager.listener = null;
                    }
                    return;
                }
        }
    }

    @Override
    public final void onUserEarnedReward(o4.b_2 rewardItem) {
        String w;
        int i = SettingsFragment.REQUEST_CODE;
        SettingsFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Log.d("reword", "User earned the reward.");
        String string = owner.w(R.string.msg_reword_done);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        App app = App.instance;
        // The message is chosen from the days remaining before the date is extended below, so any
        // positive count selects the msg_reword_done_add text.
        if (AppContainer.getApp().getDaysRemaining() > 0L) {
            w = owner.w(R.string.msg_reword_done_add);
            Intrinsics.checkNotNullExpressionValue(w, "getString(...)");
        } else {
            w = string;
        }
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("msg", w);
        messageDialogFragment.a0(bundle);
        // Showing the dialog can throw. The same text then goes out as a toast, and the reward is
        // still granted below.
        try {
            messageDialogFragment.e0(owner.u(), "dialog");
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            Log.e("reword", message);
            Context context = owner.X();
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
        Context applicationContext = AppContainer.getApp().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        RewardDatePrefs rewardDatePrefs = new RewardDatePrefs(applicationContext);
        Date rewardDate = rewardDatePrefs.getRewardDate();
        // With no stored date, the seven days count from now.
        Date date = rewardDate == null ? new Date() : rewardDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Field 5 is Calendar.DATE, so seven days are added to the stored date, for example day 10
        // becomes day 17.
        calendar.add(5, 7);
        rewardDatePrefs.setRewardDate(calendar.getTime());
        // The summary is refreshed after saving so it shows the new remaining days.
        owner.updateRewordSummary();
    }
}
