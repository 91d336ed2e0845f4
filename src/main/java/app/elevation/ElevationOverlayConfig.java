package app.elevation;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

import jp.gr.java_conf.s_jachi.pmanager.R;

import com.google.android.material.resources.MaterialAttributes;

/**
 * <code> ElevationOverlayConfig </code> is a helper class which holds the config values for
 * applying a color overlay to surfaces. This class retrieves configuration values from the current
 * theme when instantiated in order to determine whether an overlay should be applied, the overlay
 * color, and display density.
 */
public final class ElevationOverlayConfig {

    /**
     * Math.round of 5.1000000000000005 yields 5, so the offset is 5.
     */
    public static final int DEFAULT_OFFSET = (int) Math.round(5.1000000000000005);

    /** Whether or not to apply an overlay when calculating a surface color. */
    public final boolean elevationOverlayEnabled;

    /** Color of the overlay to apply when calculating a surface color. */
    public final int elevationOverlayColor;
    /**
     * Color of the overlay or other accent color to apply when calculating a surface color to
     * determine the best contrast with the computed surface color.
     */
    public final int elevationOverlayAccentColor;
    /** Color of the surface. */
    public final int colorSurface;
    /** Display density. */
    public final float displayDensity;

    /**
     * All values are read once, at construction, so a later theme or density change is not seen by
     * this instance.
     */
    public ElevationOverlayConfig(Context context) {
        // False is passed as the fallback, so the overlay stays off when the theme does not set
        // the attribute.
        boolean elevationOverlayEnabled = MaterialAttributes.resolveBoolean(
                context, R.attr.elevationOverlayEnabled, false);
        int elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int elevationOverlayAccentColor =
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Density comes from the context's resources, not from the theme.
        float displayDensity = context.getResources().getDisplayMetrics().density;

        this.elevationOverlayEnabled = elevationOverlayEnabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.elevationOverlayAccentColor = elevationOverlayAccentColor;
        this.colorSurface = colorSurface;
        this.displayDensity = displayDensity;
    }
}
