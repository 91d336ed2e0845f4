/*
 * Handles the folder-name dialog's OK for folder data, either renaming it or creating a child
 * folder. It then refreshes the list and starts a save.
 */
package app.edit

import app.backup.BackupLauncher
import app.backup.ItemData
import app.backup.NodeType
import jp.gr.java_conf.s_jachi.pmanager.data.App

/**
 * OK of FolderNameDialogFragment. With data's own id it renames that folder; with id -1 it makes
 * a new folder of that name inside data. The tree is saved.
 */
class FolderCallback(
    private val data: ItemData,
    private val adapter: ItemDataAdapter
) : (Int, String) -> Unit {

    override fun invoke(id: Int, name: String) {
        val profile = App.instance.profile ?: return
        // Any id other than data.id, not only -1, creates a new folder.
        if (id == data.id) {
            data.name = name
            profile.changeListeners.notifyChanged()
        } else {
            val folder = ItemData(profile.nextId(), name, "", null, NodeType.Folder, null)
            // The new folder gets a fresh id from profile.nextId and is attached under data by its
            // id.
            profile.attach(folder, data.id)
        }
        adapter.notifyDataSetChanged()
        BackupLauncher.launchSave()
    }
}
