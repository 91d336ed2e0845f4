/*
 * Asks for a folder name and hands it back through the Fragment Result API. show registers a
 * listener under "request_key_name_dialog" on the caller's parentFragmentManager, tied to the
 * caller's view lifecycle. It then shows the dialog on that same manager, so the dialog's own
 * parentFragmentManager is the one saveName posts to. The "id" and "name" arguments prefill the
 * field and are sent back with the edited text. OK and the keyboard's Done action both go through
 * saveName, which refuses an empty name and keeps the dialog open.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.databinding.DialogSetNameBinding

class FolderNameDialogFragment : DialogFragment() {

    companion object {
        /**
         * Shows the name dialog on fragment.parentFragmentManager; OK runs onOk(id, name).
         * id -1 with an empty name asks for a new folder, a folder's id and name rename it.
         */
        @JvmStatic
        fun show(fragment: Fragment, onOk: (Int, String) -> Unit, id: Int, name: String) {
            val manager = fragment.parentFragmentManager
            // Registered before show so that no result can arrive ahead of its listener; a later
            // call replaces the earlier listener for this key.
            manager.setFragmentResultListener("request_key_name_dialog",
                fragment.viewLifecycleOwner, SortResultListener(onOk, 0))
            val dialog = FolderNameDialogFragment()
            val args = Bundle()
            args.putInt("id", id)
            args.putString("name", name)
            dialog.arguments = args
            dialog.show(manager, "nameDialog")
        }
    }

    /**
     * Holds the inflated views between onCreateDialog and onDestroyView; saveName reads the typed
     * text through it.
     */
    var binding: DialogSetNameBinding? = null
    /**
     * Id returned with the name; stays -1 when the dialog has no arguments.
     */
    var itemId: Int = -1

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The OK listener set below replaces the builder's, so the dialog no longer closes on its
        // own and saveName decides when to dismiss.
        val context: Context = requireContext()
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            saveName()
        }
        //ボタン幅を設定
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE)?.let {
            // 100 dp converted to pixels and rounded: density 3.0 gives 300.
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogSetNameBinding.inflate(requireActivity().layoutInflater, null, false)
        //フォルダ名の取得(フォルダ名変更のみ、それ以外は空)
        val name = arguments?.let { bundle ->
            itemId = bundle.getInt("id")
            // A missing "name" falls back to empty, the same as for a new folder.
            bundle.getString("name") ?: ""
        } ?: ""
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        binding!!.editTextName.let {
            it.setOnEditorActionListener { _, actionId: Int, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveName()
                    return@setOnEditorActionListener true
                }
                // Other editor actions return false so the editor handles them normally.
                false
            }
            it.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus.not()) return@OnFocusChangeListener
                dialog?.window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
            it.setText(name)
            // Puts the cursor after the last character, e.g. "Work" places it at 4, so typing
            // appends.
            it.setSelection(name.length)
        }
        builder.setTitle(R.string.folder_name)

        builder.setPositiveButton(
                requireContext().getString(android.R.string.ok),
                null
        )
        builder.setNegativeButton(
                requireContext().getString(android.R.string.cancel),
                null
        )

        builder.setView(binding!!.root)

        val dialog = builder.create()
        //入力画面を隠していてもキーボードを表示
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    @SuppressLint("CommitPrefEdits")
    fun saveName() {
        //空欄チェック
        if (binding!!.editTextName.text.isNullOrEmpty()) {
            Toast.makeText(context, R.string.msg_name_none, Toast.LENGTH_SHORT).show()
            return
        }
        val result = Bundle()
        result.putString("name", binding!!.editTextName.text.toString())
        result.putInt("id", itemId)
        parentFragmentManager.setFragmentResult("request_key_name_dialog", result)
        //ダイアログを消す
        dialog?.dismiss()
    }

}
