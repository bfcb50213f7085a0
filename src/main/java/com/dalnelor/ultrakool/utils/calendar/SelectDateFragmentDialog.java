/*
 * A dialog fragment that shows a date picker opened on today, with earlier dates disabled, and
 * passes the chosen date or a cancel to an OnDateSelectedListener set through
 * setOnDateSelectedListener. The platform picker reports a zero-based month, which onDateSet
 * converts to 1–12. populateSetDate then hands day, month and year to the listener. The listener
 * should be set before the user picks: if none is set, both picks and cancels are silently
 * dropped.
 */
package com.dalnelor.ultrakool.utils.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.dalnelor.ultrakool.utils.KeyboardUtils;

import java.util.Calendar;

public class SelectDateFragmentDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Fixed to false, so onCreateDialog always takes the minimum-date branch and never the
     * maximum-date one.
     */
    private final boolean reqPreviousDates = false;
    private OnDateSelectedListener onDateSelectedListener;

    public SelectDateFragmentDialog() {
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        KeyboardUtils.hideKeyboard(getActivity());
        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        if (reqPreviousDates) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else {
            // The minimum sits one second before now, so today stays selectable while earlier days
            // are disabled.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // For example, the picker's 0 for January becomes 1 here.
        populateSetDate(year, monthOfYear + 1, dayOfMonth);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateCancel();
        }
    }

    public void populateSetDate(int year, int month, int day) {

        // The padded strings are parsed back to ints, so the listener receives 7, not "07".
        String parsedMonth = month < 10 ? "0" + month : String.valueOf(month);
        String parsedDay = day < 10 ? "0" + day : String.valueOf(day);

        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(Integer.parseInt(parsedDay), Integer.parseInt(parsedMonth), year);
        }
    }

    /**
     * Arguments arrive in day, month, year order, with the month running 1–12.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int day, int month, int year);

        void onDateCancel();
    }

}
