/*
 * Shows the child nodes of one folder from the current profile in a RecyclerView, with drag
 * support and an edit action mode. onViewCreated reads the folder id, registers the fragment as a
 * change and tab-change listener on the profile and builds the adapter; onDestroyView removes
 * those listeners and drops the binding. Pasting happens in two steps: pasteClipboardItems checks
 * App.instance.copyData against the shown folder, then finishPaste runs at once for a copy or
 * after confirmation for a move. finishPaste attaches the node and clears copyData. Tapping a row
 * asks the parent PagerFragment to switch to that node's id.
 */
package app.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.BackupLauncher
import app.backup.CopyType
import app.backup.ItemData
import app.backup.NodeType
import app.backup.OnChangeListener
import app.backup.PasteResult
import app.dialog.ConfirmDialogFragment
import app.divider.DividerItemDecoration
import app.listener.ItemActionListener
import app.listener.ItemIdProvider
import app.listener.ItemListener
import app.pager.PagerFragment
import app.util.ToastHolder
import app.work.ItemListBinding
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.data.App

/**
 * アイテムのリストのフラグメント
 */
class ItemListFragment : Fragment(), ItemListener,
    ItemIdProvider, ItemActionListener, OnChangeListener {

    /**
     * Title used while no folder node is loaded.
     */
    var defaultTitle="";

    /**
     * The folder node whose children are listed; it is set only when onViewCreated finds a
     * profile.
     */
    private var selectedItem: ItemData? = null

    /**
     * Non-null only between onCreateView and onDestroyView; every `binding!!` assumes the view is
     * alive.
     */
    var binding: ItemListBinding? = null

    //ItemTouchHelper
    private var touchHelper: ItemTouchHelper? = null

    //表示しているフォルダのID
    override var itemId = NO_ID


    /**
     * Set and cleared by EditActionModeCallback; null means no edit mode is running.
     */
    var actionMode: ActionMode? = null

    /**
     * Shows defaultTitle until selectedItem is set, for example when the profile was null at view
     * creation.
     */
    override val title: String
        get() = selectedItem?.name ?: defaultTitle

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ItemListBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    /**
     * Removes the same two listener registrations that onViewCreated adds, so a destroyed view
     * receives no refresh calls.
     */
    override fun onDestroyView() {
        val container = App.instance
        val profile = container.profile
        if (profile != null) {
            profile.changeListeners.listeners.remove(this@ItemListFragment)
            profile.tabChangeListeners.listeners.remove(this@ItemListFragment)
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        //引数からフォルダのIDを取得しセットする
        val args = this.arguments
        if (args != null) {
            // Bundle.getInt returns 0 when "id" is absent, so a bundle without that key yields id
            // 0, not NO_ID.
            itemId = args!!.getInt("id")
        }

        val container = App.instance

        // Without a profile, the list gets no adapter and nothing is registered; refresh handles
        // this, but itemAdapter would fail its cast.
        if (container.profile == null) {
            return
        }

        //フォルダ変更のリスナーを登録する
        val profile1 = container.profile
        if (profile1 != null) {
            profile1.changeListeners.listeners.add(this@ItemListFragment)
            profile1.tabChangeListeners.listeners.add(this@ItemListFragment)
        }
        // The folder id must exist in nodeMap; the `!!` throws otherwise, for example with NO_ID.
        val folder = container.profile!!.nodeMap[itemId]!!
        selectedItem = folder
        var list: MutableList<ItemData>? = folder.children
        // A folder with null children is shown as an empty list. That fallback list is not stored
        // back on the folder.
        if (list==null) {
            list = ArrayList<ItemData>()
        }
        val adapter = ItemDataAdapter(
            this@ItemListFragment,
            list
        )
        // Row clicks and action-mode requests from the adapter come back to this fragment.
        adapter.itemListener = this@ItemListFragment

        //アイテムのリストにアダプタをセットする
        val binding = binding!!
        val recyclerView: RecyclerView = binding.list
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        //リストのアイテム分割線
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))

        //ItemTouchHelper
        val callback = ItemDragCallback(this@ItemListFragment)
        // Attaching the helper enables the drag handling defined in ItemDragCallback.
        touchHelper = ItemTouchHelper(callback)
        touchHelper!!.attachToRecyclerView(recyclerView)
    }

    /**
     * Does nothing when the parent is not a PagerFragment.
     */
    override fun onItemClick(view: View, item: ItemData) {
        val pagerFragment = parentFragment as? PagerFragment
        pagerFragment?.setCurrentItem(item.id)
    }

    /**
     * 表示の更新
     */
    override fun refresh() {
        // Does nothing when there is no binding or no adapter.
        val binding = binding
        if (binding != null) {
            val adapter = binding.list.adapter
            if (binding.list.adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Throws if the view is gone or the list's adapter is not an ItemDataAdapter.
     */
    val itemAdapter: ItemDataAdapter
        get() {
            val binding = binding!!
            return binding.list.adapter as ItemDataAdapter
        }

    /**
     * 貼り付けの実行
     */
    fun finishPaste() {
        val container = App.instance
        val profile = container.profile
        if (profile != null) {
            val parent = profile.nodeMap.get(itemId)
            if (parent != null) {
                val app1 = App.instance
                val copy = app1.copyData
                if (copy != null) {
                    val profile1 = app1.profile
                    if (profile1 != null) {
                        val context = app1.applicationContext

                        val copiedItem = copy.itemData

                        // A cut moves the same node: it is removed from its old parent's children
                        // and attached under this folder, so its id stays the same. A copy
                        // attaches a new node built by profile1.copy.
                        if (copy.copyType == CopyType.Cut) {
                            val oldParent = copiedItem.parent
                            if (oldParent != null) {
                                oldParent.children.remove(copiedItem)
                            }
                            profile1.attach(copiedItem, parent.id)

                            //切り取り貼り付け完了メッセージ
                            val message = context.getString(R.string.msg_edit_cut_paste_done,
                                copiedItem.name
                            )
                            ToastHolder.showToast(context, message, Toast.LENGTH_SHORT)

                        } else {
                            val copyItem = profile1.copy(copiedItem)
                            profile1.attach(copyItem, parent.id)

                            //コピー貼り付け完了メッセージ
                            val message = context.getString(R.string.msg_edit_copy_paste_done,
                                copiedItem.name
                            )
                            ToastHolder.showToast(context, message, Toast.LENGTH_SHORT)
                        }
                    }
                }
                // Saving and hiding the paste item happen only when the shown folder exists in the
                // profile.
                BackupLauncher.launchSave()
                setPasteMenuVisible(actionMode, false)
            }
        }

        //ためているアイテムを空にする
        val app2 = App.instance
        // The pending item is cleared in every case, so each copy or cut can be pasted once.
        app2.copyData = null

        requireActivity().invalidateOptionsMenu()
    }

    /**
     * 貼り付け操作
     */
    fun pasteClipboardItems() {
        val itemAdapter = this.itemAdapter

        // The result stays OK only for a copy, which is pasted at once without confirmation. NONE
        // means nothing is pending; a cut ends as SAMEDATA, FOLDER_CHILD or CHECK_MOVE.
        var result = PasteResult.OK
        val container = App.instance
        val nodeList = itemAdapter.items
        val copy = container.copyData
        if (copy == null) {
            result = PasteResult.NONE
        } else if (copy.copyType == CopyType.Cut) {
            // A cut item that is already in this folder's list has nowhere to move.
            for (itemData in nodeList) {
                if (itemData.id == copy.itemData.id) {
                    val message = container.getString(R.string.msg_edit_cut_paste_none)
                    ToastHolder.showToast(container, message, Toast.LENGTH_SHORT)
                    result = PasteResult.SAMEDATA
                    break
                }
            }
            if (result != PasteResult.SAMEDATA) {
                val container1 = App.instance
                val copiedItem = copy.itemData
                if(copiedItem.type== NodeType.Folder) {
                    //移動先と移動元が同じフォルダの親子階層にないかチェック
                    val profile1 = container1.profile
                    // Walks upward from the shown folder through its parents. If the cut folder is
                    // found on that path, the move would put the folder inside itself. Example:
                    // cut folder A while showing A/B: B, then A, matches, giving FOLDER_CHILD.
                    var parent = profile1?.nodeMap?.get(itemId)
                    var isChild = false
                    while(parent!=null){
                        if(parent.id==copiedItem.id){
                            isChild = true
                            break;
                        }
                        parent=parent.parent
                    }
                    if (isChild) {
                        val message: String =
                            container1.getString(R.string.msg_folder_child_move_error)
                        val context: Context = container1
                        ToastHolder.showToast(context, message, Toast.LENGTH_SHORT)
                        result = PasteResult.FOLDER_CHILD
                    }else{
                        result = PasteResult.CHECK_MOVE
                    }
                }else{
                    result = PasteResult.CHECK_MOVE
                }
            }
        }

        when (result) {
            PasteResult.OK -> finishPaste()
            // CHECK_MOVE is set only when copyData was non-null, so the `!!` holds unless copyData
            // changes before this runs.
            PasteResult.CHECK_MOVE -> {
                //移動の確認をする
                val message = getString(R.string.msg_edit_dialog_move_item, App.instance.copyData!!.itemData.name)
                // The dialog only defers finishPaste, which reads copyData again when the user
                // confirms.
                val callback = { _: String -> finishPaste() }
                ConfirmDialogFragment.show(this@ItemListFragment, callback, message, "")
            }
            else -> {}
        }
    }

    /**
     * 編集用アクションモードを開始する
     */
    override fun startActionMode() {
        //ログイン後かチェックする
        val app2 = App.instance
        // No edit mode starts while login is still required.
        if (app2.loginRequired) {
            return
        }

        val parent = parentFragment as? PagerFragment
        if (parent != null) {
            // The hold is released in EditActionModeCallback.onDestroyActionMode.
            parent.setHolding(true)
        }
        (context as AppCompatActivity).startSupportActionMode(
            EditActionModeCallback(
                this@ItemListFragment
            )
        )
    }

    companion object {
        /**
         * Equals -1.
         */
        const val NO_ID: kotlin.Int = -0x1
        /**
         * Does nothing for a null mode. The result of findItem is used without a null check, so
         * the menu must contain menu_paste.
         */
        fun setPasteMenuVisible(mode: ActionMode?, isVisible: Boolean) {
            if (mode != null) {
                val menu = mode.menu
                val menuItem = menu!!.findItem(R.id.menu_paste)
                menuItem.isVisible = isVisible
            }
        }
    }
}
