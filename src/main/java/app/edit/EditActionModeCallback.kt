/*
 * Runs the contextual edit menu for an ItemListFragment. Creating the mode inflates the menu and
 * stores the mode on the fragment, and ending it resets the adapter's selection, releases the
 * pager hold and clears that reference. Paste and sort work without a selected row. Delete, edit,
 * copy and cut act on the item at the adapter's selectedPosition and do nothing when no row is
 * selected. Copy and cut store the item in App.instance.copyData, where the fragment's paste code
 * later reads it.
 */
package app.edit

import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.backup.CopyData
import app.backup.CopyType
import app.backup.ItemData
import app.backup.NodeType
import app.dialog.ConfirmDialogFragment
import app.dialog.FolderNameDialogFragment
import app.dialog.SortDialogFragment
import app.dialog.SortResultListener
import app.pager.PagerFragment
import app.util.ToastHolder
import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.data.App

/**
 * 編集用アクションモードのコールバック
 */
class EditActionModeCallback(private val fragment: ItemListFragment) : ActionMode.Callback {

    /**
     * Runs each time the mode is prepared, so the paste item is shown only while
     * App.instance.copyData holds a copied or cut item.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        val container = App.instance
        ItemListFragment.setPasteMenuVisible(mode, container.copyData != null)
        return true
    }

    /**
     * Every row is redrawn so the selection highlight disappears. setHolding(false) undoes the
     * setHolding(true) from ItemListFragment.startActionMode. Clearing fragment.actionMode turns
     * later setPasteMenuVisible calls from the fragment into no-ops.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        val binding = fragment.binding!!
        val adapter = binding.list.adapter as ItemDataAdapter
        adapter.selectionEnabled=false
        adapter.selectedPosition = RecyclerView.NO_POSITION
        adapter.notifyDataSetChanged()
        (fragment.parentFragment as? PagerFragment)?.setHolding(false)
        fragment.actionMode = null
    }

    /**
     * Every branch returns true, so the click counts as handled even when no row is selected and
     * nothing happens.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {
        val binding = fragment.binding!!
        val adapter = binding.list.adapter as ItemDataAdapter
        if (item != null && item.itemId == R.id.menu_paste) {
            //貼り付けの選択
            fragment.pasteClipboardItems()
            return true
        } else if (item != null && item.itemId == R.id.menu_sort) {
            //ソートの選択
            val callback = SortCallback(fragment)
            val newInstance = SortDialogFragment()
            // The result listener is tied to the fragment's view lifecycle, so it is dropped when
            // that view is destroyed.
            fragment.parentFragmentManager
                .setFragmentResultListener(
                    "request_key_sort_dialog",
                    fragment.viewLifecycleOwner,
                    SortResultListener(callback, 1)
                )
            newInstance.show(fragment.parentFragmentManager, "checkDialog")
            return true
        } else {
            // NO_POSITION is -1, so a negative position means no row is selected.
            var position = adapter.selectedPosition
            if (position < 0) {
                return true
            }
            // The cast assumes every entry in adapter.items is an ItemData.
            val data = adapter.items[position] as ItemData
            if(item!=null) {
                if (item.itemId == R.id.menu_delete) {
                    //削除の選択
                    val message = fragment.getString(R.string.msg_qes_delete, data.name)
                    // Deletion is handed to DeleteCallback through a confirmation dialog rather
                    // than done here.
                    ConfirmDialogFragment.show(
                        fragment,
                        DeleteCallback(data, adapter, fragment, 0),
                        message,
                        data.id.toString()
                    )
                } else if (item.itemId == R.id.menu_edit) {
                    //編集の選択
                    if (data.type == NodeType.Folder) {
                        FolderNameDialogFragment.show(
                            fragment,
                            FolderCallback(data, adapter),
                            data.id,
                            data.name
                        )
                    } else {
                        ItemEditActivity.start(fragment.requireActivity(), data.id, fragment.itemId)
                    }
                } else if (item.itemId == R.id.menu_copy) {
                    //アイテムのコピー
                    App.instance.copyData = CopyData(data, CopyType.Copy)
                    ItemListFragment.setPasteMenuVisible(mode, true)
                    val message = fragment.getString(R.string.msg_edit_copy_done, data.name)
                    ToastHolder.showToast(fragment.requireContext(), message, Toast.LENGTH_SHORT)
                    // Rebuilds the activity's options menu now that copyData has changed.
                    fragment.requireActivity().invalidateOptionsMenu()
                } else if (item.itemId == R.id.menu_cut) {
                    //アイテムの切り取り
                    App.instance.copyData = CopyData(data, CopyType.Cut)
                    ItemListFragment.setPasteMenuVisible(mode, true)
                    val message = fragment.getString(R.string.msg_edit_cut_done, data.name)
                    ToastHolder.showToast(fragment.requireContext(), message, Toast.LENGTH_SHORT)
                    fragment.requireActivity().invalidateOptionsMenu()
                }
            }
            return true
        }
    }

    /**
     * Storing the mode lets the fragment reach its menu, for example to hide the paste item after
     * pasting.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater?.inflate(R.menu.list_edit, menu)
        fragment.actionMode = mode
        return true
    }

}
