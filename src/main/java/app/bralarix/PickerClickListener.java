/*
 * Handles clicks for FileInputPickerActivity, with the type fixed at construction choosing the
 * action. Type 0 closes the activity. Any other type opens the system document picker for any
 * openable file, and the result comes back to the activity with request code 42.
 */
package app.bralarix;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputPickerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PickerClickListener implements View.OnClickListener {

    public final FileInputPickerActivity activity;
    public final int type;

    public PickerClickListener(FileInputPickerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.type;
        FileInputPickerActivity fileInputPickerActivity = this.activity;
        // Only 0 is special; every other value, including negative ones, takes the picker branch.
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(fileInputPickerActivity, "this$0");
                fileInputPickerActivity.finish();
            }
            break;
            default: {
                Intrinsics.checkNotNullParameter(fileInputPickerActivity, "this$0");
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                try {
                    // The result is delivered to the activity's onActivityResult with request code
                    // 42, so that handler must check the same code.
                    fileInputPickerActivity.startActivityForResult(intent, 42);
                } catch (Exception e) {
                    Toast.makeText(fileInputPickerActivity, R.string.msg_error_open_file_picker, Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }
}
