// Stand-in for the UMP consent SDK's com.google.android.ump.UserMessagingPlatform. Consent is not
// required: the info update succeeds, no consent form is shown (the listener hears no error), and
// the privacy options form reports that it is not required. Listeners run on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Ignores the activity and params and never calls onFailure, while the SDK contacts
            // its server and may fail.
            main().post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Never checks consent status, while the SDK shows a form when one is required.
        main().post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        main().post(() -> listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required.")));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
