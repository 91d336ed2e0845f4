/*
 * An image view that runs the normal click handling in performClick but always reports the click
 * as handled, returning true even when no listener is set.
 */
package jp.gr.java_conf.s_jachi.pmanager.item;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ClickImageView extends AppCompatImageView {
    public ClickImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
