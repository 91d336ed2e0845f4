/*
 * Finishes the import screen with RESULT_OK and an intent carrying the imported kind, so the
 * screen that started the import can tell which kind ran.
 */
package tasks;

import android.app.Activity;
import android.content.Intent;

import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity;

/**
 * Ends FileInputSelectActivity after an import, returning the imported kind as extra "ext"
 * ("xml": the tree waits in App.secondaryProfile; "pdt": copied in as the newest backup).
 */
public final class ImportCompletionRunnable implements Runnable {
    public final FileInputSelectActivity activity;
    public final String ext;

    public ImportCompletionRunnable(FileInputSelectActivity activity, String ext) {
        this.activity = activity;
        this.ext = ext;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("ext", ext);
        // The result is set before finish so that it is delivered when the activity closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
