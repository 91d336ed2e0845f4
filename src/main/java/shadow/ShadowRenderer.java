/*
 * Holds the paints, path and colours used to draw shadows. One ARGB colour is turned into start,
 * middle and end shades by alpha, and shadowPaint takes the start shade. The colour and position
 * arrays are static, so all instances share the same arrays; the positions are fixed and the
 * colours begin all zero.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    public static final int[] radialColors = new int[3];
    /**
     * Three stops at 0, 0.5 and 1, paired index by index with radialColors.
     */
    public static final float[] radialPositions = {0.0f, 0.5f, 1.0f};
    public static final int[] linearColors = new int[4];
    /**
     * Four stops with the first two at 0, paired index by index with linearColors.
     */
    public static final float[] linearPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint ambientPaint;
    public final Paint blurPaint;
    public int shadowEndColor;
    public int shadowMiddleColor;
    public int shadowStartColor;
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Path shadowPath = new Path();

    public ShadowRenderer() {
        // Field initialisers have already created shadowPaint, so setShadowColor can set its
        // colour here.
        setShadowColor(Color.BLACK);
        this.clearPaint.setColor(Color.TRANSPARENT);
        // ambientPaint copies this paint, so its style must be set before the copy.
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // new Paint(Paint) copies the flags and style, so ambientPaint also dithers and fills.
        this.ambientPaint = new Paint(this.blurPaint);
    }

    /**
     * Derives three colour values from one ARGB int. shadowPaint uses only shadowStartColor.
     */
    public final void setShadowColor(int color) {
        // Alphas 68, 20 and 0 out of 255: black gives 0x44000000, 0x14000000 and 0x00000000.
        this.shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
        this.shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
        this.shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
        this.shadowPaint.setColor(this.shadowStartColor);
    }
}
