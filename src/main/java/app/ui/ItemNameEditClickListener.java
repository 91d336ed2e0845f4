/*
 * Saves or cancels the edit of four field labels in the name editor screen. On save (index 0), the
 * labels go either back to the calling activity as a string list result, or straight into the
 * shared profile's item list, which is then saved. Any other index just closes the screen.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.backup.BackupLauncher;
import app.backup.ItemData;
import app.backup.TreeStore;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import jp.gr.java_conf.s_jachi.pmanager.ItemNameEditActivity;

public final class ItemNameEditClickListener implements View.OnClickListener {

    public final int index;
    public final ItemNameEditActivity activity;

    public ItemNameEditClickListener(final ItemNameEditActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (this.index) {
            case 0: {
                // A non-empty idNames means the names go back to the caller as a result. It must
                // hold at least four entries, or set throws.
                if (activity.idNames != null && activity.idNames.size() > 0) {
                    // Return the edited names to the caller
                    final Intent intent = new Intent();
                    activity.idNames.set(0, String.valueOf(activity.getBinding().textEditIdName.getText()));
                    activity.idNames.set(1, String.valueOf(activity.getBinding().textEditPasswordName.getText()));
                    activity.idNames.set(2, String.valueOf(activity.getBinding().textEditItem1Name.getText()));
                    activity.idNames.set(3, String.valueOf(activity.getBinding().textEditItem2Name.getText()));
                    // The four edited names, plus any further entries of idNames, are copied into
                    // a new list and sent under the "id" extra with RESULT_OK.
                    final ArrayList result = new ArrayList<>();
                    result.addAll(activity.idNames);
                    intent.putStringArrayListExtra("id", result);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    // Store the names directly in the shared item tree and save it
                    final TreeStore store = App.instance.profile;
                    // Entries 20 to 23 of userItems hold the four labels. The list needs at least
                    // 24 entries, and each of those must be an ItemData, or get or the cast
                    // throws.
                    final List items = store.userItems;
                    ((ItemData) items.get(20)).value = String.valueOf(activity.getBinding().textEditIdName.getText());
                    ((ItemData) items.get(21)).value = String.valueOf(activity.getBinding().textEditPasswordName.getText());
                    ((ItemData) items.get(22)).value = String.valueOf(activity.getBinding().textEditItem1Name.getText());
                    ((ItemData) items.get(23)).value = String.valueOf(activity.getBinding().textEditItem2Name.getText());
                    BackupLauncher.launchSave();
                }
                // Both branches end the screen here, and the result set above reaches the caller
                // once the screen finishes.
                activity.finish();
                break;
            }
            // Cancel: no result is set, so a caller waiting for one gets RESULT_CANCELED.
            default:
                activity.finish();
                break;
        }
    }

}
