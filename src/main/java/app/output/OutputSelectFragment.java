/*
 * Shows the backup files available for output and lets the user pick PDT or XML mode.
 * onViewCreated checks PDT, enables the XML choice only when App.instance has a profile, loads the
 * entries from BackupManager into outputFiles, prepares the RecyclerView and builds the first
 * list. Each later radio change reaches updateAdapter through OutputModeListener, which rebuilds
 * the rows from the same outputFiles. Back and OK go to OutputItemClickListener with codes 0 and
 * 1, and the binding lives only between onCreateView and onDestroyView.
 */
package app.output;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupManager;
import app.backup.FileEntry;

import binding.OutputBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.DividerItemDecoration;

public final class OutputSelectFragment extends Fragment {
	public static final int REQUEST_CODE = 0;
	// The tag this screen is added under.
	public static final String TAG = "fileOutput";

	public OutputBinding binding;
	/**
	 * Kept in the order reversedEntries returns; index 0 is the entry updateAdapter labels as the
	 * latest.
	 */
	public final ArrayList<FileEntry> outputFiles = new ArrayList<>();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int id;
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.flagment_output_select, container, false);
		// id tracks the view being looked up so the exception can name the first one missing.
		id = R.id.buttonBack;
		Button buttonBack = (Button)ViewBindings.findChildViewById(view, R.id.buttonBack);
		if (buttonBack != null) {
			id = R.id.buttonOk;
			Button buttonOk = (Button)ViewBindings.findChildViewById(view, R.id.buttonOk);
			if (buttonOk != null) {
				id = R.id.linearLayout2;
				LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, R.id.linearLayout2);
				if (linearLayout != null) {
					id = R.id.output_list_view;
					RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, R.id.output_list_view);
					if (recyclerView != null) {
						id = R.id.radioButtonPdt;
						RadioButton radioButtonPdt = (RadioButton)ViewBindings.findChildViewById(view, R.id.radioButtonPdt);
						if (radioButtonPdt != null) {
							id = R.id.radioButtonXml;
							RadioButton radioButtonXml = (RadioButton)ViewBindings.findChildViewById(view, R.id.radioButtonXml);
							if (radioButtonXml != null) {
								id = R.id.radioGroupOutput;
								RadioGroup radioGroup = (RadioGroup)ViewBindings.findChildViewById(view, R.id.radioGroupOutput);
								if (radioGroup != null) {
									id = R.id.textView3;
									// textView3 must exist but is not stored in the binding.
									if ((TextView)ViewBindings.findChildViewById(view, R.id.textView3) != null) {
										id = R.id.textView4;
										TextView textView4 = (TextView)ViewBindings.findChildViewById(view, R.id.textView4);
										if (textView4 != null) {
											ConstraintLayout root = (ConstraintLayout)view;
											this.binding = new OutputBinding(root, buttonBack, buttonOk, linearLayout, recyclerView, radioButtonPdt, radioButtonXml, radioGroup, textView4);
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
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		this.binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		OutputBinding binding = this.binding;
		Intrinsics.checkNotNull(binding);
		// Checked before the change listener is attached, so this does not trigger updateAdapter;
		// the explicit call below builds the first list instead.
		binding.radioButtonPdt.setChecked(true);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		View xmlButton = binding.radioButtonXml;
		App app = App.instance;
		// With no profile loaded the XML button is disabled, leaving PDT as the only choice.
		xmlButton.setEnabled((app.profile != null));
		Context context = requireContext();
		BackupManager manager = new BackupManager(context);
		// The fragment may outlive its view, so the list is emptied before the entries are added.
		this.outputFiles.clear();
		this.outputFiles.addAll(manager.reversedEntries());
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		// Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
		// full re-layout.
		binding.outputListView.setHasFixedSize(true);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		RecyclerView recyclerView = binding.outputListView;
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		RecyclerView recyclerView2 = binding.outputListView;
		context = this.requireContext();
		recyclerView2.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		// false matches the PDT button checked above.
		this.updateAdapter(false);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		OutputModeListener modeListener = new OutputModeListener(this);
		binding.radioGroupOutput.setOnCheckedChangeListener(modeListener);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		OutputItemClickListener clickListener = new OutputItemClickListener(this, 0);
		binding.buttonBack.setOnClickListener(clickListener);
		binding = this.binding;
		Intrinsics.checkNotNull(binding);
		clickListener = new OutputItemClickListener(this, 1);
		binding.buttonOk.setOnClickListener(clickListener);
	}

	/**
	 * Turns outputFiles into rows of [label, modified time] and installs a new adapter. The first
	 * row's label is the label_latest string plus " :", and every later row is its index plus "
	 * :". With three files, PDT mode shows the latest row, "1 :" and "2 :", while XML mode stops
	 * after the first row. An empty list sets a null adapter, clearing any rows shown before.
	 */
	public final void updateAdapter(boolean isXmlMode) {
		ArrayList<FileEntry> files = outputFiles;
		if (files.size() > 0) {
			ArrayList list = new ArrayList();
			int size = files.size();
			int i = 0;
			while (i < size) {
				if (i == 0) {
					String[] items = new String[2];
					items[0] = "" + this.getString(R.string.label_latest) + " :";
					File file = files.get(i).file;
					// Formatted in the device's default time zone; File.lastModified returns 0 for
					// a missing file, which shows as the epoch in that zone.
					String modifiedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(file.lastModified()));
					items[1] = modifiedDate;
					Intrinsics.checkNotNullExpressionValue(modifiedDate, "format(...)");
					list.add(items);
					// XML output lists only the latest file
					if (isXmlMode) break;
				} else {
					String[] items = new String[2];
					items[0] = "" + i + " :";
					File file = files.get(i).file;
					String modifiedDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(file.lastModified()));
					items[1] = modifiedDate;
					Intrinsics.checkNotNullExpressionValue(modifiedDate, "format(...)");
					list.add(items);
				}
				++i;
			}
			// A fresh adapter is built on every call, so rows from the previous mode are replaced
			// rather than merged.
			OutputListAdapter adapter = new OutputListAdapter();
			adapter.items = list;
			// gray
			adapter.selectedColor = Color.GRAY;
			OutputBinding binding = this.binding;
			Intrinsics.checkNotNull(binding);
			binding.outputListView.setAdapter(adapter);
		} else {
			OutputBinding binding = this.binding;
			Intrinsics.checkNotNull(binding);
			// No files: the list is emptied rather than left showing the previous mode's rows.
			binding.outputListView.setAdapter(null);
		}
	}

}
