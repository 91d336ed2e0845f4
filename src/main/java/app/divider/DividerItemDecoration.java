/*
 * Fixes the orientation to VERTICAL, so callers pass only a Context.
 */
package app.divider;

import android.content.Context;

/**
 * The thin line drawn between the rows of a vertical list.
 */
public final class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
