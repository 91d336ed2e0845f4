package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of layout/fragment_output_select_first.xml that its screen uses (hand-written view binding): primaryButton = Back, secondaryButton = Next, defaultRadioButton = "to a file".
 */
public final class SearchBinding {
    public final ConstraintLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final AppCompatImageView imageView;
    public final AppCompatImageView imageView2;
    public final LinearLayout linearLayout3;
    public final AppCompatRadioButton browserRadioButton;
    public final AppCompatRadioButton defaultRadioButton;
    public final TextView textViewOutputSelect;

    public SearchBinding(ConstraintLayout root, Button primaryButton, Button secondaryButton, AppCompatImageView imageView, AppCompatImageView imageView2, LinearLayout linearLayout3, AppCompatRadioButton browserRadioButton, AppCompatRadioButton defaultRadioButton, TextView textViewOutputSelect) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.linearLayout3 = linearLayout3;
        this.browserRadioButton = browserRadioButton;
        this.defaultRadioButton = defaultRadioButton;
        this.textViewOutputSelect = textViewOutputSelect;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
