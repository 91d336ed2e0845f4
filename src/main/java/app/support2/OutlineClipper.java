/*
 * Holds the shape, bounds, clip path and clipping flags shared by view clippers; subclasses decide
 * how the view is clipped.
 */
package app.support2;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

public abstract class OutlineClipper {
    public ShapeAppearanceModel shape;
    public RectF bounds = new RectF();
    public final Path clipPath;
    public boolean forceCompatClippingEnabled = false;
    public boolean offsetZeroCornerEdgeBoundsEnabled = false;

    public OutlineClipper() {
        clipPath = new Path();
    }

    public abstract void applyClip(View view);

    public abstract boolean shouldUseCompatClipping();

    /**
     * Rebuilds clipPath at full interpolation only when bounds are not inverted and a shape is
     * set; otherwise the previous path stays.
     */
    public final void updateClipPath() {
        RectF bn = bounds;
        if (bn.left <= bn.right && bn.top <= bn.bottom) {
            ShapeAppearanceModel shapeAppearance = shape;
            if (shapeAppearance != null) {
                ShapeAppearancePathProvider.getInstance().calculatePath(shapeAppearance, 1.0f, bn, null, clipPath);
            }
        }
    }
}
