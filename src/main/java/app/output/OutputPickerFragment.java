/*
 * Builds the screen that asks for an output file name. onCreateView inflates the layout, confirms
 * that every required child view exists, and keeps five of them in a FileNameBinding.
 * onViewCreated then reads the XML flag from the arguments, fills in a dated default name, shows
 * the matching extension and wires the name field and both buttons to listeners. The binding is
 * only valid between onCreateView and onDestroyView, which is why each use re-reads the field and
 * checks it for null.
 */
package app.output;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.FileNameBinding;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.EditorActionListener;

import java.util.Calendar;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

public final class OutputPickerFragment extends Fragment {
	public static final int REQUEST_CODE = 0;
	// The tag this screen is added under.
	public static final String TAG = "filename";

	/**
	 * Non-null only from onCreateView until onDestroyView; the checkNotNull calls throw if it is
	 * used outside that span.
	 */
	public FileNameBinding binding;
	/**
	 * Stays false unless the arguments carry true under "idmxml"; it decides whether ".xml" or
	 * ".pdt" is shown.
	 */
	public boolean xmlOutput;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment returns the root and the framework adds
		// it to the container.
		View view = inflater.inflate(R.layout.fragment_output_picker, container, false);
		// id always names the view being looked up, so when a lookup fails the exception below
		// reports exactly that view.
		int id = R.id.buttonBack;
		Button buttonBack = (Button)ViewBindings.findChildViewById(view, R.id.buttonBack);
		if (buttonBack != null) {
			id = R.id.buttonOk;
			Button buttonOk = (Button)ViewBindings.findChildViewById(view, R.id.buttonOk);
			if (buttonOk != null) {
				id = R.id.linearLayout;
				// These views must be present in the layout even though the binding does not keep
				// them.
				if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.linearLayout) != null) {
					id = R.id.linerLyoutButton;
					if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.linerLyoutButton) != null) {
						id = R.id.scrollView2;
						if ((ScrollView)ViewBindings.findChildViewById(view, R.id.scrollView2) != null) {
							id = R.id.textOutputFilename;
							TextInputLayout textInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, R.id.textOutputFilename);
							if (textInputLayout != null) {
								id = R.id.textView10;
								if ((TextView)ViewBindings.findChildViewById(view, R.id.textView10) != null) {
									id = R.id.textView11;
									if ((TextView)ViewBindings.findChildViewById(view, R.id.textView11) != null) {
										id = R.id.textView12;
										if ((TextView)ViewBindings.findChildViewById(view, R.id.textView12) != null) {
											id = R.id.textView13;
											if ((TextView)ViewBindings.findChildViewById(view, R.id.textView13) != null) {
												id = R.id.textView14;
												if ((TextView)ViewBindings.findChildViewById(view, R.id.textView14) != null) {
													id = R.id.textView15;
													if ((TextView)ViewBindings.findChildViewById(view, R.id.textView15) != null) {
														id = R.id.textView16;
														if ((TextView)ViewBindings.findChildViewById(view, R.id.textView16) != null) {
															id = R.id.textView17;
															if ((TextView)ViewBindings.findChildViewById(view, R.id.textView17) != null) {
																id = R.id.textView18;
																if ((TextView)ViewBindings.findChildViewById(view, R.id.textView18) != null) {
																	id = R.id.textView19;
																	if ((TextView)ViewBindings.findChildViewById(view, R.id.textView19) != null) {
																		id = R.id.textView8;
																		if ((TextView)ViewBindings.findChildViewById(view, R.id.textView8) != null) {
																			id = R.id.textViewExt;
																			TextView textViewExt = (TextView)ViewBindings.findChildViewById(view, R.id.textViewExt);
																			if (textViewExt != null) {
																				id = R.id.textViewInputDisc;
																				if ((TextView)ViewBindings.findChildViewById(view, R.id.textViewInputDisc) != null) {
																					// The layout's root has to be a ConstraintLayout, or
																					// this cast fails.
																					ConstraintLayout root = (ConstraintLayout)view;
																					this.binding = new FileNameBinding(root, buttonBack, buttonOk, textInputLayout, textViewExt);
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
								}
							}
						}
					}
				}
			}
		}
		// Reached only after a null lookup; getResourceName turns id into its full resource name
		// for the message.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so the fragment does not hold the destroyed views while it
		// stays alive.
		this.binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		BaseBundle arguments = getArguments();
		if (arguments != null) {
			// getBoolean gives false when the key is absent; with no arguments at all the field
			// keeps its previous value.
			this.xmlOutput = arguments.getBoolean("idmxml");
		}
		Calendar instance = Calendar.getInstance();
		FileNameBinding binding = this.binding;
		Intrinsics.checkNotNull(binding);
		TextView editText = binding.textOutputFilename.getEditText();
		Intrinsics.checkNotNull(editText);
		// The default name is "pmanager_" followed by the current year, month and day as eight
		// digits; the extension is not part of the edited text but sits in textViewExt.
		editText.setText((CharSequence)("pmanager_" + DateFormat.format("yyyyMMdd", instance.getTime())));
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		editText = binding.textOutputFilename.getEditText();
		Intrinsics.checkNotNull(editText);
		EditorActionListener editorListener = new EditorActionListener(this, 3);
		editText.setOnEditorActionListener(editorListener);
		TextView extView;
		if (this.xmlOutput) {
			binding = this.binding;
			Intrinsics.checkNotNull(binding);
			extView = binding.textViewExt;
			extView.setText(".xml");
		} else {
			binding = this.binding;
			Intrinsics.checkNotNull(binding);
			extView = binding.textViewExt;
			extView.setText(".pdt");
		}
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		// The two click listeners differ only in the second argument: 0 for Back, 1 for OK.
		FileNameClickListener clickListener = new FileNameClickListener(this, 0);
		binding.buttonBack.setOnClickListener(clickListener);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		clickListener = new FileNameClickListener(this, 1);
		binding.buttonOk.setOnClickListener(clickListener);
	}

}
