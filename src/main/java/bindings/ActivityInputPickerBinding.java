/*
 * Holds the root, two buttons and the toolbar of one screen, each set once by the caller that
 * found them; getRoot hands back the root it was given.
 */
package bindings;

import android.widget.Button;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of layout/activity_input_picker.xml that its screen uses (hand-written view binding).
 */
public final class ActivityInputPickerBinding {
    public final ConstraintLayout root;
    public final Button buttonCancel;
    public final Button buttonOk;
    public final Toolbar toolbar;

    /**
     * buttonCancel and buttonOk share a type, so the compiler does not check their order in a
     * call.
     */
    public ActivityInputPickerBinding(ConstraintLayout root, Button buttonCancel, Button buttonOk, Toolbar toolbar) {
        this.root = root;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
