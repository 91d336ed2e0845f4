/*
 * Screen that shows storage locations in a spinner and the data files of a chosen location in a
 * list, with OK and Cancel buttons. onCreate binds every required view and throws if any is
 * missing, then fills the spinner from the environment's storage roots and the list from the files
 * under the first root. On resume it checks the flag App set when the app returned to the
 * foreground, and shows a password dialog through a fingerprint login presenter if needed. The
 * dialog result comes back through onPasswordChecked into the presenter, which reports through
 * onLoginResult. A failed login finishes the screen with a "login_reload" result.
 */
package jp.gr.java_conf.s_jachi.pmanager.input;

import app.dialog.CheckPasswordDialogListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.backup.BackupLocation;
import app.env.AppEnvironment;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;
import app.notify.TransitionHelper;
import app.bralarix.FileRecyclerAdapter;
import app.bralarix.InputButtonListener;

import binding.OutputBinding;

import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import ui.listeners.ItemSelectedListener;

public final class FileInputActivity extends AppCompatActivity implements LoginResultListener, CheckPasswordDialogListener  {

    public OutputBinding binding;
    /**
     * Exists only while a login prompt is pending: created in onResume and dropped in
     * onLoginResult.
     */
    public FingerprintLoginPresenter presenter;
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onPasswordChecked(boolean checked) {
        FingerprintLoginPresenter current = presenter;
        if (current != null) {
            current.handleLoginResult(checked);
        }
    }

