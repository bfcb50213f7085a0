/*
 * A dialog fragment that shows a time picker opened at the current time. It checks the picked time
 * against optional minimum and maximum bounds and reports it to an OnTimeSelectedListener as
 * two-digit hour and minute strings, plus a flag telling whether the time is in range. Bounds are
 * set with setMin and setMax. If no minimum has been set by the time the dialog is built, the
 * current time becomes the minimum. Out-of-range times are still delivered, only flagged. A cancel
 * calls onTimeCancel, and with no listener nothing is reported.
 */
package com.dalnelor.ultrakool.utils.calendar;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.dalnelor.ultrakool.utils.KeyboardUtils;

import java.util.Calendar;

public class SelectTimeFragmentDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private OnTimeSelectedListener listener;
    private TimePickerDialog timepickerdialog;
    /**
     * -1 means no minimum has been set yet, which onCreateDialog tests before applying the current
     * time.
     */
    private int minHour = -1, minMinute = -1;
    /**
     * 25 lies above every 0–23 hour, so the default maximum never rejects a time.
     */
    private int maxHour = 25, maxMinute = 25;
    private int currentHour = 0, currentMinute = 0;
    private String format;

    public SelectTimeFragmentDialog() {
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        KeyboardUtils.hideKeyboard(getActivity());
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute,
                false);

        // A minimum set by the caller before the dialog is created is kept. Otherwise "now"
        // becomes the minimum for this instance.
        if (minHour == -1)
            setMin(hour, minute);
        return timePickerDialog;
    }

    /**
     * Hours are compared against the picker's 0–23 hourOfDay, so bounds must use the 24-hour
     * scale.
     */
    public void setMin(int hour, int minute) {
        this.minHour = hour;
        this.minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        this.maxHour = hour;
        this.maxMinute = minute;
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        boolean isTimeSelectable = true;
        // Example: with a minimum of 9:30, a pick of 9:15 fails on the minute test, while 10:05
        // passes. A time equal to a bound is allowed.
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            isTimeSelectable = false;
        } else if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
            isTimeSelectable = false;
        }

        String hours = "";
        String minutes = "";

        // Padding keeps both parts two characters wide, e.g. 7 becomes "07". The hour stays on the
        // 24-hour scale.
        if (hourOfDay >= 10)
            hours = String.valueOf(hourOfDay);
        else
            hours = "0" + hourOfDay;
        if (minute >= 10)
            minutes = String.valueOf(minute);
        else
            minutes = "0" + minute;

        // An out-of-range time is still reported, with isTimeSelectable set to false, and the
        // caller decides what to do with it.
        if (listener != null)
            listener.onTimeSelected(hours, minutes, isTimeSelectable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onTimeCancel();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String hour, String minute, boolean isTimeSelectable);

        void onTimeCancel();
    }
}
