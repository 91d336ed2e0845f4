/*
 * Runs as a (String) -> Unit handler. With a loaded profile, it clears the clipboard entry if that
 * entry lies in the deleted subtree, resets the adapter selection, removes the node and starts a
 * save.
 */
package app.edit

import androidx.recyclerview.widget.RecyclerView
import app.backup.BackupLauncher
import app.backup.ItemData
import jp.gr.java_conf.s_jachi.pmanager.data.App

/**
 * OK of the delete confirmation: removes the folder or item with everything below it, drops a
 * copied or cut entry that lay inside it, and saves.
 */
class DeleteCallback(
    private val data: ItemData,
    private val adapter: ItemDataAdapter,
    private val fragment: ItemListFragment,
    /** Where the delete comes from: 0 = the edit mode of the folder list (the only caller). */
    val mode: Int = 0
) : (String) -> Unit {

    override fun invoke(tag: String) {
        val app = App.instance
        // Without a profile, nothing at all happens.
        val profile = app.profile ?: return
        val copy = app.copyData
        if (copy != null && isInside(copy.itemData, data)) {
            app.copyData = null
            ItemListFragment.setPasteMenuVisible(fragment.actionMode, false)
            fragment.requireActivity().invalidateOptionsMenu()
        }
        // The selected row is being deleted, so no position stays selected.
        adapter.selectedPosition = RecyclerView.NO_POSITION
        // remove() tells the list (changeListeners) once for the whole subtree.
        profile.remove(data, true)
        BackupLauncher.launchSave()
    }

    /**
     * Walks up the parent links from item; an item that is the folder itself also counts as
     * inside.
     */
    private fun isInside(item: ItemData, folder: ItemData): Boolean {
        var node: ItemData? = item
        while (node != null) {
            if (node === folder) return true
            node = node.parent
        }
        return false
    }
}
