package layouts;

import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout/fragment_output_filename.xml that its screen uses (hand-written view binding): cancelButton = Back, optionView = the storage spinner, nameLayout = the file name, contentView = the path, noteText = its note.
 */
public final class OutputBinding {
    public final ConstraintLayout root;
    public final Button cancelButton;
    public final Button okButton;
    public final AppCompatSpinner optionView;
    public final TextInputLayout nameLayout;
    public final TextView textView7;
    public final TextView extensionText;
    public final TextView contentView;
    public final TextView noteText;

    public OutputBinding(ConstraintLayout root, Button cancelButton, Button okButton, AppCompatSpinner optionView, TextInputLayout nameLayout, TextView textView7, TextView extensionText, TextView contentView, TextView noteText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.optionView = optionView;
        this.nameLayout = nameLayout;
        this.textView7 = textView7;
        this.extensionText = extensionText;
        this.contentView = contentView;
        this.noteText = noteText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
