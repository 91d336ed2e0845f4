// Stand-in for the UMP consent SDK's com.google.android.ump.ConsentForm (only its dismissed
// listener is used).
package com.google.android.ump;

/**
 * Lacks the SDK's show method.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
