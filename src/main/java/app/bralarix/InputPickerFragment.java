/*
 * Inflates the input-picker layout, checks that every expected child view exists, and keeps a
 * binding that holds only the root and the OK button. The binding lives only from onCreateView to
 * onDestroyView. onViewCreated reads it then to wire the button, so the host must be a
 * FileInputSelectActivity that exposes filePickerLauncher. Clicking the button therefore hands
 * control to that activity's picker result handling.
 */
package app.bralarix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.Fragment;

import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity;

import androidx.viewbinding.ViewBindings;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import screens.InputPickerBinding;

public final class InputPickerFragment extends Fragment {

    public InputPickerBinding binding;
    /**
     * Declared here but not read by any code in this class.
     */
    public static final int defaultIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_input_picker, viewGroup, false);
        // i always holds the id currently being checked, so the exception at the end can name the
        // first missing view.
        int i = R.id.buttonOk;
        // Each lookup is nested inside the previous null check: the first missing view ends the
        // chain and falls through to the throw below.
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.buttonOk);
        if (button != null) {
            i = R.id.linearLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linearLayout);
            if (linearLayout != null) {
                i = R.id.textView10;
                // The text views are looked up only to prove they exist in the layout; none of
                // them is stored in the binding.
                TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.textView10);
                if (textView10 != null) {
                    i = R.id.textView11;
                    TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.textView11);
                    if (textView11 != null) {
                        i = R.id.textView12;
                        TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.textView12);
                        if (textView12 != null) {
                            i = R.id.textView13;
                            TextView textView13 = (TextView) ViewBindings.findChildViewById(view, R.id.textView13);
                            if (textView13 != null) {
                                i = R.id.textView14;
                                TextView textView14 = (TextView) ViewBindings.findChildViewById(view, R.id.textView14);
                                if (textView14 != null) {
                                    i = R.id.textView15;
                                    TextView textView15 = (TextView) ViewBindings.findChildViewById(view, R.id.textView15);
                                    if (textView15 != null) {
                                        i = R.id.textView16;
                                        TextView textView16 = (TextView) ViewBindings.findChildViewById(view, R.id.textView16);
                                        if (textView16 != null) {
                                            i = R.id.textView17;
                                            TextView textView17 = (TextView) ViewBindings.findChildViewById(view, R.id.textView17);
                                            if (textView17 != null) {
                                                i = R.id.textView8;
                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.textView8);
                                                if (textView8 != null) {
                                                    i = R.id.textViewInputDisc;
                                                    TextView textViewInputDisc = (TextView) ViewBindings.findChildViewById(view, R.id.textViewInputDisc);
                                                    if (textViewInputDisc != null) {
                                                        // The inflated root must be a ConstraintLayout, or
                                                        // this cast throws ClassCastException.
                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                        binding = new InputPickerBinding(root, button);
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
                }
            }
        }
        // Reached only when a required child is missing; getResourceName turns the id saved in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // itself may stay alive.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        InputPickerBinding inputPickerBinding = binding;
        // This throws if the view is already gone, because binding is only set between
        // onCreateView and onDestroyView.
        Intrinsics.checkNotNull(inputPickerBinding);
        // The button opens the system file picker of the host screen (any type; the name is checked on return).
        inputPickerBinding.buttonOk.setOnClickListener(v -> ((FileInputSelectActivity) requireActivity()).filePickerLauncher.launch(new String[]{"*/*"}));
    }

}
