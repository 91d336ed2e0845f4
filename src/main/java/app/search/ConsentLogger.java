/*
 * Logs a warning under the UMP tag when a consent form closes with an error, giving the error code
 * and message; a dismissal without an error logs nothing.
 */
package app.search;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentLogger implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError error) {
        if (error != null) {
            String format = String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.getErrorCode()), error.getMessage()}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            Log.w("UMP", format);
        }
    }
}
