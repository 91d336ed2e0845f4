/*
 * Serves the backup files over HTTP while this screen is visible and shows where to reach them.
 * onCreateView binds the layout into a MultiStore, read back by role as root, back button, message
 * text and address text, and creates the TempFileCleaner helper that outlives the view. onStart,
 * if Wi-Fi is on, builds an OutputHttpHandler on the helper's port with the full backup list and a
 * one-entry XML list, starts it and shows the address. Without Wi-Fi, or when start fails, it
 * shows the Wi-Fi message instead. onStop hands cleanup to the helper's deleteTempFile.
 */
package app.output;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.backup.BackupManager;
import app.backup.FileEntry;

import java.io.IOException;
import java.util.ArrayList;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

import app.bralarix.HttpHelperBase;

import app.work.MultiStore;

public final class ServerFragment extends Fragment {
	public static final int REQUEST_CODE = 0;

	/**
	 * Assigned once in onCreateView and not cleared in onDestroyView; it also holds the context,
	 * port and the running server.
	 */
	public TempFileCleaner httpHelper;
	/**
	 * Null after onDestroyView; showAddress checks for that because it may run later.
	 */
	public MultiStore binding;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int id;
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.fragment_output_www, container, false);
		// id names the view being looked up so the exception can report the one missing.
		id = R.id.buttonBack;
		Button button = (Button)ViewBindings.findChildViewById(view, R.id.buttonBack);
		if (button != null) {
			id = R.id.textView_disc;
			TextView textViewDisc = (TextView)ViewBindings.findChildViewById(view, R.id.textView_disc);
			if (textViewDisc != null) {
				id = R.id.textView_ipadder;
				TextView textViewIpadder = (TextView)ViewBindings.findChildViewById(view, R.id.textView_ipadder);
				if (textViewIpadder != null) {
					this.binding = new MultiStore((ConstraintLayout)view, button, textViewDisc, textViewIpadder);
					// Created here, so onStart and onStop throw if they run before the view is
					// created.
					this.httpHelper = new TempFileCleaner(requireContext());
					MultiStore multiStore = this.binding;
					Intrinsics.checkNotNull(multiStore);
					ConstraintLayout root = (ConstraintLayout)multiStore.primary;
					Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
					return root;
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
	public final void onStop() {
		super.onStop();
		TempFileCleaner httpHelper = this.httpHelper;
		if (httpHelper != null) {
			// Leaving the screen stops the server and deletes the helper's temp file.
			httpHelper.deleteTempFile();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		HttpHelperBase httpHelper = this.httpHelper;
		if (httpHelper != null) {
			// isWifiEnabled false skips the server entirely and only shows the message.
			if (httpHelper.isWifiEnabled()) {
				httpHelper = this.httpHelper;
				if (httpHelper != null) {
					MultiStore multiStore;
					Context context = httpHelper.context;
					Intrinsics.checkNotNullParameter(context, "context");
					OutputHttpHandler server = new OutputHttpHandler(context, httpHelper.port);
					// Both lists start empty; fileEntries is replaced below by the backup list.
					server.xmlEntries = new ArrayList();
					server.fileEntries = new ArrayList();
					BackupManager backupManager = new BackupManager(context);
					ArrayList list = backupManager.reversedEntries();
					server.fileEntries = list;
					// The XML list holds just the newest file, and stays empty without backups.
					if (!list.isEmpty()) {
						// A separate FileEntry around the same file, so the two lists share no
						// entry object when each is renamed.
						server.xmlEntries.add(0, new FileEntry(((FileEntry)list.get(0)).file));
					}
					backupManager.renameEntries(server.xmlEntries, true);
					backupManager.renameEntries(server.fileEntries, false);
					// Stored on the helper before start, so the helper holds the server even when
					// start throws.
					httpHelper.server = server;
					try {
						server.start();
					} catch (IOException e) {
						// A null message is logged as empty text; the screen then shows the Wi-Fi
						// message and no address.
						String message = e.getMessage();
						Log.e("server", message == null ? "" : message);
						multiStore = this.binding;
						Intrinsics.checkNotNull(multiStore);
						((TextView)multiStore.tertiary).setText(getString(R.string.msg_disable_wifi));
						return;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						httpHelper = this.httpHelper;
						if (httpHelper != null) {
							httpHelper.runAfterStart(this::showAddress);
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
						}
					} else {
						// Below API 31 the address is read at once and formatted into the
						// http_address string.
						multiStore = this.binding;
						Intrinsics.checkNotNull(multiStore);
						TextView textView = (TextView)multiStore.auxiliary;
						Object address = null;
						httpHelper = this.httpHelper;
						if (httpHelper != null) {
							address = httpHelper.getAddress();
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
						}
						textView.setText(getString(R.string.http_address, address));
					}
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
				}
			} else {
				MultiStore multiStore = this.binding;
				Intrinsics.checkNotNull(multiStore);
				((TextView)multiStore.tertiary).setText(getString(R.string.msg_disable_wifi));
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		MultiStore multiStore = this.binding;
		Intrinsics.checkNotNull(multiStore);
		// Back pops this fragment's entry from the parent back stack.
		View.OnClickListener backListener = v -> getParentFragmentManager().popBackStack();
		((Button)multiStore.secondary).setOnClickListener(backListener);
	}

	// Shows the address once the server runs (API 31 and later: after runAfterStart).
	private void showAddress() {
		// Both are checked because this runs after start, possibly once the view is gone and
		// binding is null.
		MultiStore multiStore = this.binding;
		if (multiStore != null && this.httpHelper != null) {
			((TextView)multiStore.auxiliary).setText(getString(R.string.http_address, this.httpHelper.getAddress()));
		}
	}
}
