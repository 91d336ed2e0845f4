package app.output

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import interfaces.OnOutputClickListener
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity

class OutputTypeClickListener(
    val fragment: OutputSelectFragment2,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // Mode 0 closes the whole activity instead of popping a fragment.
            0 -> {
                OutputSelectFragment2.TAG
                val listener = fragment.context as OnOutputClickListener
                (listener as FileOutputActivity).finish()
            }
            else -> {
                OutputSelectFragment2.TAG
                val listener = fragment.context as OnOutputClickListener
                // Checked means the standard output screen. Unchecked means the alternate one.
                val `is` = (fragment.binding!!.radioButtonOutputFile as AppCompatRadioButton).isChecked
                val activity = listener as FileOutputActivity
                // This local shadows the constructor property, so from here `fragment` is the new
                // screen.
                val fragment = if (`is`) OutputSelectFragment() else ServerFragment()
                val tr = activity.supportFragmentManager.beginTransaction()
                tr.add(R.id.output_layout, fragment, "fileOutput")
                // Back from the new screen returns to this selection.
                tr.addToBackStack(null)
                tr.commit()
            }
        }
    }

}
