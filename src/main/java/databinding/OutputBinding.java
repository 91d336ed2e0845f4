/*
 * Gives the screen's code fields for the root and eight views of one layout, all fixed when the
 * caller constructs it. It shares its simple name with binding.OutputBinding, so a file that uses
 * both needs the full name for one of them.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of layout/activity_password_conf.xml that its screen uses (hand-written view binding).
 */
public final class OutputBinding {
    public final CoordinatorLayout rootView;
    public final Button buttonCancel;
    public final Button buttonOk;
    public final LinearLayout linerDiscription;
    public final TextView textView21;
    public final TextView textViewInitFirst;
    public final Toolbar toolbar;
    public final TextInputLayout txtinputPass1;
    public final TextInputLayout txtinputPass2;

    /**
     * The root argument is stored in rootView, which getRoot returns. Three pairs of parameters
     * share types (the buttons, the text views and the input layouts), so swapped arguments still
     * compile.
     */
    public OutputBinding(CoordinatorLayout root, Button buttonCancel, Button buttonOk, LinearLayout linerDiscription, TextView textView21, TextView textViewInitFirst, Toolbar toolbar, TextInputLayout txtinputPass1, TextInputLayout txtinputPass2) {
        this.rootView = root;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.linerDiscription = linerDiscription;
        this.textView21 = textView21;
        this.textViewInitFirst = textViewInitFirst;
        this.toolbar = toolbar;
        this.txtinputPass1 = txtinputPass1;
        this.txtinputPass2 = txtinputPass2;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
