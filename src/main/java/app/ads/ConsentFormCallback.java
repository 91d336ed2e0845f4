/*
 * Runs when the UMP consent form closes or is not needed. It logs any form error as "code:
 * message" under the UMP tag. It then reads the owner's consentInformation and starts ads through
 * AdsInitializer.initialize when canRequestAds is true. Because initialize returns early after its
 * first call, reaching it again here after gatherConsent has already done so has no further
 * effect.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;
    public final AdsInitializer owner;

    public ConsentFormCallback(Activity activity, AdsInitializer adsInitializer) {
        this.owner = adsInitializer;
        this.activity = activity;
    }

    @Override // ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError error) {
        String format;
        AdsInitializer owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // A null error means the form closed without a problem or no form was required.
        if (error != null) {
            format = String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.getErrorCode()), error.getMessage()}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            Log.w("UMP", format);
        }
        ConsentInformation info = owner.consentInformation;
        if (info == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // Checked even after an error, so consent stored earlier can still enable ads.
        if (info.canRequestAds()) {
            owner.initialize(activity);
        }
    }
}
