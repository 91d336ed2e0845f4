/*
 * Gathers user consent through the Google User Messaging Platform, then starts the Mobile Ads SDK
 * once ads may be requested. gatherConsent stores the ConsentInformation in a shared field and
 * requests a consent info update. A successful update may show a form through ConsentFormCallback.
 * gatherConsent then checks canRequestAds at once, and the form callback checks again after the
 * form closes. initialize is guarded by an AtomicBoolean, so only its first caller initializes
 * MobileAds, loads an ad through the app's settingsCache and dispatches the taskQueue.
 */
package app.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import app.event.ListenerRegistry;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

public final class AdsInitializer {
    /**
     * Assigned by gatherConsent and read back by ConsentFormCallback; it is null until
     * gatherConsent has run.
     */
    public ConsentInformation consentInformation;
    public int resumeCount;
    /**
     * Turns true on the first initialize call; getAndSet makes repeated or concurrent calls return
     * early, so both consent paths may call initialize without doubling the work.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public final ListenerRegistry taskQueue = new ListenerRegistry(7);
    public final List testDeviceIds = CollectionsKt.listOf(new String[]{"B75215A7F07B8E77248718288E08CCA7", "F593F38BA84524BAE789CFF099EB025B", "6FCC8D336A094955C254D02F845AEBEC", "0918C2DC49236E7C58D41ED006082192", "9649BFB3E37601F99446237446E32B91", "DB6B655964F006631B26EAAA75851AC1", "1B7B155805562701D78901DEE2E1E16A"});

    public final void initialize(Activity activity) {
        if (this.initStarted.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(activity);
        App app = App.instance;
        app.settingsCache.loadAd(activity);
        // The queue is dispatched only once, after the SDK initialize call and the settingsCache
        // ad load have been issued.
        this.taskQueue.dispatch();
    }

    public final void gatherConsent(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The request does not tag the user as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        Intrinsics.checkNotNullExpressionValue(info, "getConsentInformation(...)");
        this.consentInformation = info;
        ConsentInformation.OnConsentInfoUpdateSuccessListener successListener = () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormCallback(activity, this));
        ConsentInformation.OnConsentInfoUpdateFailureListener failureListener = error -> Log.w("UMP", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        // Success goes to successListener, which shows the consent form if one is required, and
        // failure goes to failureListener, which only logs.
        this.consentInformation.requestConsentInfoUpdate(activity, params, successListener, failureListener);
        ConsentInformation currentInfo = this.consentInformation;
        if (currentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // Checked straight after the request is issued, so consent stored by an earlier session
        // lets ads start without waiting for the update; if it is false here, ConsentFormCallback
        // checks again once the form closes.
        if (currentInfo.canRequestAds()) {
            initialize(activity);
        }
    }
}
