/*
 * Gives the screen's code direct fields for nine views of one layout. Nothing is inflated or
 * looked up here: the caller finds the views and passes them in. Each final field keeps what it
 * got, a null included, for as long as the binding lives, and getRoot returns the top view it was
 * given.
 */
package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of layout/fragment_output_select_first.xml that its screen uses (hand-written view binding).
 */
public final class SearchBinding {
    public final ConstraintLayout root;
    public final Button buttonBack;
    public final Button buttonNext;
    public final AppCompatImageView imageView;
    public final AppCompatImageView imageView2;
    public final LinearLayout linearLayout3;
    public final AppCompatRadioButton radioButtonOutputBrowser;
    public final AppCompatRadioButton radioButtonOutputFile;
    public final TextView textViewOutputSelect;

    /**
     * Arguments are matched by position, and the two image views, the two radio buttons and the
     * two buttons each share a type, so swapping same-typed arguments compiles and binds the wrong
     * views without any error.
     */
    public SearchBinding(ConstraintLayout root, Button buttonBack, Button buttonNext, AppCompatImageView imageView, AppCompatImageView imageView2, LinearLayout linearLayout3, AppCompatRadioButton radioButtonOutputBrowser, AppCompatRadioButton radioButtonOutputFile, TextView textViewOutputSelect) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonNext = buttonNext;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.linearLayout3 = linearLayout3;
        this.radioButtonOutputBrowser = radioButtonOutputBrowser;
        this.radioButtonOutputFile = radioButtonOutputFile;
        this.textViewOutputSelect = textViewOutputSelect;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
