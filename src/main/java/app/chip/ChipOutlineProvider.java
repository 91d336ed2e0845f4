/*
 * Supplies a view outline from one of three targets chosen by kind: a Chip's drawable for 0, a
 * RoundRectOutline for 1, and a PathOutline for any other value.
 */
package app.chip;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import app.support2.PathOutline;
import app.support2.RoundRectOutline;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object target;

    public ChipOutlineProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (kind) {
            case 0:
                ChipDrawable chipDrawable = ((Chip) this.target).chipDrawable;
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                } else {
                    // Without a drawable, the outline is made fully transparent.
                    outline.setAlpha(0.0f);
                }
                break;
            case 1:
                RoundRectOutline roundRectOutline = (RoundRectOutline) target;
                // The outline is left untouched unless a drawable is set and the bounds are
                // non-empty.
                if (roundRectOutline.drawable != null && !roundRectOutline.bounds.isEmpty()) {
                    RectF bounds = roundRectOutline.bounds;
                    // Float bounds are truncated; e.g. a left of 2.7 becomes 2.
                    outline.setRoundRect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, roundRectOutline.radius);
                    break;
                }
                break;
            default:
                Path path = ((PathOutline) target).path;
                // An empty path leaves the outline unset.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                    break;
                }
                break;
        }
    }
}
