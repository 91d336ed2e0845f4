/*
 * Shows a password re-entry dialog and reports true or false to the hosting context, which must
 * implement CheckPasswordDialogListener. onCreateDialog builds the dialog with null button
 * listeners. onStart, which runs once the dialog is shown, attaches the real handlers: OK goes to
 * checkPassword, and Cancel goes to a ClickDispatcher that reports false. Both paths dismiss the
 * dialog before notifying the listener.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import android.widget.EditText
import android.widget.Toast
import app.backup.BackupManager
import jp.gr.java_conf.s_jachi.pmanager.R

/**
 * マスターパスワード再入力ダイアログ
 */
class CheckPasswordDialogFragment: DialogFragment() {
    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        val btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Setting the listener on the button itself replaces AlertDialog's default handler, so a
        // tap no longer closes the dialog by itself and checkPassword decides when to close.
        btn.setOnClickListener { checkPassword(dialog) }
        val nbtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        nbtn.setOnClickListener(ClickDispatcher(this, ClickDispatcher.TYPE_CHECK_PASSWORD, dialog))

        //OKボタンの幅指定
        val displayMetrics = requireContext().resources.displayMetrics
        val obtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Converts 100 dp to pixels with rounding; at density 2.625 this gives 262.5 + 0.5 = 263
        // px.
        obtn?.let { it.layoutParams.width = (100 * displayMetrics.density + 0.5f).toInt() }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //レイアウト設定
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_password, null)

        //ダイアログを生成して返す
        val ab = AlertDialog.Builder(requireActivity())
        ab.setTitle(R.string.menu_login)
        ab.setPositiveButton(requireContext().getString(android.R.string.ok), null)
        ab.setNegativeButton(requireContext().getString(android.R.string.cancel), null)
        ab.setView(view)
        val dialog = ab.create()
        // Clearing these flags lets the text field take focus and receive the keyboard, and the
        // soft input mode asks for the keyboard to appear when the dialog opens.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams
                .FLAG_ALT_FOCUSABLE_IM)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * OK: checks the typed password against the newest backup, closes the dialog and reports the
     * result to the host (CheckPasswordDialogListener); a wrong password also shows a message.
     */
    private fun checkPassword(dialog: AlertDialog) {
        val password = dialog.findViewById<EditText>(R.id.editTextPassword)?.text?.toString() ?: ""
        // An empty entry fails at once without calling BackupManager, because && short-circuits.
        val ok = password.isNotEmpty() && BackupManager(requireContext()).verifyPassword(password)
        if (!ok) {
            Toast.makeText(requireContext(), R.string.msg_login_password_error, Toast.LENGTH_SHORT).show()
        }
        // The cast runs before dismiss, so a host that does not implement the listener throws
        // while the dialog is still open.
        val listener = context as CheckPasswordDialogListener
        dialog.dismiss()
        listener.onPasswordChecked(ok)
    }
}
