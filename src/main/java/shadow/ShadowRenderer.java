package shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    public static final int[] radialColors = new int[3];
    public static final float[] radialPositions = {0.0f, 0.5f, 1.0f};
    public static final int[] linearColors = new int[4];
    public static final float[] linearPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint ambientPaint;
    public final Paint blurPaint;
    public int colorBlue;
    public int colorGreen;
    public int colorRed;
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Path shadowPath = new Path();

    public ShadowRenderer() {
        setShadowColor(-16777216);
        // Colour 0 is fully transparent ARGB.
        this.clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. ambientPaint copies this paint, so its style must be set
        // before the copy.
        this.blurPaint = new Paint(4);
        this.blurPaint.setStyle(Paint.Style.FILL);
        this.ambientPaint = new Paint(this.blurPaint);
    }

    /**
     * Derives three colour values from one ARGB int. shadowPaint uses only colorRed.
     */
    public final void setShadowColor(int i) {
        this.colorRed = ColorUtils.setAlphaComponent(i, 68);
        this.colorGreen = ColorUtils.setAlphaComponent(i, 20);
        this.colorBlue = ColorUtils.setAlphaComponent(i, 0);
        this.shadowPaint.setColor(this.colorRed);
    }
}
