/*
 * Lets the user confirm an import and handles the document chosen in the system picker. A result
 * under request code 42 is checked by display-name extension. Files with "xml" are parsed into a
 * TreeStore kept in App.secondaryProfile. Files with "pdt" are imported through BackupManager.
 * Either success ends the screen with RESULT_OK and an "ext" extra naming the type. onResume may
 * show a password prompt through FingerprintLoginPresenter, whose verdict comes back in
 * onLoginResult and can close the screen with a "login_reload" result instead.
 */
package jp.gr.java_conf.s_jachi.pmanager.input;

import app.dialog.CheckPasswordDialogListener;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.notify.TransitionHelper;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;

import app.work.ViewController;

import app.backup.BackupManager;
import app.backup.TreeStore;

import app.util.ToastHolder;
import bindings.ActivityInputPickerBinding;
import app.xml.XmlFileReader;
import app.bralarix.PickerClickListener;

/**
 * Implements both login callbacks: CheckPasswordDialogListener delivers the password check, which
 * is passed to the presenter, and LoginResultListener receives the presenter's final verdict.
 */
public final class FileInputPickerActivity extends AppCompatActivity implements LoginResultListener, CheckPasswordDialogListener {
	public ActivityInputPickerBinding binding;
	/**
	 * Set only while a login prompt started in onResume is pending; onLoginResult resets it to
	 * null, and onPasswordChecked ignores checks while it is null.
	 */
	public FingerprintLoginPresenter controller;

	public static final int STATE_NONE = 0;