    @Override
    public final void finish() {
        // The fade runs after super.finish; API 34 and later use TransitionHelper, while older
        // versions use overridePendingTransition.
        super.finish();
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public final void onLoginResult(boolean success) {
        // On failure, the caller receives RESULT_OK with EXTRA_TEXT "login_reload" instead of a
        // file choice, and this screen closes.
        if (!success) {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, "login_reload");
            setResult(RESULT_OK, intent);
            finish();
        }
        // Cleared on success and failure alike, so a later onPasswordChecked has no effect.
        this.presenter = null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflated = getLayoutInflater().inflate(R.layout.activity_input, null, false);

        // id always holds the view being looked up, so if any lookup returns null, the code falls
        // through to the exception at the end naming that view.
        int id = R.id.appBarLayout;
        AppBarLayout barLayout = ViewBindings.findChildViewById(inflated, R.id.appBarLayout);
        if (barLayout != null) {
            id = R.id.buttonCancel;
            Button cancel = ViewBindings.findChildViewById(inflated, R.id.buttonCancel);
            if (cancel != null) {
                id = R.id.buttonOk;
                Button ok = ViewBindings.findChildViewById( inflated, R.id.buttonOk);
                if (ok != null) {
                    id = R.id.progressBar;
                    ProgressBar progress = ViewBindings.findChildViewById( inflated, R.id.progressBar);
                    if (progress != null) {
                        id = R.id.recycleViewInput;
                        RecyclerView list = ViewBindings.findChildViewById( inflated, R.id.recycleViewInput);
                        if (list != null) {
                            id = R.id.spinner_storage;
                            AppCompatSpinner spinner = ViewBindings.findChildViewById( inflated, R.id.spinner_storage);
                            if (spinner != null) {
                                id = R.id.textView6;
                                // This label is required to be present but is not passed into
                                // OutputBinding.
                                TextView label = ViewBindings.findChildViewById( inflated, R.id.textView6);
                                if (label != null) {
                                    id = R.id.textViewInputDisc;
                                    TextView disc = ViewBindings.findChildViewById( inflated, R.id.textViewInputDisc);
                                    if (disc != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = ViewBindings.findChildViewById( inflated, R.id.toolbar);
                                        if (toolbar != null) {

                                            ConstraintLayout root = (ConstraintLayout) inflated;

                                            this.binding = new OutputBinding(
                                                    root,
                                                    barLayout,
                                                    cancel,
                                                    ok,
                                                    progress,
                                                    list,
                                                    spinner,
                                                    disc,
                                                    toolbar
                                            );

                                            setContentView(root);

                                            OutputBinding binding = this.binding;

                                            setSupportActionBar((Toolbar) binding.toolbar);

                                            ActionBar actionBar = getSupportActionBar();
                                            if (actionBar != null) {
                                                actionBar.setDisplayHomeAsUpEnabled(true);
                                                actionBar.setHomeButtonEnabled(true);
                                                actionBar.setDisplayShowHomeEnabled(true);
                                                actionBar.setDisplayShowTitleEnabled(true);
                                            }

                                            OutputBinding binding2 = this.binding;

                                            // Both buttons share InputButtonListener, told apart
                                            // by the int argument: 0 for Cancel and 1 for OK.
                                            binding2.buttonCancel.setOnClickListener(new InputButtonListener(this, 0));

                                            OutputBinding binding4 = this.binding;

                                            binding4.buttonOk.setOnClickListener(new InputButtonListener(this, 1));

                                            AppEnvironment appEnv = new AppEnvironment(this, 9);
                                            // Storage roots for the spinner; the list below is
                                            // filled from the first root, so this list must not be
                                            // empty.
                                            ArrayList roots = appEnv.listStorageRoots();

                                            ArrayAdapter adapter = new ArrayAdapter<>(
                                                    this,
                                                    R.layout.my_spinner_item,
                                                    roots
                                            );
                                            adapter.setDropDownViewResource(R.layout.my_spinner_drop_down);
                                            OutputBinding binding6 = this.binding;

                                            ((AppCompatSpinner) binding6.storageSpinner).setAdapter(adapter);
                                            int index = 0;
                                            // The first file list always comes from the root at
                                            // position 0, matching the spinner's initial
                                            // selection.
                                            ArrayList filePaths = appEnv.listDataFiles(((BackupLocation) roots.get(index)).path);
                                            OutputBinding binding7 = this.binding;

                                            ((AppCompatSpinner) binding7.storageSpinner).setOnItemSelectedListener(
                                                    new ItemSelectedListener(this, 3)
                                            );

                                            OutputBinding binding8 = this.binding;

                                            RecyclerView recyclerView = (RecyclerView) binding8.recycleViewInput;
                                            // The layout size does not depend on the adapter
                                            // contents.
                                            recyclerView.setHasFixedSize(true);

                                            Context context = getApplicationContext();
                                            LinearLayoutManager llmInput = new LinearLayoutManager(context);
                                            int orientation = LinearLayoutManager.VERTICAL;
                                            llmInput.setOrientation(orientation);

                                            recyclerView.setLayoutManager(llmInput);

                                            Context ctx = getApplicationContext();
                                            // The divider uses the same vertical orientation as
                                            // the layout manager.
                                            DividerItemDecoration divider = new DividerItemDecoration(ctx, orientation);
                                            recyclerView.addItemDecoration(divider);

                                            FileRecyclerAdapter adapter2 = new FileRecyclerAdapter(filePaths);
                                            recyclerView.setAdapter(adapter2);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above failed; the message names the missing view's resource.
        String missingId = inflated.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        throw exception;
    }

    @Override
    public final void onResume() {
        super.onResume();
        App app = App.instance;
        // Consumes App's flag set in App.onStart. Clearing it here, whether or not a prompt was
        // shown, means only the first activity resumed after returning to the foreground asks for
        // the password.
        if (app.loginRequired) {
            this.presenter = new FingerprintLoginPresenter(this, this);
            FingerprintLoginPresenter loginPresenter = this.presenter;
            loginPresenter.showPasswordDialog();
        }
        app.loginRequired = false;
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Keeps only the uiMode from the override, which carries the night mode, and takes
            // every other setting from the base context's configuration.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's Up button, closes the screen without setting a
        // result.
        finish();
        return true;
    }
}
