/*
 * Sets a DatePicker to today's month and day. The year is the current one when thisYear is true,
 * and the next one otherwise.
 */
package app.dialog;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class TodayButtonListener implements View.OnClickListener {

    public final boolean thisYear;

    public final DatePicker picker;

    public TodayButtonListener(final boolean thisYear, final DatePicker picker) {
        this.thisYear = thisYear;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        final DatePicker datePicker = this.picker;
        Intrinsics.checkNotNullParameter(datePicker, "$pick");
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (!this.thisYear) {
            // For example, with the clock in year Y, false selects Y+1 with today's month and day.
            year++;
        }
        // Calendar.MONTH counts from 0, as updateDate expects, so the month needs no adjustment.
        datePicker.updateDate(year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
