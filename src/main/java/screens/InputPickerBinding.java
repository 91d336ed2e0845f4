/*
 * Holds the picker screen's root and its OK button, both stored unchanged from the constructor;
 * getRoot returns the root.
 */
package screens;

import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of layout/fragment_input_picker.xml that its screen uses (hand-written view binding).
 */
public final class InputPickerBinding {
    public final ConstraintLayout root;
    public final Button buttonOk;

    public InputPickerBinding(ConstraintLayout root, Button buttonOk) {
        this.root = root;
        this.buttonOk = buttonOk;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
