/*
 * Hosts the export screen: it shows a selection fragment in the output container, then writes app
 * data either to a file path or to a document the user creates through the system picker.
 * startOutput picks the route, and a path that already exists waits on a confirmation dialog
 * before saveFile runs. Picker results arrive in onActivityResult under request code 43. In
 * saveFile, a pdt path is copied at once, while any other path is handed to a background job
 * behind a waiting fragment. internalFileName and isXmlMode decide what gets written and are only
 * read here. Every result ends in finish, which applies a fade transition.
 */
package jp.gr.java_conf.s_jachi.pmanager.output;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;


import com.google.android.material.appbar.AppBarLayout;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.dialog.CheckPasswordDialogListener;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ConfirmDialogFragment;
import app.xml.XmlEncodingFixer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import app.callback.CheckResultHandler;
import interfaces.OnOutputClickListener;

import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;
import app.notify.TransitionHelper;

import app.output.OutputSelectFirstFragment;
import app.output.SuspendCheckJob;
import app.output.WaitingFragment;

import support.ActivityOutputBinding;

import app.util.ToastHolder;

import androidx.viewbinding.ViewBindings;

public final class FileOutputActivity extends AppCompatActivity implements OnOutputClickListener, CheckResultHandler, LoginResultListener, CheckPasswordDialogListener {
    /**
     * Holds the views found in onCreate; it is unset until then and is read through a
     * not-initialized check.
     */
    public ActivityOutputBinding binding;
    /**
     * Name of the app-private file that both the pdt copy and the non-XML picker copy open with
     * openFileInput.
     */
    public String internalFileName = "";
    /**
     * When true, a picker result is filled with XML text from XmlEncodingFixer instead of a copy
     * of internalFileName.
     */
    public boolean isXmlMode;

    /**
     * Set only while a login prompt started in onResume is pending; onLoginResult clears it, and
     * onPasswordChecked forwards to it only while it is set.
     */
    public FingerprintLoginPresenter presenter;

    /**
     * The request code is not checked, so any dialog result that arrives here saves to the path it
     * carries.
     */
    @Override
    public void onDialogResult(int requestCode, String filePath) {
        saveFile(filePath);
    }

