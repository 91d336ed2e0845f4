/*
 * Holds nine views of the output file name screen, passed in by the code that looks them up. The
 * constructor stores each argument unchanged in a public final field, and getRoot returns the
 * ConstraintLayout root.
 */
package layouts;

import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout/fragment_output_filename.xml that its screen uses (hand-written view binding): cancelButton = Back, nameLayout = the file name, noteText = the note on the path.
 */
public final class OutputBinding {
    public final ConstraintLayout root;
    public final Button cancelButton;
    public final Button okButton;
    public final AppCompatSpinner storageSpinner;
    public final TextInputLayout nameLayout;
    public final TextView textView7;
    public final TextView extensionText;
    public final TextView pathText;
    public final TextView noteText;

    /**
     * Four parameters are TextView and two are Button, so swapping two of the same type compiles
     * and binds the wrong view. The argument order must follow the field order.
     */
    public OutputBinding(ConstraintLayout root, Button cancelButton, Button okButton, AppCompatSpinner storageSpinner, TextInputLayout nameLayout, TextView textView7, TextView extensionText, TextView pathText, TextView noteText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.storageSpinner = storageSpinner;
        this.nameLayout = nameLayout;
        this.textView7 = textView7;
        this.extensionText = extensionText;
        this.pathText = pathText;
        this.noteText = noteText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
