/*
 * Handles the positive button of the password generator dialog, which acts as either OK or Copy
 * depending on how the dialog was opened. An empty password field only shows a message and leaves
 * the dialog open.
 */
package app.dialog

import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.util.ClipboardHelper
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnCreatePasswordListener

class CreatePasswordClickListener(private val fragment: CreatePasswordDialogFragment,
                                  private val button: Button, private val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        if (fragment.editTextPassword.length() == 0) {
            Toast.makeText(fragment.activity, R.string.msg_pass_none, Toast.LENGTH_SHORT)
                .show()
        } else {
            val pass = fragment.editTextPassword.text.toString()
            // The mode is read from the button's label, so OK applies only when the label equals
            // android.R.string.ok; in copy mode the label differs and the password is copied
            // instead.
            if (button.text == fragment.getString(android.R.string.ok)) {
                dialog.dismiss()
                (fragment.context as OnCreatePasswordListener)
                    .onCreatePassword(pass)
            } else {
                //クリップボードにコピー
                val builder = ClipboardHelper(fragment.requireActivity())
                builder.copyText(pass)
                builder.showCopied(null, fragment.getString(R.string.password))
            }
        }
    }
}
