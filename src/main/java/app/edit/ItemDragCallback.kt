/*
 * Lets rows of ItemDataAdapter be dragged up and down once selection is on. Entries in its items
 * list are swapped as the row passes others, and the tree is saved once per drag when the row is
 * dropped.
 */
package app.edit

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.backup.BackupLauncher
import java.util.Collections

/**
 * 編集モード中、長押しドラッグでフォルダ内の並びを入れ替える。離したときに保存する。
 */
class ItemDragCallback(private val fragment: ItemListFragment) : ItemTouchHelper.Callback() {

    private var moved = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled(): Boolean {
        val adapter = fragment.binding?.list?.adapter as? ItemDataAdapter ?: return false
        return adapter.selectionEnabled
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? ItemDataAdapter ?: return false
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from < 0 || to < 0) return false
        // Each step swaps the two rows involved. For example, dragging row 1 down to row 3 swaps 1
        // with 2, then 2 with 3.
        Collections.swap(adapter.items, from, to)
        // The selection moves with the dragged row: a selected row 2 moved to 3 gets
        // selectedPosition 3.
        if (adapter.selectedPosition == from) adapter.selectedPosition = to
        else if (adapter.selectedPosition == to) adapter.selectedPosition = from
        adapter.notifyItemMoved(from, to)
        moved = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Only a drag that changed the order triggers a save. The flag is reset first, ready for
        // the next drag.
        if (moved) {
            moved = false
            BackupLauncher.launchSave()
        }
    }
}
