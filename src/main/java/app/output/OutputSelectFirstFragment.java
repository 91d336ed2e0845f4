/*
 * Inflates the first output-choice screen and binds its eight child views into a SearchBinding,
 * throwing if any of them is missing. Once the view exists, it checks the file-output choice and
 * gives back and next an OutputTypeClickListener each. The binding exists only from onCreateView
 * to onDestroyView.
 */
package app.output;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.SearchBinding;

import androidx.fragment.app.Fragment;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class OutputSelectFirstFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;

    // The tag this screen is added under.

    public static final String TAG = "fileSelect";
    /**
     * Null before onCreateView and after onDestroyView; onViewCreated reads it between the two.
     */
    public SearchBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws NullPointerException naming the parameter when inflater is null.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Not attached to container here; the fragment manager attaches the returned root itself.
        View inflate = inflater.inflate(R.layout.fragment_output_select_first, container, false);
        // i always holds the id of the view being looked up, so when a lookup fails, the error
        // below names exactly that view.
        int i = R.id.buttonBack;
        // Each lookup runs only if the one before found its view, so the first missing view ends
        // the chain and falls through to the throw.
        Button buttonBack = (Button) ViewBindings.findChildViewById(inflate, R.id.buttonBack);
        if (buttonBack != null) {
            i = R.id.buttonNext;
            Button buttonNext = (Button) ViewBindings.findChildViewById(inflate, R.id.buttonNext);
            if (buttonNext != null) {
                i = R.id.imageView;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.imageView);
                if (appCompatImageView != null) {
                    i = R.id.imageView2;
                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.imageView2);
                    if (appCompatImageView2 != null) {
                        i = R.id.linearLayout3;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.linearLayout3);
                        if (linearLayout != null) {
                            i = R.id.radioButtonOutputBrowser;
                            AppCompatRadioButton radioButtonOutputBrowser = (AppCompatRadioButton) ViewBindings.findChildViewById(inflate, R.id.radioButtonOutputBrowser);
                            if (radioButtonOutputBrowser != null) {
                                i = R.id.radioButtonOutputFile;
                                AppCompatRadioButton radioButtonOutputFile = (AppCompatRadioButton) ViewBindings.findChildViewById(inflate, R.id.radioButtonOutputFile);
                                if (radioButtonOutputFile != null) {
                                    i = R.id.textViewOutputSelect;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.textViewOutputSelect);
                                    if (textView != null) {
                                        this.binding = new SearchBinding((ConstraintLayout) inflate, buttonBack, buttonNext, appCompatImageView, appCompatImageView2, linearLayout, radioButtonOutputBrowser, radioButtonOutputFile, textView);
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
        // For example, a layout without buttonNext leaves i at R.id.buttonNext, so the message
        // ends with getResourceName of that id, in the package:id/buttonNext form.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding once the view is destroyed keeps the old view tree from being held
        // while the fragment lives on, for example on the back stack.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        SearchBinding selectBinding = this.binding;
        // checkNotNull throws if this runs while no binding is set.
        Intrinsics.checkNotNull(selectBinding);
        // File output starts checked every time the view is created, whatever was chosen before.
        selectBinding.radioButtonOutputFile.setChecked(true);
        SearchBinding selectBinding2 = this.binding;
        Intrinsics.checkNotNull(selectBinding2);
        // Both buttons use the same listener class; the second argument tells them apart, 0 for
        // back and 1 for next.
        selectBinding2.buttonBack.setOnClickListener(new OutputTypeClickListener(this, 0));
        SearchBinding selectBinding3 = this.binding;
        Intrinsics.checkNotNull(selectBinding3);
        selectBinding3.buttonNext.setOnClickListener(new OutputTypeClickListener(this, 1));
    }
}
