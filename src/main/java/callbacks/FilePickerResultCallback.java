/*
 * Runs when the picker returns. It gets the file's display name, picks the kind from its extension
 * and hands the file to XmlFileReader or BackupManager. On success it runs
 * ImportCompletionRunnable with "xml" or "pdt"; every failure only shows a toast and leaves App as
 * it was. All toasts go through the shared ToastHolder.
 */
package callbacks;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import java.io.File;
import java.util.Locale;

import app.backup.BackupManager;
import app.backup.TreeStore;
import app.util.ToastHolder;
import app.work.ViewController;
import app.xml.XmlFileReader;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import tasks.ImportCompletionRunnable;

/**
 * Result of the system file picker of FileInputSelectActivity ("folder" tab). The kind is told
 * by the file name: .xml is read (Shift_JIS) into App.secondaryProfile, .pdt is copied in as the
 * newest backup; any other file is refused.
 */
public final class FilePickerResultCallback implements ActivityResultCallback<Uri> {
    public final FileInputSelectActivity activity;

    public FilePickerResultCallback(FileInputSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri uri) {
        // A null uri is ignored and no message is shown.
        if (uri == null) {
            return;
        }
        String name = new ViewController(uri, activity).getDisplayName();
        if (name == null || name.isEmpty()) {
            showToast(R.string.msg_input_error);
            return;
        }
        // The extension is the text after the last dot, lower-cased, so "Data.XML" gives "xml".
        // The tests below are substring matches, and xml is tried first.
        String ext = FilesKt.getExtension(new File(name)).toLowerCase(Locale.ENGLISH);
        if (StringsKt.contains(ext, "xml", false)) {
            XmlFileReader loader = new XmlFileReader();
            loader.uri = uri;
            loader.contentResolver = activity.getContentResolver();
            TreeStore tree = loader.parseFromUri();
            if (tree == null) {
                showToast(R.string.msg_input_error);
                return;
            }
            // Set only after a successful parse, so a failed read keeps any earlier import.
            App.instance.secondaryProfile = tree;
            new ImportCompletionRunnable(activity, "xml").run();
        } else if (StringsKt.contains(ext, "pdt", false)) {
            if (!new BackupManager(activity).importFromUri(activity.getContentResolver(), uri)) {
                showToast(R.string.msg_input_error);
                return;
            }
            showToast(R.string.msg_input_success);
            new ImportCompletionRunnable(activity, "pdt").run();
        } else {
            showToast(R.string.msg_select_file_error);
        }
    }

    /**
     * Cancels any toast still on screen from an earlier call, so the new message replaces it at
     * once.
     */
    private void showToast(int msgId) {
        if (ToastHolder.toast != null) {
            ToastHolder.toast.cancel();
        }
        ToastHolder.toast = Toast.makeText(activity, msgId, Toast.LENGTH_LONG);
        ToastHolder.toast.show();
    }
}
