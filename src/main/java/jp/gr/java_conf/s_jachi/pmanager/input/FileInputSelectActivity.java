/*
 * Offers two tabbed pages for choosing a file to import and imports a file given by local path.
 * onFileReceived from ServerListener and importFile share one path. Extensions containing "xml"
 * are read and parsed into App.secondaryProfile, and those containing "pdt" go to BackupManager. A
 * successful import posts ImportCompletionRunnable with the extension after a delay. A
 * document-picker launcher is registered with FilePickerResultCallback. Login handling on resume
 * matches the picker screen: a pending FingerprintLoginPresenter, and a "login_reload" result on
 * failure.
 */
package jp.gr.java_conf.s_jachi.pmanager.input;

import app.dialog.CheckPasswordDialogListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import app.bralarix.ServerListener;
import bralarix.PickerPagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import tasks.ImportCompletionRunnable;

import callbacks.FilePickerResultCallback;

import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import fragment.ActivityInputPickerSelectBinding;

import androidx.viewbinding.ViewBindings;


import java.io.File;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.notify.TransitionHelper;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;

import app.backup.BackupManager;
import app.backup.TreeStore;

import app.xml.XmlFileReader;

public final class FileInputSelectActivity extends AppCompatActivity implements ServerListener, LoginResultListener, CheckPasswordDialogListener {

	public ActivityInputPickerSelectBinding binding;

	/**
	 * Set in onResume when App.loginRequired is true and cleared in onLoginResult;
	 * onPasswordChecked does nothing while it is null.
	 */
	public FingerprintLoginPresenter controller;

	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the activity is started; registering later, for example in a click handler, throws.
	 */
	public final ActivityResultLauncher<String[]> filePickerLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new FilePickerResultCallback(this));

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(R.layout.activity_input_picker_select, null, false);
		// i is updated before each lookup, so the exception below names the first missing view.
		int i = R.id.appBarLayout;
		AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
		if (appBarLayout != null) {
			i = R.id.tabLayout;
			TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, R.id.tabLayout);
			if (tabLayout != null) {
				i = R.id.toolbar;
				Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
				if (toolbar != null) {
					i = R.id.viewPager;
					ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.viewPager);
					if (viewPager != null) {
						binding = new ActivityInputPickerSelectBinding((ConstraintLayout) rootView, appBarLayout, tabLayout, toolbar, viewPager);
						setContentView(binding.getRoot());
						setSupportActionBar((Toolbar) binding.toolbar);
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
						((ViewPager2) binding.viewPager).setAdapter(new PickerPagerAdapter(getSupportFragmentManager(), getLifecycle()));
						// The mediator links tabs to pages and labels them "OBJECT 1", "OBJECT 2"
						// and so on; the loop below then gives the first two tabs a custom view
						// with an icon and a title.
						new TabLayoutMediator((TabLayout) binding.tabLayout, (ViewPager2) binding.viewPager, true, (tab, position) -> tab.setText("OBJECT " + (position + 1))).attach();
						int[] titles = new int[]{R.string.tab_folder, R.string.tab_browser};
						final int[] icons = new int[]{R.drawable.ic_folder_open_big, R.drawable.ic_browser};
						// The count 2 matches the titles and icons arrays; getTabAt returns null
						// for a tab that does not exist, and that tab is then left without a
						// custom view.
						for (int position = 0; position < 2; position++) {
							View tabView = getLayoutInflater().inflate(R.layout.custom_tab, null, false);
							int id = R.id.imageViewTab;
							ImageView imageViewTab = (ImageView) ViewBindings.findChildViewById(tabView, R.id.imageViewTab);
							if (imageViewTab != null) {
								id = R.id.textViewTab;
								TextView textViewTab = (TextView) ViewBindings.findChildViewById(tabView, R.id.textViewTab);
								if (textViewTab != null) {
									ConstraintLayout tabRoot = (ConstraintLayout) tabView;
									textViewTab.setText(titles[position]);
									imageViewTab.setImageDrawable(AppCompatResources.getDrawable(this, icons[position]));
									final TabLayout.Tab tab = ((TabLayout) binding.tabLayout).getTabAt(position);
									if (tab != null) {
										tab.setCustomView(tabRoot);
									}
									continue;
								}
							}
							// A custom_tab layout missing either the image view or the text view
							// fails here. id holds the ID that was not found.
							throw new NullPointerException("Missing required view with ID: ".concat(tabView.getResources().getResourceName(id)));
						}
						// Reached only after both custom tabs are built; any failed root lookup
						// falls through to the throw below.
						return;
					}
				}
			}
		}
		final String resourceName = rootView.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onResume() {
		super.onResume();
		App app = App.instance;
		// The flag is cleared after each resume, so the prompt shows once each time loginRequired
		// is set.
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
	public final void onLoginResult(final boolean success) {
		// Failure returns RESULT_OK with EXTRA_TEXT "login_reload" rather than an import result;
		// success only drops the presenter.
		if (!success) {
			final Intent intent = new Intent();
			intent.putExtra("android.intent.extra.TEXT", "login_reload");
			setResult(RESULT_OK, intent);
			finish();
		}
		controller = null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>ローカルファイルパスを使用してファイルをインポートします。
	 */
	public final boolean importFile(final String path) {
		boolean success = false;
		// The extension is lower-cased first, so "/backup/list.PDT" gives "pdt"; as substring
		// tests, "xml" or "pdt" anywhere in the extension selects a branch.
		final String ext = FilesKt.getExtension(new File(path)).toLowerCase(Locale.ENGLISH);
		if (StringsKt.contains(ext, "xml", false)) {
			XmlFileReader loader = new XmlFileReader(path);
			String xml = loader.readFileContent();
			TreeStore tree = null;
			// A null or empty read skips parsing, leaving tree null and the import failed.
			if (xml != null && !xml.isEmpty()) {
				tree = loader.parseTree(xml);
			}
			if (tree != null) {
				App app = App.instance;
				app.secondaryProfile = tree;
				success = true;
			}
		} else if (StringsKt.contains(ext, "pdt", false)) {
			BackupManager manager = new BackupManager(this);
			// BackupManager's boolean becomes the result directly.
			success = manager.importFile(path);
		}
		if (success) {
			// ImportCompletionRunnable runs with the extension 1000 ms later on the main thread,
			// while the return value reports success at once; nothing is posted on failure or for
			// other extensions.
			new Handler(Looper.getMainLooper())
					.postDelayed(new ImportCompletionRunnable(this, ext), 1000);
		}
		return success;
	}


	@Override
	public final boolean onFileReceived(final String path) {
		// Delegates to importFile, so a path received here follows the same rules and its boolean
		// is the import result.
		return importFile(path);
	}

	/** Opens this screen; its result ("ext" = "xml" or "pdt") comes back under requestCode. */
	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, FileInputSelectActivity.class), requestCode);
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

	/**
	 * ベースとなるアクティビティの終了イベント
	 */
	@Override
	public final void finish() {
		super.finish();
		// From API level 34 the fade goes through TransitionHelper; older levels use
		// overridePendingTransition with the fade animations.
		if (Build.VERSION.SDK_INT >= 34) {
			TransitionHelper.applyFadeTransition(this);
		} else {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	public final void applyOverrideConfiguration(Configuration configuration) {
		if (configuration != null) {
			// Only uiMode from the given configuration is kept; all other fields are replaced by
			// the base context's configuration, and null is passed on unchanged.
			int uiMode = configuration.uiMode;
			configuration.setTo(getBaseContext().getResources().getConfiguration());
			configuration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(configuration);
	}
}
