package support;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

import java.util.Objects;

/**
 * Library helpers under the name the library pieces in the tree call them by; each forwards to
 * the real call.
 */
public final class SupportUtils {
    private SupportUtils() {
    }

    /** Material's MaterialAttributes.resolveBoolean: the theme's boolean attribute, or the fallback. */
    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attributeResId, defaultValue);
    }

    /** Rejects null, as the Preconditions.checkNotNull of Play services does. */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference, "null reference");
    }
}
