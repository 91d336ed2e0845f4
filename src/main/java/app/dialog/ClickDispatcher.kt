/*
 * Routes clicks from many dialogs and list adapters through one View.OnClickListener, choosing the
 * behavior by the integer clickType fixed at construction. callerObj and obj are cast per type, so
 * each caller must pass exactly the pair its type expects. Selection types store the clicked
 * position and redraw the whole list. Picker and search types forward the clicked item to the
 * adapter's listener. Dialog types dismiss the dialog and notify the host.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.edit.ItemDataAdapter
import app.edit.EditViewHolder
import app.node.NodeAdapter
import app.node.NodeViewHolder
import app.node.UserAdapter
import app.output.OutputListAdapter
import app.output.OutputRowHolder
import search.SearchAdapter
import search.SearchViewHolder
import app.bralarix.FileRecyclerAdapter
import app.bralarix.FileRowHolder
import jp.gr.java_conf.s_jachi.pmanager.interfaces.FragmentEvent
import jp.gr.java_conf.s_jachi.pmanager.interfaces.FragmentEventListener

/**
 * 各種OnClickListenerを集約するクラス
 * @param callerObj `Object`型 メインクラス
 * @param clickType `int`型 メインクラスの型
 * @param obj `Object`型　クリックイベント処理で使用されるオブジェクト
 */
class ClickDispatcher(private val callerObj: Any, private val clickType: Int,
                      private val obj: Any): View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            // Cancel path of the password re-entry dialog: it dismisses first, then reports false
            // to the fragment's host.
            TYPE_CHECK_PASSWORD -> {
                val caller = callerObj as CheckPasswordDialogFragment
                val dialog = obj as AlertDialog
                val listener = caller.context as CheckPasswordDialogListener
                dialog.dismiss()
                listener.onPasswordChecked(false)
            }
            TYPE_LOGIN -> {
                val adapter = callerObj as LoginItemAdapter
                val holder = obj as LoginItemViewHolder
                // Stores the row the holder currently occupies and redraws every row, so both the
                // old and the new selection refresh.
                adapter.selectedIndex = holder.bindingAdapterPosition
                adapter.notifyDataSetChanged()
            }
            TYPE_FRAGMENT_EVENT -> {
                // The re-login dialog's host receives OnReloginCancel with argument 0 before the
                // dialog closes.
                val activity = (callerObj as LoginPasswordDialogFragment).context as FragmentEventListener
                val dialog = obj as AlertDialog
                activity.onFragmentEvent(FragmentEvent.OnReloginCancel, 0)
                dialog.dismiss()
            }
            TYPE_SORT_DIALOG -> {
                val caller = callerObj as SortDialogFragment
                val dialog = obj as AlertDialog
                val bundle = Bundle()
                //結果をフラグメントに渡す
                bundle.putBoolean("ascend", caller.binding!!.radioButtonAscend.isChecked)
                bundle.putBoolean("sub", caller.binding!!.checkBoxSubFolder.isChecked)
                // The sort fragment reads the two flags under the keys "ascend" and "sub" from
                // this result; binding must still be non-null when the button is tapped.
                caller.parentFragmentManager.setFragmentResult("request_key_sort_dialog", bundle)
                //ダイアログを閉じる
                dialog.dismiss()
            }
            TYPE_WEB_LIST -> {
                val adapter = callerObj as FileRecyclerAdapter
                val viewHolder = obj as FileRowHolder
                adapter.selectedIndex = viewHolder.bindingAdapterPosition
                adapter.notifyDataSetChanged()
            }
            TYPE_ITEMEDIT -> {
                val pos = (obj as EditViewHolder).bindingAdapterPosition
                val adapter = callerObj as ItemDataAdapter
                // With selection enabled, a tap only moves the highlight; otherwise the tapped
                // item goes to itemListener.
                if (adapter.selectionEnabled) {
                    adapter.selectedPosition = pos
                    adapter.notifyDataSetChanged()
                } else {
                    // The range check skips a tap on a holder with no valid position, such as -1
                    // while the list is changing, and also skips when no listener is set.
                    if (pos >= 0 && pos < adapter.items.size && adapter.itemListener != null) {
                        adapter.itemListener!!.onItemClick(v!!, adapter.items[obj.bindingAdapterPosition])
                    }
                }
            }
            TYPE_PICKER_NODE -> {
                val holder = callerObj as NodeViewHolder
                val adapter = obj as NodeAdapter
                val pos = holder.bindingAdapterPosition
                if (pos >= 0 && pos < adapter.items.size && adapter.listener != null) {
                    adapter.listener!!.onItemClick(v!!, adapter.items[holder.bindingAdapterPosition])
                }
            }
            // The user picker reuses NodeViewHolder for its rows but keeps the usual order, with
            // the adapter as callerObj.
            TYPE_PICKER_USER -> {
                val adapter = callerObj as UserAdapter
                val viewHolder = obj as NodeViewHolder
                val pos = viewHolder.bindingAdapterPosition
                if (pos >= 0 && pos < adapter.items.size && adapter.listener != null) {
                    adapter.listener!!.onItemClick(v!!, adapter.items[pos])
                }
            }
            TYPE_OUTPUT_ITEM -> {
                val adapter = callerObj as OutputListAdapter
                val holder = obj as OutputRowHolder
                adapter.selectedIndex = holder.bindingAdapterPosition
                adapter.notifyDataSetChanged()
            }
            else -> { //TYPE_RESULT
                // Also handles TYPE_RESULT. As with the node picker, callerObj is the holder and
                // obj the adapter.
                val viewHolder = callerObj as SearchViewHolder
                // Any clickType outside 0 to 8 lands in this branch, so such a caller must pass a
                // SearchViewHolder and a SearchAdapter.
                val adapter = obj as SearchAdapter
                val pos = viewHolder.bindingAdapterPosition
                if (pos >= 0 && pos < adapter.items.size && adapter.listener != null) {
                    adapter.listener!!.onItemClick(v!!, adapter.items[pos])
                }
            }
        }
    }
    /**
     * These are the clickType codes matched in onClick; a new code needs its own branch, or it
     * falls into the search-result branch.
     */
    companion object {
        //ClickListener用の型指定
        const val TYPE_CHECK_PASSWORD = 0 //パスワード再確認ダイアログのキャンセルボタン
        const val TYPE_LOGIN = 1
        const val TYPE_FRAGMENT_EVENT = 2 //再ログインのキャンセル
        const val TYPE_SORT_DIALOG = 3 //ソート条件を結果として渡す
        const val TYPE_WEB_LIST = 4
        const val TYPE_ITEMEDIT = 5
        const val TYPE_PICKER_NODE = 6
        const val TYPE_PICKER_USER = 7
        const val TYPE_OUTPUT_ITEM = 8
        const val TYPE_RESULT = 9 //検索結果一覧
    }
}
