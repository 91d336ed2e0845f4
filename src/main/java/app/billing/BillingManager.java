package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.t_2;
import androidx.preference.Preference;

import b1.u_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.h3_2;
import com.google.android.gms.internal.play_billing.p2_2;
import com.google.android.gms.internal.play_billing.q0_2;
import com.google.android.gms.internal.play_billing.s2_2;
import com.google.android.gms.internal.play_billing.v2_2;

import d3.g_2;
import d3.k_2;
import d3.n_2;
import d3.q_2;
import d3.r_2;
import d3.s_2;
import d3.x_2;
import d3.y_2;

import event.CompletionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import org.json.JSONObject;

import prefs.AppPrefs;

import app.search.SettingsFragment;

import ui.PreferenceClickHandler;

/**
 * Owns the billing connection and the ad-removal result. Waiters use completionEvent, and
 * checkFinished shows that either a result or the timeout arrived.
 */
public final class BillingManager implements k_2, d3.a_2, androidx.lifecycle.e_2 {
    public BillingObserver billingObserver;
    public boolean adPurchased;
    public Timer timer;
    public d3.b_2 billingClient;
    public final Context context;
    public final ArrayList skuDetailsList;
    public final ArrayList productDetailsList;
    public final AtomicBoolean checkFinished;
    public final CompletionEvent completionEvent;

    public BillingManager(Context context) {
        this.context = context;
        this.skuDetailsList = new ArrayList<>();
        this.productDetailsList = new ArrayList<>();
        this.checkFinished = new AtomicBoolean(false);
        this.completionEvent = new CompletionEvent(2);
    }

