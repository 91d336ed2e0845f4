/*
 * Holds the views of one inflated screen so that its code reaches them through fields instead of
 * repeated lookups. The caller finds each view and passes it to the constructor once, and every
 * field is final, so the set stays fixed for the binding's life.
 */
package binding;

import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout/fragment_output_picker.xml that its screen uses (hand-written view binding).
 */
public final class FileNameBinding {
    public final ConstraintLayout root;
    public final Button buttonBack;
    public final Button buttonOk;
    public final TextInputLayout textOutputFilename;
    public final TextView textViewExt;

    public FileNameBinding(ConstraintLayout root, Button buttonBack, Button buttonOk, TextInputLayout textOutputFilename, TextView textViewExt) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonOk = buttonOk;
        this.textOutputFilename = textOutputFilename;
        this.textViewExt = textViewExt;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
