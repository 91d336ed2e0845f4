/*
 * Handles both buttons of the file-name screen. Mode 0 pops the fragment back stack. Any other
 * mode reads the typed name and asks FileOutputActivity to start output with the shown extension
 * appended and the flag true. The fragment's context must be that activity, or the casts throw.
 */
package app.output

import android.view.View
import android.widget.Toast
import interfaces.OnOutputClickListener
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity

class FileNameClickListener(
    val fragment: OutputPickerFragment, val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                OutputPickerFragment.TAG
                val mgr = fragment.parentFragmentManager
                mgr.popBackStack()
            }
            else -> {
                OutputPickerFragment.TAG
                val activity = fragment.context as OnOutputClickListener
                val text = fragment.binding!!.textOutputFilename.editText!!.text.toString()
                // An empty name only shows a toast and leaves the screen unchanged.
                if (text.isEmpty()) {
                    Toast.makeText(fragment.context, R.string.msg_file_name_none, Toast.LENGTH_SHORT).show()
                } else {
                    (activity as FileOutputActivity).startOutput(text + fragment.binding!!.textViewExt.text, true)
                }
            }
        }
    }

}
