/*
 * Positive-button handler for the date picker dialog. It reads the picked date and passes it as a
 * month/day/year string, together with the start-date flag, to the fragment's host, which must
 * implement OnDateChangeListener.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.DatePicker
import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnDateChangeListener
import java.util.Calendar
import java.util.Locale

class DateSetListener(
    private val picker: DatePicker,
    private val fragment: DatePickerDialogFragment,
    private val isStartDate: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val year = picker.year
        val month = picker.month
        val dayOfMonth = picker.dayOfMonth
        val calendar = Calendar.getInstance()
        calendar[year, month, dayOfMonth, 0, 0] = 0
        fragment.requireContext()
        //月/日/年の形式で文字列化
        val date = String.format(Locale.ENGLISH, "%02d/%02d/%04d",
            calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.YEAR])
        val listener = fragment.context as OnDateChangeListener
        listener.onDateChange(date, isStartDate)
    }
}