	/**
	 * ベースとなるアクティビティの生成イベント
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent and then checked view by view; every required
		// view must exist, or onCreate ends with a NullPointerException.
		final View rootView = getLayoutInflater().inflate(R.layout.activity_input_picker, null, false);
		// i holds the ID of the first view not found, so the exception names it; for example, a
		// layout lacking buttonOk reports buttonOk's resource name.
		int i = R.id.appBarLayout;
		AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
		if (appBarLayout != null) {
			final int i2 = R.id.buttonCancel;
			Button buttonCancel = (Button) ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
			if (buttonCancel != null) {
				final int i3 = R.id.buttonOk;
				Button buttonOk = (Button) ViewBindings.findChildViewById(rootView, R.id.buttonOk);
				if (buttonOk != null) {
					int i4 = R.id.linearLayout;
					// The linear layout and text views are only checked for presence; the binding
					// keeps just the root, the two buttons and the toolbar.
					if (((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout)) != null) {
						final int i5 = R.id.textView10;
						if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView10)) != null) {
							final int i6 = R.id.textView11;
							if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView11)) != null) {
								final int i7 = R.id.textView12;
								if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView12)) != null) {
									final int i8 = R.id.textView13;
									if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView13)) != null) {
										final int i9 = R.id.textView14;
										if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView14)) != null) {
											final int i10 = R.id.textView15;
											if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView15)) != null) {
												final int i11 = R.id.textView16;
												if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView16)) != null) {
													final int i12 = R.id.textView17;
													if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView17)) != null) {
														final int i13 = R.id.textView8;
														if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView8)) != null) {
															final int i14 = R.id.textViewInputDisc;
															if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textViewInputDisc)) != null) {
																final int i15 = R.id.toolbar;
																Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
																if (toolbar != null) {
																	binding = new ActivityInputPickerBinding((ConstraintLayout) rootView, buttonCancel, buttonOk, toolbar);
																	setContentView((ConstraintLayout) rootView);
																	setSupportActionBar(binding.toolbar);
																	final ActionBar actionBar = getSupportActionBar();
																	if (actionBar != null) {
																		actionBar.setDisplayHomeAsUpEnabled(true);
																	}
																	if (actionBar != null) {
																		actionBar.setHomeButtonEnabled(true);
																	}
																	if (actionBar != null) {
																		actionBar.setDisplayShowHomeEnabled(true);
																	}
																	if (actionBar != null) {
																		actionBar.setDisplayShowTitleEnabled(true);
																	}

																	// Both buttons share one listener class, told apart
																	// by the second argument: 0 for the cancel button
																	// and 1 for the OK button.
																	binding.buttonCancel.setOnClickListener(new PickerClickListener(this, 0));
																	binding.buttonOk.setOnClickListener(new PickerClickListener(this, 1));
																	// Returning here skips the throw below, which is
																	// reached only after a failed lookup.
																	return;
																} else {
																	i = i15;
																}
															} else {
																i = i14;
															}
														} else {
															i = i13;
														}
													} else {
														i = i12;
													}
												} else {
													i = i11;
												}
											} else {
												i = i10;
											}
										} else {
											i = i9;
										}
									} else {
										i = i8;
									}
								} else {
									i = i7;
								}
							} else {
								i = i6;
							}
						} else {
							i = i5;
						}
					} else {
						i = i4;
					}
				} else {
					i = i3;
				}
			} else {
				i = i2;
			}
		} else {
			i = R.id.appBarLayout;
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
	}

	@Override
	public final void onResume() {
		super.onResume();
		App app = App.instance;
		// The flag is cleared after every resume, so the prompt appears once each time
		// loginRequired is set, not on every return to this screen.
		if (app.loginRequired) {
			controller = new FingerprintLoginPresenter(this, this);
			controller.showPasswordDialog();
		}
		app.loginRequired = false;
	}

	@Override
	public final void onPasswordChecked(final boolean checked) {
		if (controller != null) {
			controller.handleLoginResult(checked);
		}
	}

	@Override
	public final void finish() {
		super.finish();
		// From API level 34 the fade goes through TransitionHelper; older levels use
		// overridePendingTransition with the same fade animations.
		if (Build.VERSION.SDK_INT >= 34) {
			TransitionHelper.applyFadeTransition(this);
		} else {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 42 with RESULT_OK is handled; a cancelled picker or any other request
		// is just logged.
		if (requestCode != 42 || resultCode != Activity.RESULT_OK) {
			Log.d("input", "else");
			return;
		} else if (data != null) {
			final Uri uri = data.getData();
			if (uri != null) {
				Log.i("input", "Uri: ".concat(uri.toString()));
				// The display name, not the URI, decides the type: "data.XML" gives extension
				// "xml". A null or empty name shows the input error toast and keeps the screen
				// open.
				final String displayName = new ViewController(uri, this).getDisplayName();
				if (displayName != null && !displayName.isEmpty()) {
					String extension = FilesKt.getExtension(new File(displayName)).toLowerCase(Locale.ENGLISH);
					// contains matches a substring, so an extension such as "xmlx" also takes this
					// branch.
					if (StringsKt.contains(extension, "xml", false)) {
						ContentResolver resolver = getContentResolver();
						XmlFileReader loader = new XmlFileReader();
						loader.uri = uri;
						loader.contentResolver = resolver;
						// A null tree means parsing failed; the screen stays open with the input
						// error toast so another file can be picked.
						TreeStore tree = loader.parseFromUri();
						if (tree != null) {
							App app = App.instance;
							// The parsed tree goes into App.secondaryProfile before the
							// result is set. The caller only gets "ext" = "xml" and has to read
							// the tree from there.
							app.secondaryProfile = tree;
							final Intent intent = new Intent();
							intent.putExtra("ext", "xml");
							setResult(Activity.RESULT_OK, intent);
							finish();
							return;
						}
						showToast(this, R.string.msg_input_error);
					} else if (StringsKt.contains(extension, "pdt", false)) {
						// importFromUri reports success; only then are the success toast and "ext"
						// = "pdt" returned, otherwise the error toast shows and the screen stays
						// open.
						if (new BackupManager(this).importFromUri(getContentResolver(), uri)) {
							showToast(this, R.string.msg_input_success);
							final Intent intent = new Intent();
							intent.putExtra("ext", "pdt");
							setResult(Activity.RESULT_OK, intent);
							finish();
							return;
						}
						showToast(this, R.string.msg_input_error);
					} else {
						// Any other extension shows the wrong-file message and leaves the screen
						// open.
						showToast(this, R.string.msg_select_file_error);
					}
				} else {
					showToast(this, R.string.msg_input_error);
				}
			}
		}
	}

	/**
	 * ログインダイアログの結果表示
	 */
	@Override
	public final void onLoginResult(final boolean success) {
		// A failed login ends the screen with RESULT_OK and EXTRA_TEXT "login_reload", so the
		// caller must check the extras to tell it from a finished import; a successful login
		// leaves the screen running.
		if (!success) {
			final Intent intent = new Intent();
			intent.putExtra("android.intent.extra.TEXT", "login_reload");
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		controller = null;
	}


	/**
	 * アクションバーのホームボタンのクリックイベント
	 *
	 * @return クリックしたときのイベントを消費するかどうか(true:消費/false:消費しない)
	 */
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// Any menu item closes the screen without calling setResult, so the caller gets the
		// default RESULT_CANCELED.
		finish();
		return true;
	}

	@Override
	public final void applyOverrideConfiguration(Configuration configuration) {
		// The given configuration is overwritten with the base context's configuration except for
		// uiMode, so only the night-mode part of the override survives; null is passed on
		// unchanged.
		if (configuration != null) {
			int uiMode = configuration.uiMode;
			configuration.setTo(getBaseContext().getResources().getConfiguration());
			configuration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(configuration);
	}

	/**
	 * 結果表示出力メソッド
	 */
	private static void showToast(final Activity activity, final int msgId) {
		// Any earlier toast from ToastHolder is cancelled so messages do not queue.
		if (ToastHolder.toast != null) {
			ToastHolder.toast.cancel();
		}
		// The new toast is kept in ToastHolder so the next call can cancel it.
		ToastHolder.toast = Toast.makeText(activity, msgId, Toast.LENGTH_LONG);
		if (ToastHolder.toast != null) {
			ToastHolder.toast.show();
		}
	}
}
