/*
 * Serves two screens with one type. Each constructor fills the fields of its own layout and sets
 * every field of the other layout to null, and only root and buttonOk are filled by both. Code
 * that reads a field must know which constructor built the binding, or check for null before use.
 */
package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * The views of layout/flagment_output_select.xml (first constructor) or layout/activity_input.xml (second) that its screen uses (hand-written view binding).
 */
public final class OutputBinding {
    /**
     * Filled by both constructors, so besides buttonOk it is the one view the class itself never
     * leaves null.
     */
    public final ConstraintLayout root;
    public final Button buttonBack;
    public final Button buttonOk;
    public final LinearLayout linearLayout2;
    public final RecyclerView outputListView;
    public final RadioButton radioButtonPdt;
    public final RadioButton radioButtonXml;
    public final RadioGroup radioGroupOutput;
    public final TextView textView4;
    /**
     * From here down the fields belong to the second layout and are null in a binding from the
     * first constructor.
     */
    public final AppBarLayout appBarLayout;
    public final Button buttonCancel;
    public final ProgressBar progressBar;
    public final RecyclerView recycleViewInput;
    public final AppCompatSpinner storageSpinner;
    public final TextView labelText;
    public final Toolbar toolbar;

    /**
     * For the output-select layout all seven fields from appBarLayout on are null, so calling
     * progressBar.setVisibility on such a binding throws a NullPointerException.
     */
    public OutputBinding(ConstraintLayout root, Button buttonBack, Button buttonOk, LinearLayout linearLayout2, RecyclerView outputListView, RadioButton radioButtonPdt, RadioButton radioButtonXml, RadioGroup radioGroupOutput, TextView textView4) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonOk = buttonOk;
        this.linearLayout2 = linearLayout2;
        this.outputListView = outputListView;
        this.radioButtonPdt = radioButtonPdt;
        this.radioButtonXml = radioButtonXml;
        this.radioGroupOutput = radioGroupOutput;
        this.textView4 = textView4;
        this.appBarLayout = null;
        this.buttonCancel = null;
        this.progressBar = null;
        this.recycleViewInput = null;
        this.storageSpinner = null;
        this.labelText = null;
        this.toolbar = null;
    }

    /**
     * For the input layout buttonOk is shared, while buttonBack and the seven other fields of the
     * first layout are null.
     */
    public OutputBinding(ConstraintLayout root, AppBarLayout appBarLayout, Button buttonCancel, Button buttonOk, ProgressBar progressBar, RecyclerView recycleViewInput, AppCompatSpinner storageSpinner, TextView labelText, Toolbar toolbar) {
        this.root = root;
        this.buttonBack = null;
        this.buttonOk = buttonOk;
        this.linearLayout2 = null;
        this.outputListView = null;
        this.radioButtonPdt = null;
        this.radioButtonXml = null;
        this.radioGroupOutput = null;
        this.textView4 = null;
        this.appBarLayout = appBarLayout;
        this.buttonCancel = buttonCancel;
        this.progressBar = progressBar;
        this.recycleViewInput = recycleViewInput;
        this.storageSpinner = storageSpinner;
        this.labelText = labelText;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
