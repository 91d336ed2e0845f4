/*
 * Shows the screen where the user names an export file and picks a storage root. onCreateView
 * inflates the layout, looks up every required child and wraps them in an OutputBinding.
 * onViewCreated then fills in a date-based default name, the storage list, the extension label and
 * the listeners. The binding exists only between onCreateView and onDestroyView, so listeners must
 * not use it after the view is gone. The idmxml argument chooses between the .xml and .pdt
 * extensions.
 */
package app.output;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.env.AppEnvironment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import layouts.OutputBinding;

import ui.listeners.ItemSelectedListener;

import app.ui.EditorActionListener;

import androidx.viewbinding.ViewBindings;

public final class OutputFilenameFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;
    // The tag this screen is added under.
    public static final String TAG = "filename";
    /**
     * Read from the idmxml argument in onViewCreated; stays false when the fragment has no
     * arguments.
     */
    public boolean useXml;
    /**
     * Null outside the view lifecycle; every use in onViewCreated goes through checkNotNull and
     * fails fast if the view is gone.
     */
    public OutputBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_output_filename, container, false);
        // i always holds the ID of the lookup in progress, so the exception at the end can name
        // the first view that was missing.
        int i = R.id.buttonBack;
        Button buttonBack = (Button) ViewBindings.findChildViewById(inflate, R.id.buttonBack);
        if (buttonBack != null) {
            i = R.id.buttonOk;
            Button buttonOk = (Button) ViewBindings.findChildViewById(inflate, R.id.buttonOk);
            if (buttonOk != null) {
                i = R.id.spinner_storage;
                AppCompatSpinner spinnerStorage = (AppCompatSpinner) ViewBindings.findChildViewById(inflate, R.id.spinner_storage);
                if (spinnerStorage != null) {
                    i = R.id.textOutputFilename;
                    TextInputLayout textOutputFilename = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.textOutputFilename);
                    if (textOutputFilename != null) {
                        i = R.id.textView5;
                        // textView5 must exist, but it is not kept in the binding.
                        if (((TextView) ViewBindings.findChildViewById(inflate, R.id.textView5)) != null) {
                            i = R.id.textView7;
                            TextView textView7 = (TextView) ViewBindings.findChildViewById(inflate, R.id.textView7);
                            if (textView7 != null) {
                                i = R.id.textViewExt;
                                TextView textViewExt = (TextView) ViewBindings.findChildViewById(inflate, R.id.textViewExt);
                                if (textViewExt != null) {
                                    i = R.id.textViewPath;
                                    TextView textViewPath = (TextView) ViewBindings.findChildViewById(inflate, R.id.textViewPath);
                                    if (textViewPath != null) {
                                        i = R.id.textViewPathWaring;
                                        TextView textViewPathWaring = (TextView) ViewBindings.findChildViewById(inflate, R.id.textViewPathWaring);
                                        if (textViewPathWaring != null) {
                                            // Reached only when every lookup above found its view.
                                            this.binding = new OutputBinding((ConstraintLayout) inflate, buttonBack, buttonOk, spinnerStorage, textOutputFilename, textView7, textViewExt, textViewPath, textViewPathWaring);
                                            switch (3) {
                                            }
                                            ConstraintLayout root = (ConstraintLayout) inflate;
                                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                            return root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through to here, and getResourceName turns i into a readable
        // name. For example, a layout without buttonOk reports that ID, because i was set just
        // before its lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // itself lives on.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives getBoolean's default of false, which selects the .pdt extension
            // below.
            this.useXml = arguments.getBoolean("idmxml");
        }
        Calendar calendar = Calendar.getInstance();
        OutputBinding outputBinding = this.binding;
        Intrinsics.checkNotNull(outputBinding);
        TextView editText = outputBinding.nameLayout.getEditText();
        Intrinsics.checkNotNull(editText);
        // The default name is "pmanager_" followed by the current local date as eight digits:
        // year, month, then day, with no separators.
        editText.setText("pmanager_" + DateFormat.format("yyyyMMdd", calendar.getTime()));
        OutputBinding outputBinding2 = this.binding;
        Intrinsics.checkNotNull(outputBinding2);
        TextView editText2 = outputBinding2.nameLayout.getEditText();
        Intrinsics.checkNotNull(editText2);
        editText2.setOnEditorActionListener(new EditorActionListener(this, 4));
        // The spinner lists the storage roots in the order listStorageRoots returns them; an empty
        // list leaves nothing to select.
        ArrayList listStorageRoots = new AppEnvironment(requireContext(), 9).listStorageRoots();
        final ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), R.layout.my_spinner_item, listStorageRoots);
        arrayAdapter.setDropDownViewResource(R.layout.my_spinner_drop_down);
        OutputBinding outputBinding3 = this.binding;
        Intrinsics.checkNotNull(outputBinding3);
        outputBinding3.storageSpinner.setAdapter(arrayAdapter);
        OutputBinding outputBinding4 = this.binding;
        Intrinsics.checkNotNull(outputBinding4);
        outputBinding4.storageSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 4));
        // The extension is shown as fixed label text, so the editable field holds only the base
        // name.
        if (this.useXml) {
            OutputBinding outputBinding5 = this.binding;
            Intrinsics.checkNotNull(outputBinding5);
            outputBinding5.extensionText.setText(".xml");
        } else {
            OutputBinding outputBinding6 = this.binding;
            Intrinsics.checkNotNull(outputBinding6);
            outputBinding6.extensionText.setText(".pdt");
        }
        OutputBinding outputBinding7 = this.binding;
        Intrinsics.checkNotNull(outputBinding7);
        outputBinding7.cancelButton.setOnClickListener(new SaveClickListener(this, 0));
        OutputBinding outputBinding8 = this.binding;
        Intrinsics.checkNotNull(outputBinding8);
        outputBinding8.okButton.setOnClickListener(new SaveClickListener(this, 1));
        OutputBinding outputBinding9 = this.binding;
        Intrinsics.checkNotNull(outputBinding9);
        // noteText starts hidden, and nothing in this class shows it again.
        outputBinding9.noteText.setVisibility(View.GONE);
    }
}
