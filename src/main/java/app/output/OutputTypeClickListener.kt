/*
 * Handles the buttons of the first output screen. Mode 0 finishes FileOutputActivity. Any other
 * mode opens the backup-list screen or the server screen, depending on the file radio button. The
 * new fragment is added over output_layout with the tag "fileOutput" and put on the back stack, so
 * popping it returns to this screen.
 */
package app.output

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import interfaces.OnOutputClickListener
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity

class OutputTypeClickListener(
    val fragment: OutputSelectFirstFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                OutputSelectFirstFragment.TAG
                val host = fragment.context as OnOutputClickListener
                (host as FileOutputActivity).finish()
            }
            else -> {
                OutputSelectFirstFragment.TAG
                val host = fragment.context as OnOutputClickListener
                // Only a checked file button leads to the backup list; any other state goes to the
                // server screen.
                val toFile = (fragment.binding!!.radioButtonOutputFile as AppCompatRadioButton).isChecked
                val activity = host as FileOutputActivity
                // The next screen: the backup list for a file, or the server page for a
                // browser.
                val next = if (toFile) OutputSelectFragment() else ServerFragment()
                val tr = activity.supportFragmentManager.beginTransaction()
                tr.add(R.id.output_layout, next, "fileOutput")
                tr.addToBackStack(null)
                tr.commit()
            }
        }
    }

}
