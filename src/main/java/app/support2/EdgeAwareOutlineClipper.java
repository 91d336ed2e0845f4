/*
 * Chooses between outline clipping and redraw-based clipping for a view by checking whether its
 * shape can be expressed as one rounded rectangle. applyClip records the radius and that decision
 * in shapeIsRoundRect, which shouldUseCompatClipping then reads. The view's outline provider is
 * set at construction and given this object.
 */
package app.support2;

import android.graphics.RectF;
import android.view.View;

import app.chip.ChipOutlineProvider;

public final class EdgeAwareOutlineClipper extends OutlineClipper {

    public boolean shapeIsRoundRect = false;
    public float cornerRadius = 0.0f;

    public EdgeAwareOutlineClipper(View view) {
        super();
        attachOutlineProvider(view);
    }

    private void attachOutlineProvider(View view) {
        view.setOutlineProvider(new ChipOutlineProvider(this, 1));
    }

    @Override
    public final void applyClip(View view) {
        ShapeAppearance shapeAppearance = shape;
        // Starts from the top-right size as the radius, or 0 when there is no shape or no bounds.
        cornerRadius = (shapeAppearance != null && bounds != null)
                ? shapeAppearance.topRightSize.getSize(bounds)
                : 0.0f;

        boolean roundRect = false;

        ShapeAppearance sh = shape;
        if (!bounds.isEmpty() && sh != null && sh.isRoundRect(bounds)) {
            roundRect = true;
        }

        // Fallback for shapes whose four corners all use RoundedCornerTreatment and where two
        // adjacent corners are zero: the bounds are widened on that side by the remaining radius,
        // which must be equal on both other corners.
        if (!roundRect) {
            sh = shape;
            if (!bounds.isEmpty() && sh != null && offsetZeroCornerEdgeBoundsEnabled && !sh.isRoundRect(bounds)
                    && sh.topLeftCorner instanceof RoundedCornerTreatment
                    && sh.topRightCorner instanceof RoundedCornerTreatment
                    && sh.bottomLeftCorner instanceof RoundedCornerTreatment
                    && sh.bottomRightCorner instanceof RoundedCornerTreatment) {

                RectF bn = bounds;
                float tl = sh.topLeftSize.getSize(bn);
                float tr = shape.topRightSize.getSize(bounds);
                float bl = shape.bottomLeftSize.getSize(bounds);
                float br = shape.bottomRightSize.getSize(bounds);

                // Example: with the left corners at zero and the right corners at 8, bounds with
                // left 0 get left -8 and radius 8, so the rounded left ends fall wholly outside
                // the original area and only the right corners show as round. bounds is changed in
                // place.
                if (tl == 0.0f && bl == 0.0f && tr == br) {
                    bounds.set(bounds.left - tr, bounds.top, bounds.right, bounds.bottom);
                    cornerRadius = tr;
                    roundRect = true;
                } else if (tl == 0.0f && tr == 0.0f && bl == br) {
                    bounds.set(bounds.left, bounds.top - bl, bounds.right, bounds.bottom);
                    cornerRadius = bl;
                    roundRect = true;
                } else if (tr == 0.0f && br == 0.0f && tl == bl) {
                    bounds.set(bounds.left, bounds.top, bounds.right + tl, bounds.bottom);
                    cornerRadius = tl;
                    roundRect = true;
                } else if (bl == 0.0f && br == 0.0f && tl == tr) {
                    bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + tl);
                    cornerRadius = tl;
                    roundRect = true;
                }
            }
        }

        // Must be set before shouldUseCompatClipping is called below, since that result depends on
        // it.
        shapeIsRoundRect = roundRect;
        // The view clips to its outline only when shouldUseCompatClipping is false. When it is true,
        // the view is redrawn; otherwise the outline is refreshed.
        view.setClipToOutline(!shouldUseCompatClipping());

        if (shouldUseCompatClipping()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public final boolean shouldUseCompatClipping() {
        // True when no round-rect outline could be formed, or when forceCompatClippingEnabled is set.
        return !shapeIsRoundRect || forceCompatClippingEnabled;
    }
}
