/*
 * Exposes a Chip to accessibility services as up to two virtual views: id 0 for the chip body and
 * id 1 for its close icon. getVisibleVirtualViews decides which ids exist, and
 * populateNodeForVirtualView fills the node for each one, giving the close icon its own
 * description, touch bounds, click action and enabled state.
 */
package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import jp.gr.java_conf.s_jachi.pmanager.R;

import accessibility.AccessibilityAction;
import accessibility.NodeInfoCompat;
import widget.ExploreByTouchHelper;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    /**
     * The chip whose close-icon state and text are read; the host view is passed to the base class
     * separately.
     */
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        arrayList.add(0);
        Rect rect = Chip.EMPTY_BOUNDS;
        Chip chip = this.chip;
        boolean hasCloseIcon = chip.hasCloseIcon();
        ChipDrawable chipDrawable = chip.chipDrawable;
        boolean closeIconVisible = false;
        // Id 1 is reported only when the chip has a close icon, its drawable shows it and a
        // close-icon click listener is set; otherwise only the body is listed.
        if (hasCloseIcon) {
            if (chipDrawable != null && chipDrawable.closeIconVisible) {
                closeIconVisible = true;
            }
            if (closeIconVisible && chip.onCloseIconClickListener != null) {
                arrayList.add(1);
                return;
            }
        }
    }

    @Override
    public final void populateNodeForVirtualView(int virtualViewId, NodeInfoCompat nodeInfoCompat) {
        Rect rect = Chip.EMPTY_BOUNDS;
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.info;
        // Any id other than 1 gets an empty description and empty bounds.
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(rect);
        } else {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                // Falls back to a formatted string built from the chip text, or from an empty
                // string when there is no text, and trims it so no stray spaces remain.
                accessibilityNodeInfo.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, TextUtils.isEmpty(text) ? "" : text).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.closeIconTouchBounds(chip));
            nodeInfoCompat.addAction(AccessibilityAction.CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
        }
    }
}
