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

import callback.ServerCallback;

import com.google.android.material.datepicker.m_2;

import java.io.IOException;
import java.util.ArrayList;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import ui.BaseFragment;

import util.ViewBinder;

import app.bralarix.HttpHelperBase;

import app.work.MultiStore;

/**
 * Starts a local web server over the backup files and shows its address, or a Wi-Fi message
 * instead.
 */
public final class ServerFragment extends BaseFragment {
	public static final int REQUEST_CODE = 0;

	public TempFileCleaner httpHelper;
	public MultiStore binding;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		int id;
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view2 = inflater.inflate(R.layout.fragment_output_www, container, false);
		id = R.id.buttonBack;
		Button button = (Button)ViewBinder.findChildViewById(view2, R.id.buttonBack);
		if (button != null) {
			id = R.id.textView_disc;
			TextView textView1 = (TextView)ViewBinder.findChildViewById(view2, R.id.textView_disc);
			if (textView1 != null) {
				id = R.id.textView_ipadder;
				TextView textView2 = (TextView)ViewBinder.findChildViewById(view2, R.id.textView_ipadder);
				if (textView2 != null) {
					this.binding = new MultiStore((ConstraintLayout)view2, button, textView1, textView2);
					// Created here, so onStart and onResume throw if they run before the view is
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
		// id holds the last ID looked up, so the exception names the first missing view.
		throw new NullPointerException("Missing required view with ID: ".concat(view2.getResources().getResourceName(id)));
	}

	@Override
	public final void onDestroyView() {
		called = true;
		this.binding = null;
	}

	@Override
	public final void onResume() {
		called = true;
		TempFileCleaner httpHelper = this.httpHelper;
		if (httpHelper != null) {
			// Each resume deletes the helper's temp file.
			httpHelper.deleteTempFile();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
		}
	}

	@Override
	public final void onStart() {
		called = true;
		HttpHelperBase httpHelper = this.httpHelper;
		if (httpHelper != null) {
			// Without Wi-Fi no server is started and only the message is shown.
			if (httpHelper.isWifiEnabled()) {
				httpHelper = this.httpHelper;
				if (httpHelper != null) {
					MultiStore multiStore;
					Context context = httpHelper.context;
					Intrinsics.checkNotNullParameter(context, "context");
					WebServerBase webServerBase = new WebServerBase(context, httpHelper.port);
					webServerBase.xmlEntries = new ArrayList();
					webServerBase.fileEntries = new ArrayList();
					BackupManager backupManager = new BackupManager(context);
					ArrayList list = backupManager.reversedEntries();
					webServerBase.fileEntries = list;
					// list.get(0) throws when there are no backups. The XML list holds just the
					// newest file.
					webServerBase.xmlEntries.add(0, new FileEntry(((FileEntry)list.get(0)).file));
					// The flag is true for the XML list and false for the full list.
					backupManager.renameEntries(webServerBase.xmlEntries, true);
					backupManager.renameEntries(webServerBase.fileEntries, false);
					// The helper keeps the server even if start below throws.
					httpHelper.server = webServerBase;
					try {
						webServerBase.start();
					} catch (IOException e) {
						String message = e.getMessage();
						Log.e("server", message == null ? "" : message);
						multiStore = this.binding;
						Intrinsics.checkNotNull(multiStore);
						((TextView)multiStore.tertiary).setText(getString(R.string.msg_disable_wifi));
						return;
					}
					// On API 31 and above the address is shown from a callback after start. Older
					// versions read it directly.
					if (Build.VERSION.SDK_INT >= 31) {
						httpHelper = this.httpHelper;
						if (httpHelper != null) {
							httpHelper.runAfterStart(new ServerCallback(this, 6));
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
						}
					} else {
						multiStore = this.binding;
						Intrinsics.checkNotNull(multiStore);
						TextView textView = (TextView)multiStore.tertiary;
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
		m_2 backListener = new m_2(this, 12);
		((Button)multiStore.secondary).setOnClickListener(backListener);
	}

}
