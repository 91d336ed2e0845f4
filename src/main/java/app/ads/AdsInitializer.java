package app.ads;

import android.app.Activity;
import android.os.RemoteException;

import adclient.AdClientFlags;
import adclient.AdsSettingManager;
import adclient.ConfigParcel;
import adclient.InitStatusListener;
import adclient.InitTask;

import adsdk.AdRequestConfig;

import adutil.AdExecutors;
import adutil.AdLog;

import com.google.android.gms.internal.ads.zzbcv;
import com.google.android.gms.internal.ads.zzbep;
import com.google.android.gms.internal.ads.zzbph;

import runtime.Intrinsics;

import app.firebase.DispatchFunction;

import consent.ConsentParams;

import consentimpl.ConsentComponent;
import consentimpl.ConsentInfo;
import consentimpl.ConsentLoader;
import consentimpl.ConsentRegistry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import listeners.ActivityCallback;

import lists.ListUtil;

import runnables.ConsentUpdateTask;

import tasks.ListenerRegistry;

import core.AppContainer;

/**
 * Gathers consent and starts the ads SDK at most once per instance.
 */
public final class AdsInitializer {
    public ConsentInfo consentInformation;
    public int retryCount;
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public final ListenerRegistry taskQueue = new ListenerRegistry(7);
    public final List testDeviceIds = ListUtil.listOf(new String[]{"B7312E55B97E3197883E6FE2CE362ABC", "F54CBD8081EFD5ECDDBD646B9B12B9E9", "6F3658770F7322F3EE8863361406664B", "09753FB52B57E5E688655EFCBF55FE60", "963717EFF1BFFFD56846298E16191BE6", "DB5334A0FE43C6858FE0452D7D16B580", "1BC843DBCF02B517284C72EEC34FA256"});

    public final void initialize(Activity activity) {
        // getAndSet lets only the first caller through, even across threads. Later calls,
        // including the one from the consent callback, return at once.
        if (this.initStarted.getAndSet(true)) {
            return;
        }
        AdsSettingManager manager = AdsSettingManager.getInstance();
        // The SDK start-up is skipped when it is already running or done
        startSdk:
        {
            synchronized (manager.lock) {
                // Checking and setting the flag under the manager's lock keeps the SDK from
                // starting twice across instances.
                if (manager.initializing || manager.initialized) {
                    break startSdk;
                }
                manager.initializing = true;
            }
            if (activity == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            synchronized (manager.clientLock) {
                try {
                    manager.ensureClient(activity);
                    manager.client.zzs(new InitStatusListener(manager));
                    manager.client.zzo(new zzbph());
                    AdRequestConfig requestConfig = manager.requestConfig;
                    // The configuration parcel is sent only when either tag differs from -1.
                    if (requestConfig.childTag != -1 || requestConfig.underAgeTag != -1) {
                        try {
                            manager.client.zzu(new ConfigParcel(requestConfig));
                        } catch (RemoteException e) {
                            AdLog.error("Unable to set request configuration parcel.", e);
                        }
                    }
                } catch (RemoteException e) {
                    AdLog.warn("MobileAdsSettingManager initialization failed", e);
                }
                zzbcv.zza(activity);
                // Flags choose the thread: the background executor, the secondary executor, or the
                // calling thread when neither flag is on.
                if (((Boolean) zzbep.zza.zze()).booleanValue() && ((Boolean) AdClientFlags.INSTANCE.flagStore.zza(zzbcv.zzkN)).booleanValue()) {
                    AdLog.debug("Initializing on bg thread");
                    AdExecutors.BACKGROUND.execute(new InitTask(manager, activity, 0));
                } else {
                    if (((Boolean) zzbep.zzb.zze()).booleanValue() && ((Boolean) AdClientFlags.INSTANCE.flagStore.zza(zzbcv.zzkN)).booleanValue()) {
                        AdExecutors.SECONDARY.execute(new InitTask(manager, activity, 1));
                    } else {
                        AdLog.debug("Initializing on calling thread");
                        manager.startInit(activity);
                    }
                }
            }
        }
        App app = App.instance;
        AppContainer.get().adHandler.onAdsInitialized(activity);
        // Queued tasks run only after the handler has been told ads are initialized.
        this.taskQueue.dispatch();
    }

    public final void gatherConsent(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConsentParams params = new ConsentParams();
        params.underAgeTag = false;
        params.appId = null;
        params.debugSettings = null;
        Object clazz = ((ConsentComponent) ConsentRegistry.get(activity).component).getConsentInformation();
        Intrinsics.checkNotNullExpressionValue(clazz, "getConsentInformation(...)");
        this.consentInformation = (ConsentInfo) clazz;
        ActivityCallback successListener = new ActivityCallback(activity, 3, this);
        DispatchFunction dispatchFunction = new DispatchFunction(28);
        ConsentInfo info = this.consentInformation;
        synchronized (info.lock) {
            info.updateRequested = true;
        }
        info.params = params;
        ConsentLoader loader = info.loader;
        ConsentUpdateTask updateTask = new ConsentUpdateTask(loader, activity, params, successListener, dispatchFunction, 3, 0);
        // The update runs on the loader's executor. Success goes to the ActivityCallback, and
        // failure goes to DispatchFunction.onFailure, which only logs.
        loader.executor.execute(updateTask);
        ConsentInfo currentInfo = this.consentInformation;
        if (currentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // Checked right after queuing the update, without waiting for it, so a status that already
        // allows ads starts the SDK at once. The guard in initialize absorbs a second call.
        if (currentInfo.canRequestAds()) {
            initialize(activity);
        }
    }
}
