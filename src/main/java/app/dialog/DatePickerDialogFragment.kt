/*
 * Shows a date picker in an AlertDialog and wires up its OK and shortcut buttons. onCreateDialog
 * takes the start date from the "date" argument, written in the locale's short date format, or
 * formats today in that format when the argument is absent. It parses that text back and loads the
 * year, month and day into the picker. The "issue" argument, true when missing, picks the shortcut
 * button's label and is passed with the picker to TodayButtonListener and to DateSetListener,
 * which handles OK; Cancel only closes. onStart then sizes the OK button, which exists only once
 * the dialog is built.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import jp.gr.java_conf.s_jachi.pmanager.R

class DatePickerDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        //ボタン幅を設定
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE)?.let {
            // 100 dp converted to pixels and rounded: density 2.0 gives 200.5, truncated to 200;
            // density 1.5 gives 150.
            it.layoutParams.width = (100 * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    @SuppressLint("InflateParams", "NewApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(requireContext(), R.layout.dialog_date, null)

        val context = requireContext()
        //表示種に応じて初期値を設定
        val dateString = arguments?.getString("date")
                ?: (DateFormat.getDateFormat(context) as SimpleDateFormat).let {
                    dateFormat -> dateFormat.format(Calendar.getInstance().time)
                }
        val issued = arguments?.getBoolean("issue") ?: true
        //Time to Calendar
        val dateFormat = DateFormat.getDateFormat(context) as SimpleDateFormat
        val calendar = Calendar.getInstance().apply {
            time = dateFormat.parse(dateString) ?: Date()
        }

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, which is what updateDate expects, so it passes through
        // unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val builder = AlertDialog.Builder(requireActivity())
        val datePicker: DatePicker = view.findViewById(R.id.datePicker1)
        datePicker.updateDate(year, month, day)

        //今日ボタンの設定
        val todayButton: Button = view.findViewById(R.id.buttonToday)
        todayButton.setText(if (issued) R.string.button_today
        else R.string.button_oneyearlater)
        todayButton.setOnClickListener(TodayButtonListener(issued, datePicker))

        builder.setTitle(R.string.button_date_select)
        builder.setPositiveButton(requireActivity().getString(android.R.string.ok),
                DateSetListener(datePicker, this, issued)
        )
        builder.setNegativeButton(requireContext().getString(android.R.string.cancel),
                null)
        builder.setView(view)

        //完了
        return builder.create()
    }

}
