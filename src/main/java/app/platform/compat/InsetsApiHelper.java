/*
 * Holds single-call static pass-throughs for SdkExtensions version queries and for building
 * WindowInsets and WindowInsetsAnimation values. No method checks the platform version or keeps
 * state, so callers must ensure each API exists on the running release.
 */
package app.platform.compat;

import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Static helpers that wrap window-insets and SDK extension API calls.
 */
public abstract class InsetsApiHelper {

    // Empty no-op.
    public static void doNothing() {}

    public static int getExtensionVersionAdServices() {
        // The AD_SERVICES extension id goes directly to the platform, which throws if the id or
        // the class is unsupported on the device.
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }

    public static int getExtensionVersionS() {
        // Build.VERSION_CODES.S (31) is used here as the extension id. getExtensionVersionR does
        // the same with R (30).
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        // The lower bound comes first and the upper bound second.
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        // typeMask, interpolator and durationMillis are passed on unchanged.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static int getExtensionVersionR() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }
}
