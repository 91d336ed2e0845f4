/*
 * Handles the buttons of the backup-list screen. Mode 0 pops the back stack. Any other mode stores
 * the selected backup file's name and the XML radio choice on FileOutputActivity, then picks the
 * next screen from the preference under key_file_rw_old. If that preference is false, the picker
 * screen opens. If it is true and write-storage permission is granted, the file-name screen opens;
 * without the permission, a permission request is made instead. Either screen gets the XML flag
 * under "idmxml" and is added over output_layout on the back stack.
 */
package app.output

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import interfaces.OnOutputClickListener
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity

class OutputItemClickListener(
    val fragment: OutputSelectFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                OutputSelectFragment.TAG
                val mgr = fragment.parentFragmentManager
                mgr.popBackStack()
            }
            else -> {
                OutputSelectFragment.TAG
                val host = fragment.context as OnOutputClickListener
                val adapter = (fragment.binding!!.outputListView as RecyclerView).adapter as OutputListAdapter
                // An index outside outputFiles makes this lookup throw.
                val file = fragment.outputFiles[adapter.selectedIndex]
                val internalFileName = file.file.name
                val isXmlMode: Boolean = (fragment.binding!!.radioButtonXml as RadioButton).isChecked
                val activity = host as FileOutputActivity
                activity.internalFileName = internalFileName
                activity.isXmlMode = isXmlMode
                var nextFragment: Fragment? = null
                val key = activity.getString(R.string.key_file_rw_old)
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                // A missing preference reads as false, so the picker screen is the default path.
                if (!prefs.getBoolean(key, false)) {
                    nextFragment = OutputPickerFragment()
                    val args = Bundle()
                    args.putBoolean("idmxml", isXmlMode)
                    nextFragment.arguments = args
                } else if (ContextCompat.checkSelfPermission(
                        activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 2. nextFragment stays null, so nothing is pushed on this
                    // click.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                        2
                    )
                } else {
                    nextFragment = OutputFilenameFragment()
                    val args = Bundle()
                    args.putBoolean("idmxml", isXmlMode)
                    nextFragment.arguments = args
                }
                if (nextFragment != null) {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    // Both next screens use the tag "filename". Add, not replace, keeps this
                    // screen underneath, and the back-stack entry lets the next screen's mode 0
                    // pop back to here.
                    transaction.add(R.id.output_layout, nextFragment, "filename")
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
        }
    }

}
