/*
 * Ties a Google Play BillingClient to a lifecycle and tracks whether the "sku_ad_buy" in-app item
 * is owned. onCreate starts a 5-second BillingTimeoutTask timer, builds a new client with this
 * object as purchase listener, and connects with a SetupFinishedHandler, which queries details and
 * owned purchases through BillingCallbacks. The purchases callback, the setup failure path and the
 * timeout each set checkFinished and fire completionEvent, the shared signal that the ownership
 * check is over. New purchases arrive in onPurchasesUpdated and are acknowledged; a successful
 * acknowledgement sets adPurchased and can update the attached settings screen. onDestroy ends the
 * connection.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;

import app.event.ListenerRegistry;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import org.json.JSONObject;

import app.search.SettingsFragment;

public final class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, DefaultLifecycleObserver {
    /**
     * Set from outside. onAcknowledgePurchaseResponse casts it to SettingsFragment, so any other
     * BillingListener type here throws ClassCastException on a successful acknowledgement.
     */
    public BillingListener listener;
    /**
     * Written by the purchases callback, the setup failure path and a successful acknowledgement;
     * whichever runs last decides the value.
     */
    public boolean adPurchased;
    /**
     * Replaced on each onCreate, and set to null by the task when it runs.
     */
    public Timer timer;
    /**
     * Null before onCreate and after onDestroy. Every user copies it into a local and checks for
     * null before calling it.
     */
    public BillingClient billingClient;
    public final Context context;
    public final ArrayList skuDetailsList;
    public final ArrayList productDetailsList;
    /**
     * Starts false and becomes true once the check ends through the purchase answer, a failed
     * setup or the timeout. No code in these classes sets it back to false.
     */
    public final AtomicBoolean checkFinished;
    public final ListenerRegistry completionEvent;

    public BillingManager(Context context) {
        this.context = context;
        this.skuDetailsList = new ArrayList<>();
        this.productDetailsList = new ArrayList<>();
        this.checkFinished = new AtomicBoolean(false);
        this.completionEvent = new ListenerRegistry(2);
    }

    /**
     * Maps a billing response code to its constant name and logs it at debug level under tag "R".
     * Codes outside -2 to 8 return without a log line; for example, 12 logs nothing.
     */
    public static void logResponseCode(int responseCode) {
        String str;
        switch (responseCode) {
            case -2:
                str = "FEATURE_NOT_SUPPORTED";
                break;
            case -1:
                str = "SERVICE_DISCONNECTED";
                break;
            case 0:
                str = "OK";
                break;
            case 1:
                str = "USER_CANCELED";
                break;
            case 2:
                str = "SERVICE_UNAVAILABLE";
                break;
            case 3:
                str = "BILLING_UNAVAILABLE";
                break;
            case 4:
                str = "ITEM_UNAVAILABLE";
                break;
            case 5:
                str = "DEVELOPER_ERROR";
                break;
            case 6:
                str = "ERROR";
                break;
            case 7:
                str = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                str = "ITEM_NOT_OWNED";
                break;
            default:
                return;
        }
        Log.d("R", str);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {}

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Ends the billing connection
        BillingClient client = billingClient;
        if (client != null) {
            client.endConnection();
        }
        // Cleared so that later calls skip billing work until onCreate creates a new client.
        billingClient = null;
    }

    /**
     * Acts only on purchased items that are not yet acknowledged. The answer arrives later in
     * onAcknowledgePurchaseResponse.
     */
    public final void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                BillingClient client = billingClient;
                // With no client, such as after onDestroy, the request is dropped and nothing
                // reports it.
                if (client != null) {
                    // Since onAcknowledgePurchaseResponse ignores non-OK results, a failure keeps
                    // adPurchased at its current value.
                    client.acknowledgePurchase(params, this);
                }
                return;
            }
        }
    }

    /**
     * Despite the name, this returns true only when a client exists and supports product details
     * (FeatureType.PRODUCT_DETAILS). A null client
     * gives false plus a warning. Setup uses this result to pick the product or the SKU query.
     */
    public final boolean areSubscriptionsSupported() {
        BillingClient client = billingClient;
        // Kept null so that the warning for a missing client ends in "null". A client answering
        // code -2 gives "...: -2" instead, and both cases return false.
        Integer missingCode = null;
        BillingResult result;
        if (client != null) {
            result = client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        } else {
            result = null;
        }
        if (result == null || result.getResponseCode() != 0) {
            Log.w("Billing",
                    new StringBuilder("areSubscriptionsSupported() got an error response: ")
                    .append(result != null ? Integer.valueOf(result.getResponseCode()) : missingCode).toString());
        }
        return result != null && result.getResponseCode() == 0;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        // Starts the billing connection, guarded by a timeout timer
        Log.d("Billing", "start init");
        Timer timer = this.timer;
        // Cancelling the earlier timer keeps a second onCreate from leaving two timeout tasks
        // running.
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = new Timer();
        this.timer = timer2;
        // The first run comes after 5000 ms. While manager.timer still points to this timer, that
        // run cancels it, so the 5000 ms repeat does not happen.
        timer2.scheduleAtFixedRate(new BillingTimeoutTask(this), 5000L, 5000L);
        Context context = this.context;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client is created on every start, because an ended client cannot be reused.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        Log.d("measure", "billing start connection");
        BillingClient client = billingClient;
        if (client != null) {
            SetupFinishedHandler handler = new SetupFinishedHandler(this);
            // The setup result goes to SetupFinishedHandler.onBillingSetupFinished, which starts
            // the queries.
            client.startConnection(handler);
        }
    }

    /**
     * Handles the acknowledge result, and only OK does anything. It sets adPurchased. If a
     * SettingsFragment observer is attached, it also updates the purchase entry and disables the
     * reward entry.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            this.adPurchased = true;
            BillingListener observer = this.listener;
            if (observer != null) {
                SettingsFragment fragment = (SettingsFragment) observer;
                App app = App.instance;
                // The screen changes only when App.instance.isLoginRequired() returns true.
                // Otherwise only the flag and the log are updated.
                if (app.isLoginRequired()) {
                    Preference adBuyPreference = fragment.findPreference(fragment.getString(R.string.key_ad_buy));
                    // Replaces the entry's click listener with one that only returns true, so each
                    // later click is reported as handled.
                    adBuyPreference.setOnPreferenceClickListener(preference -> true);
                    adBuyPreference.setSummary(fragment.getString(R.string.AdBoughtButton));
                    Toast.makeText(fragment.requireContext(), R.string.msg_AdBought, 1).show();
                    Preference rewardPreference = fragment.findPreference(fragment.getString(R.string.key_ad_buy_reword));
                    rewardPreference.setEnabled(false);
                }
            }
            // Runs only inside the OK branch, so it always logs "OK".
            logResponseCode(billingResult.getResponseCode());
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Both outcomes lead to the same steps. The call's only other effect here is the warning
        // it logs when product details are unsupported or the client is null.
        if (areSubscriptionsSupported()) {
            int responseCode = billingResult.getResponseCode();
            // A null list with code 0 is treated like an error and only logged.
            if (responseCode == 0 && list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    for (String sku : purchase.getProducts()) {
                        if ("sku_ad_buy".compareTo(sku) == 0) {
                            acknowledgePurchase(purchase);
                            // Leaves only the product loop, so each purchase is acknowledged at
                            // most once while the remaining purchases are still scanned.
                            break;
                        }
                    }
                }
            } else {
                // User cancellation (code 1) and other failures are only logged; adPurchased and
                // checkFinished keep their values.
                logResponseCode(responseCode);
            }
        } else {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == 0 && list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    for (String sku : purchase.getProducts()) {
                        if ("sku_ad_buy".compareTo(sku) == 0) {
                            acknowledgePurchase(purchase);
                            break;
                        }
                    }
                }
            } else {
                logResponseCode(responseCode);
            }
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {}

    @Override
    public final void onResume(LifecycleOwner owner) {}

    @Override
    public final void onPause(LifecycleOwner owner) {}
}
