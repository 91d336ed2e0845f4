/*
 * Builds an OK/Cancel confirmation dialog that reports back in one of two ways, chosen by the
 * "activity" flag in its arguments. newInstance stores a message, a data string and a request code
 * for an activity host. show registers a fragment-result listener on the parent fragment manager
 * and shows the dialog itself. onCreateDialog reads the arguments back and passes data, request
 * code and mode to CheckDialogClickListener on OK; Cancel has no handler and only closes.
 */
package app.dialog

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import jp.gr.java_conf.s_jachi.pmanager.R

/**
 * 確認(OK/Cancel)ダイアログ
 */
class ConfirmDialogFragment: DialogFragment() {
    companion object {
        /**
         * Request code used when newInstance is given none.
         */
        const val DEFAULT_CODE = 0

        /**
         * Host form: OK calls (activity as CheckResultHandler).onDialogResult(reqCode, data).
         * The caller shows the returned dialog.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(msg: String, data: String = "", reqCode: Int = DEFAULT_CODE): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val args = Bundle()
            args.putString("msg", msg)
            args.putString("data", data)
            args.putInt("reqcode", reqCode)
            args.putBoolean("activity", true)
            fragment.arguments = args
            return fragment
        }

        /** newInstance with the request code first, as ItemEditActivity calls it. */
        @JvmStatic
        fun createConfirmDialog(reqCode: Int, msg: String, data: String): ConfirmDialogFragment =
            newInstance(msg, data, reqCode)

        /**
         * Fragment form: shows the dialog on fragment.parentFragmentManager; OK runs onOk(data)
         * through the "request_key_check_dialog" result.
         */
        @JvmStatic
        fun show(fragment: Fragment, onOk: (String) -> Unit, msg: String, data: String) {
            val manager = fragment.parentFragmentManager
            // The listener is registered before the dialog is shown, so no result can arrive
            // without one. Binding it to viewLifecycleOwner removes it when the fragment's view is
            // destroyed, and a later call with the same key replaces it.
            manager.setFragmentResultListener("request_key_check_dialog",
                fragment.viewLifecycleOwner, ResultListener(0, onOk))
            val dialog = ConfirmDialogFragment()
            val args = Bundle()
            args.putString("msg", msg)
            args.putString("data", data)
            // No request code is stored here, so onCreateDialog falls back to -1 for this form.
            args.putBoolean("activity", false)
            dialog.arguments = args
            dialog.show(manager, "checkDialog")
        }
    }
    override fun onStart() {
        super.onStart()
        val context = requireContext()
        val dialog = dialog as AlertDialog
        // The OK button is widened to 100 dp, as in the other dialogs.
        val btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        //OKボタンの幅指定
        btn?.let { it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt() }

    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //ダイアログ生成時に渡されたデータを読み出す
        var msg = ""
        var data = ""
        // -1 remains when arguments are absent or lack "reqcode".
        var reqCode = -1
        var isActivity = false
        arguments?.let { args ->
            args.getString("msg", "")?.let { msg = it }
            args.getString("data", "")?.let { data = it }
            reqCode = args.getInt("reqcode", -1)
            isActivity = args.getBoolean("activity", false)
        }

        //ダイアログを生成して返す
        val ab = AlertDialog.Builder(requireActivity())
        ab.setTitle(R.string.label_confirm)
        ab.setMessage(msg)
        ab.setPositiveButton(requireActivity().getString(android.R.string.ok),
            CheckDialogClickListener(isActivity, this, data, reqCode))
        ab.setNegativeButton(requireActivity().getString(android.R.string.cancel), null)
        return ab.create()
    }
}
