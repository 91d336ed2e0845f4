/*
 * Handles the buttons of the file-name screen that writes to a chosen storage location. Mode 0
 * pops the back stack. Any other mode builds a path from the selected BackupLocation's path, a
 * slash, the typed name and the shown extension. It then asks FileOutputActivity to start output
 * with the flag false. The inputs are disabled while output starts and are re-enabled only if
 * startOutput returns false.
 */
package app.output

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.textfield.TextInputLayout
import app.backup.BackupLocation
import interfaces.OnOutputClickListener
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity

class SaveClickListener(
    val fragment: OutputFilenameFragment, val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                OutputFilenameFragment.TAG
                val mgr = fragment.parentFragmentManager
                mgr.popBackStack()
            }
            else -> {
                OutputFilenameFragment.TAG
                val activity = fragment.context as OnOutputClickListener
                val text = (fragment.binding!!.nameLayout as TextInputLayout).editText!!.text.toString()
                if (text.isEmpty()) {
                    Toast.makeText(fragment.context, R.string.msg_file_name_none, Toast.LENGTH_SHORT).show()
                } else {
                    // Disabling the buttons and the field stops a second tap from starting another
                    // output. After a true result they stay disabled.
                    fragment.binding!!.okButton.isEnabled = false
                    fragment.binding!!.cancelButton.isEnabled = false
                    (fragment.binding!!.nameLayout as TextInputLayout).isEnabled = false
                    // The spinner's selected item must be a BackupLocation, or the cast throws.
                    val item = (fragment.binding!!.storageSpinner as AppCompatSpinner).selectedItem as BackupLocation
                    val startFolder = item.path
                    val suffix = (fragment.binding!!.extensionText as TextView).text
                    // With the path /sdcard/Backup, the name data and the extension .xml, the
                    // target is /sdcard/Backup/data.xml.
                    val result = (activity as FileOutputActivity).startOutput(startFolder + "/" + text + suffix, false)
                    if (!result) {
                        fragment.binding!!.okButton.isEnabled = true
                        fragment.binding!!.cancelButton.isEnabled = true
                        (fragment.binding!!.nameLayout as TextInputLayout).isEnabled = true
                    }
                }
            }
        }
    }

}
