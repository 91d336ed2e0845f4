package app.support2;

import android.view.View;

import app.chip.ChipOutlineProvider;

public final class SimpleOutlineClipper extends OutlineClipper {
    public SimpleOutlineClipper(View view) {
        super();
        attachOutlineProvider(view);
    }

    private void attachOutlineProvider(View view) {
        view.setOutlineProvider(new ChipOutlineProvider(this, 2));
    }

    @Override
    public final void applyClip(View view) {
        // View outline clipping is always the opposite of forceCompatClippingEnabled. Enabling forceCompatClippingEnabled
        // redraws the view, and disabling it refreshes the outline.
        view.setClipToOutline(!forceCompatClippingEnabled);
        if (forceCompatClippingEnabled) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public final boolean shouldUseCompatClipping() {
        return forceCompatClippingEnabled;
    }
}
