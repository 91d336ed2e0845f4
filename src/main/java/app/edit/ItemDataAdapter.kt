/*
 * Lists the children of a folder and tracks one selected row while the fragment's edit mode runs.
 * A long press starts that mode and selects the row, which also enables dragging in
 * ItemDragCallback.
 */
package app.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.backup.ItemData
import app.backup.NodeType
import app.dialog.ClickDispatcher
import app.listener.ItemListener
import jp.gr.java_conf.s_jachi.pmanager.R

/**
 * フォルダの中身 (フォルダとアイテム) のリストのアダプタ。
 * タップは ClickDispatcher (TYPE_ITEMEDIT) へ、長押しは編集モードの開始。
 */
class ItemDataAdapter(private val fragment: ItemListFragment, val items: MutableList<ItemData>) :
    RecyclerView.Adapter<EditViewHolder>() {

    var itemListener: ItemListener? = null

    //編集モード中は行の選択
    var selectionEnabled = false
    /**
     * Row index of the selection, kept in step by ItemDragCallback when rows move.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_data_row, parent, false)
        val holder = EditViewHolder(view)
        holder.rowLayout.setOnClickListener(ClickDispatcher(this, ClickDispatcher.TYPE_ITEMEDIT, holder))
        holder.rowLayout.setOnLongClickListener {
            val pos = holder.bindingAdapterPosition
            // A holder not bound to a position, e.g. during removal, leaves the long press
            // unconsumed.
            if (pos == RecyclerView.NO_POSITION) return@setOnLongClickListener false
            if (fragment.actionMode == null) {
                fragment.startActionMode()
            }
            // Selection follows only when the edit mode is running.
            if (fragment.actionMode != null) {
                selectionEnabled = true
                selectedPosition = pos
                // The whole list is rebound so that the previously selected row loses its
                // highlight too.
                notifyDataSetChanged()
            }
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: EditViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.icon.setImageResource(
            if (item.type == NodeType.Folder) R.drawable.ic_folder else R.drawable.ic_item
        )
        // With selection off, no row is shown selected, even if selectedPosition still holds an
        // index.
        holder.rowLayout.isSelected = selectionEnabled && position == selectedPosition
    }
}
