package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import d8.Command
import jp.gr.java_conf.s_jachi.pmanager.R

class LoginPasswordDialogFragment : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var reloginRequired: Boolean = false

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        val dialog: AlertDialog = dialog as AlertDialog
        // Overriding the listener removes the automatic dismiss on OK, so closing the dialog is
        // left to login().
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            login()
        }
        // Only when relogin is required does Cancel call cancelRelogin(). Otherwise Cancel just
        // dismisses.
        if (reloginRequired) {
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener {
                cancelRelogin()
            }
        }
        //ボタン幅を設定
        dialog.getButton(Dialog.BUTTON_POSITIVE)?.let {
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_password, null)
        arguments?.let {
            // Read in onCreateDialog, which runs before onStart, so the Cancel behaviour above
            // sees the argument. It is false when there are no arguments.
            reloginRequired = it.getBoolean("relogin")
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.menu_login)

        builder.setPositiveButton(
                requireContext().getString(android.R.string.ok),
                null
        )
        builder.setNegativeButton(
                requireContext().getString(android.R.string.cancel),
                null
        )

        builder.setView(view)

        val dialog = builder.create()
        //入力画面を隠していてもキーボードを表示
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Opens the keyboard as soon as the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * OK: opens the data with the typed password (Command.OnPassword, which dismisses this
     * dialog on success); a wrong password shows a message and the dialog stays.
     */
    private fun login() {
        val password = dialog?.findViewById<EditText>(R.id.editTextPassword)?.text?.toString() ?: ""
        if (password.isEmpty() || Command.OnPassword.execute(requireActivity(), password) == 0) {
            Toast.makeText(requireContext(), R.string.msg_login_password_error, Toast.LENGTH_SHORT).show()
            return
        }
        dismiss()
    }

    /**
     * Cancel while relogin is required: tells the host (OnReloginCancel) and closes the dialog,
     * through ClickDispatcher.
     */
    private fun cancelRelogin() {
        ClickDispatcher(this, ClickDispatcher.TYPE_FRAGMENT_EVENT, dialog as AlertDialog).onClick(null)
    }

}