    /**
     * Routes on the extension of the path. For a.pdt the extension is "pdt", so the file is copied
     * right here. For b.xml, or for a name with no dot (extension ""), the work goes to
     * SuspendCheckJob.
     */
    public void saveFile(String absPath) {
        File f = new File(absPath);
        String type = FilesKt.getExtension(f);
        boolean saved = false;
        // compareTo equal to 0 is an exact, case-sensitive match, so an extension like "PDT" takes
        // the job route.
        if (type.compareTo("pdt") == 0) {
            try (FileInputStream ifp = openFileInput(internalFileName);
                 FileOutputStream ofp = new FileOutputStream(f)) {
                FileChannel ic = ifp.getChannel();
                FileChannel oc = ofp.getChannel();
                // Copies the internal file from offset 0 for its full size into the target file
                // through their channels.
                ic.transferTo(0, ic.size(), oc);
                // These closes run before the media scan, and try-with-resources closes the
                // streams again on exit.
                ic.close();
                ifp.close();
                oc.close();
                ofp.close();
                App app = App.instance;
                // Asks the media scanner to index the new file so it shows up to other apps; no
                // MIME type or completion callback is given.
                MediaScannerConnection.scanFile(app.getApplicationContext(), new String[]{f.getPath()}, null, null);
                // Set only after the copy and the scan request get through; any exception leaves
                // it false, and the toast then reports an error.
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs whether the copy worked or not, and this call also closes the screen.
            showResultToast(absPath, saved);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
            WaitingFragment fr = new WaitingFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The waiting screen replaces the selection UI while the job runs; this activity is
            // passed to the job, which reports back through showResultToast.
            transaction.replace(R.id.output_layout, fr, null);
            transaction.commit();
            FileOutputActivity handler = this;
            String path = f.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
            SuspendCheckJob job = new SuspendCheckJob(path, handler);
            // The job runs on the IO dispatcher in GlobalScope, so it is not tied to this
            // activity's lifecycle and keeps running after the activity finishes.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, job);
        }

    }

    /**
     * Names the storage in the success message by whether the path contains the app's storage
     * path: such a path gets the internal-storage label, and any other path gets the SD-card
     * label. Picker failures pass an empty path, which only reaches the error branch, where the
     * path is not used.
     */
    public void showResultToast(String absPath, boolean saved) {
        Toast toast;
        App app = App.instance;
        int internalIndex = absPath.indexOf(app.getStoragePath());
        if (saved) {
            int i = internalIndex >= 0 ? R.string.Internal_storage : R.string.sd_card;
            String str = getString(R.string.msg_output_success, getString(i));
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(getApplicationContext(), R.string.msg_output_error, Toast.LENGTH_SHORT);
        }
        toast.show();
        // Every outcome, success or failure, closes the screen.
        finish();
    }

    /**
     * Forwards the password check to the pending presenter, if a login prompt is still open.
     */
    @Override
    public void onPasswordChecked(boolean isBlocked) {
        FingerprintLoginPresenter task = presenter;
        if (task != null) task.handleLoginResult(isBlocked);
    }

    @Override
    public void finish() {
        super.finish();
        // From API 34 the fade is applied through TransitionHelper; older versions set the fade_in
        // and fade_out pair directly.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onLoginResult(boolean allowed) {
        // A refused login returns RESULT_OK to the caller with the text extra "login_reload" and
        // closes the screen. Either way the presenter reference is dropped afterwards.
        if (!allowed) {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, "login_reload");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        presenter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 43 is the code startOutput uses for the create-document picker. Other codes are ignored,
        // and a cancelled pick or a missing Uri does nothing and leaves the screen open.
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i("output", "Uri: " + uri);
                    if (isXmlMode) {
                        XmlEncodingFixer builder = new XmlEncodingFixer(true);
                        ContentResolver contentResolver = getContentResolver();
                        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
                        boolean written = false;
                        try {
                            // A null XML string counts as a failure, the same as a missing output
                            // stream.
                            String xmlStr = builder.normalizeXmlForShiftJis();
                            if (xmlStr != null) {
                                OutputStream os = contentResolver.openOutputStream(uri);
                                // a picker target without a stream is reported as an error
                                if (os != null) {
                                    try (OutputStream out = os;
                                         Writer writer = new BufferedWriter(new OutputStreamWriter(out, "SJIS"))) {
                                        writer.write(xmlStr);
                                    }
                                    written = true;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as an unsupported charset or a stream error, is
                            // only logged, and written stays false.
                            String message = e.getMessage();
                            if (message == null) message = "";
                            Log.d("idxXmlWriter", message);
                        }
                        // On failure the error toast is shown and the screen closes; the picker
                        // success toast below is skipped.
                        if (!written) {
                            showResultToast("", false);
                            return;
                        }
                    } else {
                        ContentResolver resolver = getContentResolver();
                        Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");
                        boolean copied = false;
                        try {
                            // The internal file is opened first, so a missing internal file fails
                            // before the picker target is opened.
                            FileInputStream ifp = openFileInput(internalFileName);
                            OutputStream ofp = resolver.openOutputStream(uri);
                            if (ofp != null) {
                                try (OutputStream out = ofp; FileInputStream fin = ifp) {
                                    // Copies in 8192-byte chunks until the internal file is
                                    // exhausted.
                                    ByteStreamsKt.copyTo(fin, out, 8192);
                                }
                                copied = true;
                            } else {
                                // With no target stream the try-with-resources block is skipped,
                                // so the already opened internal file must be closed here.
                                ifp.close();
                            }
                        } catch (Exception e) {
                            String message = e.getMessage();
                            if (message == null) message = "";
                            Log.d("pickerOut", message);
                        }
                        if (!copied) {
                            showResultToast("", false);
                            return;
                        }
                    }
                    // The shared ToastHolder slot keeps one toast at a time: any earlier toast is
                    // cancelled before the success toast replaces it.
                    Toast previous = ToastHolder.toast;
                    if (previous != null) {
                        previous.cancel();
                    }
                    ToastHolder.toast = Toast.makeText(this, R.string.msg_output_picker_success, Toast.LENGTH_LONG);
                    Toast current = ToastHolder.toast;
                    if (current != null) {
                        current.show();
                    }
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_output, null, false);
        int i = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(viewInflate, R.id.appBarLayout);
        if (appBarLayout != null) {
            i = R.id.output_layout;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(viewInflate, R.id.output_layout);
            if (frameLayout != null) {
                i = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(viewInflate, R.id.toolbar);
                if (toolbar != null) {
                    CoordinatorLayout root = (CoordinatorLayout) viewInflate;
                    this.binding = new ActivityOutputBinding(root, appBarLayout, frameLayout, toolbar);
                    setContentView(root);
                    ActivityOutputBinding outputBinding = this.binding;
                    if (outputBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Toolbar toolbar2 = (Toolbar) outputBinding.toolbar;
                    Intrinsics.checkNotNullExpressionValue(toolbar2, "toolbar");
                    setSupportActionBar(toolbar2);
                    ActionBar actionBar = getSupportActionBar();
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
                    // The selection fragment is added only on a fresh start. After recreation the
                    // fragment manager restores whatever fragment was showing, such as the waiting
                    // screen.
                    if (savedInstanceState == null) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.output_layout, new OutputSelectFirstFragment(), "fileSelect");
                        transaction.commit();
                        return;
                    }
                    return;
                }
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 with a first result not granted shows the missing-write-permission
        // toast. An empty result array, as from an interrupted request, is ignored.
        if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && requestCode == 2) {
            Context context = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            Toast previous = ToastHolder.toast;
            if (previous != null) {
                previous.cancel();
            }
            ToastHolder.toast = Toast.makeText(context, R.string.msg_req_write_exstrage_none, Toast.LENGTH_LONG);
            Toast current = ToastHolder.toast;
            if (current != null) {
                current.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App app = App.instance;
        // The flag is read and then cleared, so the password dialog appears once per time the flag
        // is set, not on every resume.
        if (app.loginRequired) {
            presenter = new FingerprintLoginPresenter(this, this);
            FingerprintLoginPresenter task = presenter;
            if (task != null) task.showPasswordDialog();
        }
        app.loginRequired = false;
    }

    /**
     * Returns false only when an existing file needs overwrite confirmation. The picker route
     * returns true even when the picker could not be launched, after showing an error toast.
     */
    public boolean startOutput(String filename, boolean isPickerMode) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        if (isPickerMode) {
            // Asks the system to create an openable document of any type, with filename offered as
            // the suggested name; the result comes back to onActivityResult as 43.
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.TITLE", filename);
            try {
                startActivityForResult(intent, 43);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.msg_error_open_file_picker, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        File file = new File(filename);
        if (file.exists()) {
            String message = getString(R.string.file_output_msg_overwrite);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            // Nothing is written yet: saving waits for the confirmation dialog, which is given the
            // path and code 4.
            ConfirmDialogFragment.newInstance(message, filename, 4).show(getSupportFragmentManager(), "check");
            return false;
        }
        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
        saveFile(path);
        return true;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        finish();
        return true;
    }
}
