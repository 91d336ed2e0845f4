/*
 * Handles the two buttons of FileInputActivity by type. OK reads the selection from the list's
 * adapter and hands the path back through setResult before finishing.
 */
package app.bralarix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.gr.java_conf.s_jachi.pmanager.input.FileInputActivity;

/**
 * Buttons of FileInputActivity: 0 = Cancel closes the screen; 1 = OK returns the chosen file's
 * path as extra "file" (nothing happens while no file is chosen).
 */
public final class InputButtonListener implements View.OnClickListener {
    public final FileInputActivity activity;
    public final int type;

    public InputButtonListener(FileInputActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Any type other than 0 acts as OK.
        if (type == 0) {
            activity.finish();
            return;
        }
        RecyclerView.Adapter<?> adapter = activity.binding.recycleViewInput.getAdapter();
        // The instanceof check gives null for any other adapter or for none, which then behaves
        // like no selection: the screen stays open.
        FileEntry entry = adapter instanceof FileRecyclerAdapter ? ((FileRecyclerAdapter) adapter).getSelectedItem() : null;
        if (entry == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("file", entry.path);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
