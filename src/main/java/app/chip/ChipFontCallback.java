/*
 * Reacts to the result of a font load for one of two targets chosen by kind. Kind 0 is a Chip
 * whose text is applied again before it is laid out and drawn anew. Any other kind is a
 * FontRequestHolder that is marked done, after which its callback is told the request has
 * finished.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import font.FontRequestCallback;
import font.FontRequestHolder;
import resources.FontCallback;

public final class ChipFontCallback extends FontCallback {
    public final int kind;
    public final Object target;

    public ChipFontCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean resolvedSynchronously) {
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                ChipDrawable chipDrawable = chip.chipDrawable;
                // Applies the drawable's text again when it is visible, otherwise the chip's own
                // text; requestLayout and invalidate then make the chip measure and draw again.
                chip.setText(chipDrawable.textVisible ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            default:
                // A synchronous result is skipped here, so the holder is neither marked done nor
                // notified.
                if (!resolvedSynchronously) {
                    FontRequestHolder holder = (FontRequestHolder) target;
                    holder.done = true;
                    // The held reference may yield null, in which case no one is notified.
                    FontRequestCallback callback = (FontRequestCallback) holder.callback.get();
                    if (callback != null) {
                        callback.onReady();
                    }
                }
                break;
        }
    }

    @Override
    public final void onFontFailed(int reason) {
        switch (kind) {
            case 0:
                // A failed chip font leaves the chip unchanged.
                break;
            default:
                FontRequestHolder holder = (FontRequestHolder) target;
                holder.done = true;
                FontRequestCallback callback = (FontRequestCallback) holder.callback.get();
                if (callback != null) {
                    // Unlike a load, a failure notifies whether or not it was resolved
                    // synchronously.
                    callback.onReady();
                }
        }
    }
}