    /**
     * Only logs the code. Codes outside -2..8 are dropped without any output.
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
    public final void a(t_2 owner) {}

    @Override
    public final void b(t_2 owner) {
        // Ends the billing connection
        d3.b_2 client = billingClient;
        if (client != null) {
            s_2 logger = client.f;
            s2_2 logEntry = r_2.c(12);
            ((y2.t_2) logger).J(logEntry);
            // Teardown errors are only logged. The finally block always sets client state 3, which
            // e treats as closed and not reusable.
            try {
                if (client.d != null) {
                    y_2 broadcasts = client.d;
                    x_2 receiver = broadcasts.d;
                    Context receiverContext = broadcasts.a;
                    receiver.b(receiverContext);
                    broadcasts.e.b(receiverContext);
                }
                if (client.h != null) {
                    q_2 connection = client.h;
                    Object lock;
                    lock = connection.x;
                    // Done under the connection's lock so that the cleared field and the flag
                    // change together.
                    synchronized (lock) {
                        connection.z = null;
                        connection.y = true;
                    }
                }
                if (client.h != null && client.g != null) {
                    com.google.android.gms.internal.play_billing.r_2.d("BillingClient", "Unbinding from service.");
                    // Unbinds only when both fields are set. Clearing h afterwards keeps a
                    // repeated call from unbinding a second time.
                    client.e.unbindService(client.h);
                    client.h = null;
                }
                client.g = null;
                ExecutorService executorService = client.v;
                if (executorService != null) {
                    executorService.shutdownNow();
                    client.v = null;
                }
            } catch (Exception e) {
                com.google.android.gms.internal.play_billing.r_2.f("BillingClient",
                        "There was an exception while ending connection!", e);
            } finally {
                client.a = 3;
            }
        }
        // Cleared so that later calls skip billing work until e creates a new client.
        billingClient = null;
    }

    /**
     * Acts only on purchases with a() == 1 whose JSON says they are not yet acknowledged. A
     * missing "acknowledged" key counts as acknowledged, so nothing is sent. The token comes from
     * "token", falling back to "purchaseToken".
     */
    public final void acknowledgePurchase(Purchase purchase) {
        if (purchase.a() == 1) {
            JSONObject jSONObject = purchase.c;
            if (!jSONObject.optBoolean("acknowledged", true)) {
                String optString = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                if (optString == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                u_2 params = new u_2(2, 0);
                params.y = optString;
                d3.b_2 client = billingClient;
                if (client != null) {
                    // Every failure path passes its result to f. Since f ignores non-OK results,
                    // adPurchased keeps its current value.
                    if (!client.a()) {
                        s_2 logger = client.f;
                        g_2 result = d3.t_2.k;
                        p2_2 logEntry = r_2.b(2, 3, result);
                        ((y2.t_2) logger).H(logEntry);
                        f(result);
                    } else {
                        s_2 logger;
                        g_2 result;
                        int reason;
                        // An empty token fails locally with reason 26 and never reaches the
                        // service.
                        if (TextUtils.isEmpty(params.y)) {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                    "Please provide a valid purchase token.");
                            logger = client.f;
                            result = d3.t_2.h;
                            reason = 26;
                        } else if (!client.l) {
                            logger = client.f;
                            result = d3.t_2.b;
                            reason = 27;
                        } else {
                            // A non-null return means the request was scheduled with a 30000 ms
                            // timeout. Its result arrives later through this object, so nothing
                            // more happens here.
                            if (client.g(new n_2(client, params, this, 3), 30000L, new o.k_2(client, this, 17), client.c()) != null) {
                                return;
                            }
                            result = client.e();
                            logger = client.f;
                            reason = 25;
                        }
                        p2_2 logEntry = r_2.b(reason, 3, result);
                        ((y2.t_2) logger).H(logEntry);
                        f(result);
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns true only when a client exists, is connected and has client.q set. A null client
     * gives false plus a warning. Setup uses this result to pick the product or the SKU query.
     */
    public final boolean areSubscriptionsSupported() {
        d3.b_2 client = billingClient;
        Integer missingCode = null;
        g_2 result;
        if (client != null) {
            if (!client.a()) {
                result = d3.t_2.k;
                int code = result.b;
                s_2 logger = client.f;
                if (code != 0) {
                    p2_2 logEntry = r_2.b(2, 5, result);
                    ((y2.t_2) logger).H(logEntry);
                } else {
                    s2_2 logEntry = r_2.c(5);
                    ((y2.t_2) logger).J(logEntry);
                }
            } else {
                g_2 unusedResult = d3.t_2.a;
                if (client.q) {
                    result = d3.t_2.j;
                } else {
                    result = d3.t_2.p;
                }
                int code = result.b;
                s_2 logger = client.f;
                if (code != 0) {
                    int unused = r_2.a;
                    p2_2 logEntry;
                    // Builds the failure log entry for the feature check
                    try {
                        // A failure while building the payload is logged, and the logger then
                        // receives null.
                        q0_2 entryBuilder = p2_2.r();
                        q0_2 resultBuilder = v2_2.q();
                        int responseCode = result.b;
                        resultBuilder.c();
                        v2_2.n((v2_2) resultBuilder.y, responseCode);
                        String debugMessage = result.c;
                        resultBuilder.c();
                        v2_2.o((v2_2) resultBuilder.y, debugMessage);
                        resultBuilder.c();
                        v2_2.p((v2_2) resultBuilder.y, 20);
                        entryBuilder.c();
                        p2_2.o((p2_2) entryBuilder.y, (v2_2) resultBuilder.a());
                        entryBuilder.c();
                        p2_2.q((p2_2) entryBuilder.y, 5);
                        q0_2 detailsBuilder = h3_2.o();
                        detailsBuilder.c();
                        h3_2.n((h3_2) detailsBuilder.y, 10);
                        h3_2 details = (h3_2) detailsBuilder.a();
                        entryBuilder.c();
                        p2_2.p((p2_2) entryBuilder.y, details);
                        logEntry = (p2_2) entryBuilder.a();
                    } catch (Exception e) {
                        com.google.android.gms.internal.play_billing.r_2.f("BillingLogger",
                                "Unable to create logging payload", e);
                        logEntry = null;
                    }
                    ((y2.t_2) logger).H(logEntry);
                } else {
                    int unused = r_2.a;
                    s2_2 logEntry;
                    // Builds the success log entry for the feature check
                    try {
                        q0_2 entryBuilder = s2_2.p();
                        entryBuilder.c();
                        s2_2.o((s2_2) entryBuilder.y, 5);
                        q0_2 detailsBuilder = h3_2.o();
                        detailsBuilder.c();
                        h3_2.n((h3_2) detailsBuilder.y, 10);
                        h3_2 details = (h3_2) detailsBuilder.a();
                        entryBuilder.c();
                        s2_2.n((s2_2) entryBuilder.y, details);
                        logEntry = (s2_2) entryBuilder.a();
                    } catch (Exception e) {
                        com.google.android.gms.internal.play_billing.r_2.f("BillingLogger",
                                "Unable to create logging payload", e);
                        logEntry = null;
                    }
                    ((y2.t_2) logger).J(logEntry);
                }
            }
        } else {
            result = null;
        }
        // result is null only when no client exists.
        if (result == null || result.b != 0) {
            Log.w("Billing",
                    new StringBuilder("areSubscriptionsSupported() got an error response: ")
                    .append(result != null ? Integer.valueOf(result.b) : missingCode).toString());
        }
        return result != null && result.b == 0;
    }

    @Override
    public final void e(t_2 owner) {
        // Starts the billing connection, guarded by a timeout timer
        Log.d("Billing", "start init");
        // Any previous timer is cancelled so that only one timeout is pending per start.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = new Timer();
        this.timer = timer2;
        // The first run of BillingTimeoutTask cancels this timer, so the 5000 ms fixed rate never
        // repeats.
        timer2.scheduleAtFixedRate(new BillingTimeoutTask(this), 5000L, 5000L);
        Context context = this.context;
        // This check comes after the timer is scheduled. On a null context the exception is
        // thrown, yet the timer still fires and releases waiters.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client is created on every start, because a client in state 3 cannot be reused.
        billingClient = new d3.b_2(context, this);
        Log.d("measure", "billing start connection");
        d3.b_2 client = billingClient;
        if (client != null) {
            SetupFinishedHandler handler = new SetupFinishedHandler(this);
            // Already connected, so success is reported at once without binding again.
            if (client.a()) {
                com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                        "Service connection is valid. No need to re-initialize.");
                s_2 logger = client.f;
                s2_2 logEntry = r_2.c(6);
                ((y2.t_2) logger).J(logEntry);
                handler.onSetupFinished(d3.t_2.j);
            } else {
                int state = client.a;
                int reason = 1;
                s_2 logger;
                g_2 result;
                p2_2 logEntry;
                // State 1 means a connect is in progress and state 3 means closed by b. Both
                // report failure to the handler instead of binding.
                if (state == 1) {
                    com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    logger = client.f;
                    result = d3.t_2.d;
                    logEntry = r_2.b(37, 6, result);
                } else if (client.a != 3) {
                    client.a = 1;
                    com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                            "Starting in-app billing setup.");
                    client.h = new q_2(client, handler);
                    // Binds only to a service that resolves inside "com.android.vending", and only
                    // the first resolved match is used.
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> queryIntentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
                    if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && name != null) {
                                ComponentName componentName = new ComponentName(packageName, name);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion", client.b);
                                if (client.e.bindService(intent2, client.h, 1)) {
                                    com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                                            "Service was bonded successfully.");
                                    // After a successful bind the handler was passed to the
                                    // connection object above and is not called from here.
                                    return;
                                }
                                com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                        "Connection to Billing service is blocked.");
                                // Reason 39 is a refused bind, 40 is a wrong package or missing
                                // name, and 41 is no service found. A null serviceInfo leaves
                                // reason at 1.
                                reason = 39;
                            } else {
                                com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                        "The device doesn't have valid Play Store.");
                                reason = 40;
                            }
                        }
                    } else {
                        reason = 41;
                    }
                    // Any failure to bind resets the state to 0 so that a later start can try
                    // again.
                    client.a = 0;
                    com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                            "Billing service unavailable on device.");
                    logger = client.f;
                    result = d3.t_2.c;
                    logEntry = r_2.b(reason, 6, result);
                } else {
                    com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    logger = client.f;
                    result = d3.t_2.k;
                    logEntry = r_2.b(38, 6, result);
                }
                ((y2.t_2) logger).H(logEntry);
                handler.onSetupFinished(result);
            }
        }
    }

    /**
     * Handles the acknowledge result, and only OK does anything. It sets adPurchased. If a
     * SettingsFragment observer is attached and prefs are active, it also updates the purchase
     * entry and hides the reward entry.
     */
    public final void f(g_2 billingResult) {
        if (billingResult.b == 0) {
            this.adPurchased = true;
            BillingObserver observer = this.billingObserver;
            if (observer != null) {
                SettingsFragment fragment = (SettingsFragment) observer;
                App app = App.instance;
                if (AppPrefs.getInstance().isActive()) {
                    Preference adBuyPreference = fragment.c0(fragment.w(R.string.key_ad_buy));
                    adBuyPreference.B = new PreferenceClickHandler(26);
                    adBuyPreference.u(fragment.w(R.string.AdBoughtButton));
                    Toast.makeText(fragment.X(), R.string.msg_AdBought, 1).show();
                    Preference rewardPreference = fragment.c0(fragment.w(R.string.key_ad_buy_reword));
                    // The reward entry is changed only while it is still visible.
                    if (rewardPreference.L) {
                        rewardPreference.L = false;
                        rewardPreference.h(rewardPreference.w());
                        rewardPreference.g();
                    }
                }
            }
            logResponseCode(billingResult.b);
        }
    }

    /**
     * Acknowledges each updated purchase that lists "sku_ad_buy", stopping at the first match
     * within a purchase. A null list or a non-OK code is only logged. Both branches do the same
     * work.
     */
    public final void g(g_2 billingResult, List list) {
        if (areSubscriptionsSupported()) {
            int responseCode = billingResult.b;
            if (responseCode == 0 && list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    for (String sku : (ArrayList<String>) purchase.b()) {
                        if ("sku_ad_buy".compareTo(sku) == 0) {
                            acknowledgePurchase(purchase);
                            break;
                        }
                    }
                }
            } else {
                logResponseCode(responseCode);
            }
        } else {
            int responseCode = billingResult.b;
            if (responseCode == 0 && list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    for (String sku : (ArrayList<String>) purchase.b()) {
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
    public final void l(t_2 owner) {}

    @Override
    public final void p(t_2 owner) {}

    @Override
    public final void w(t_2 owner) {}
}
