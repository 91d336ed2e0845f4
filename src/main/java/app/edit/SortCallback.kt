/*
 * Looks up the fragment's node in the loaded profile, has ItemListPresenter sort it, then notifies
 * the profile's change listeners before the save is launched.
 */
package app.edit

import app.backup.BackupLauncher
import app.backup.ItemData
import jp.gr.java_conf.s_jachi.pmanager.data.App
import ui.listeners.ItemListPresenter

/**
 * Result of SortDialogFragment: sorts the shown folder (and, with sub, every folder below it)
 * ascending or descending, then saves.
 */
class SortCallback(private val fragment: ItemListFragment) : (Boolean, Boolean) -> Unit {

    override fun invoke(ascend: Boolean, sub: Boolean) {
        // Does nothing without a loaded profile or when the fragment's id has no node.
        val profile = App.instance.profile ?: return
        val folder = profile.nodeMap[fragment.itemId] as ItemData? ?: return
        ItemListPresenter().sort(folder, ascend, sub)
        profile.changeListeners.notifyChanged()
        BackupLauncher.launchSave()
    }
}
