/*
 * Holds the root and two text views of one screen, fixed at construction. Its simple name matches
 * binding.LicenseBinding, so a class that uses both must refer to one of them by its full name.
 */
package bindings;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of layout/fragment_input_www.xml that its screen uses (hand-written view binding).
 */
public final class LicenseBinding {
    public final ConstraintLayout root;
    public final TextView disc;
    public final TextView ipadder;

    public LicenseBinding(ConstraintLayout root, TextView disc, TextView ipadder) {
        this.root = root;
        this.disc = disc;
        this.ipadder = ipadder;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
