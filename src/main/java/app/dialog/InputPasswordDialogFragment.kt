/*
 * Shows a password prompt whose OK button checks the entry against BackupManager before anything
 * proceeds. onCreateDialog reads the "finger" flag from the arguments and builds the dialog with
 * null button handlers. onStart then takes over OK, so a wrong password leaves the dialog open. On
 * success the password and the flag go to the activity when it implements OnPasswordInputListener.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.backup.BackupManager
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnPasswordInputListener

class InputPasswordDialogFragment : DialogFragment() {

    companion object {
        const val NO_REQUEST = 0
    }

    /**
     * Set from the "finger" argument in onCreateDialog, false by default, and passed unchanged to
     * the host.
     */
    var fingerEnabled: Boolean = false

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        val dialog: AlertDialog = dialog as AlertDialog
        // Replacing the listener stops the automatic dismiss, so OK only calls
        // confirmPassword().
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            confirmPassword()
        }
        //ボタン幅を設定
        dialog.getButton(Dialog.BUTTON_POSITIVE)?.let {
            // 100 dp converted to pixels and rounded: density 2.0 gives 200.
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_password, null, false)

        arguments?.let {
            fingerEnabled =  it.getBoolean("finger", false)
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.label_input_password)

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
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * OK: checks the typed password against the newest backup; a right one closes the dialog and
     * goes to the host (OnPasswordInputListener) to turn on fingerprint or skip login.
     */
    private fun confirmPassword() {
        // A missing field or null text yields an empty string, which the next check rejects.
        val password = dialog?.findViewById<EditText>(R.id.editTextPassword)?.text?.toString() ?: ""
        // Empty input short-circuits, so no BackupManager is created for it.
        if (password.isEmpty() || !BackupManager(requireContext()).verifyPassword(password)) {
            Toast.makeText(requireContext(), R.string.msg_login_password_error, Toast.LENGTH_SHORT).show()
            return
        }
        // Dismissed before the callback; an activity without OnPasswordInputListener gets no call.
        dismiss()
        (activity as? OnPasswordInputListener)?.onPasswordInput(password, fingerEnabled)
    }

}
