package com.dalnelor.ultrakool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.ui.AboutActivity;
import com.dalnelor.ultrakool.utils.calendar.SelectDateFragmentDialog;
import com.dalnelor.ultrakool.utils.calendar.SelectTimeFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void textRulesWorkAsWritten() {
        assertEquals(Arrays.asList("1", "Coil, fins", "say \"hi\"", ""), CsvUtils.parseLine("1,\"Coil, fins\",\"say \"\"hi\"\"\","));
        assertEquals("05 Mar 2024", DateUtils.changeDateFormat("2024-03-05 10:20:30", DateUtils.YYYY_MM_DD_HH_MM_SS_HYPHEN, DateUtils.DD_MMM_YYYY_SPACE));
        assertEquals("03/03/2024", DateUtils.addDaysToDate("26/02/2024", 6));
        assertNull(ValidateDateField.emailValidation("asha@example.com"));
        assertEquals("Invalid Email ID!", ValidateDateField.emailValidation("asha@example"));
        assertEquals(1f, new BounceInterpolator(0.2, 20).getInterpolation(1f), 0.01f);
    }

    @Test
    public void dateTimeAndPasswordRulesAndFormatChangesGiveRightAnswers() {
        long day = 24 * 60 * 60 * 1000L;
        int rule = ValidateDateField.DATE_TIME_EQUAL_TO_GREATER_THAN_CURRENT_DATE_TIME;
        assertFalse(ValidateDateField.dateValidation(ValidateDateField.showDateTime(System.currentTimeMillis() + day), rule));
        assertTrue(ValidateDateField.dateValidation(ValidateDateField.showDateTime(System.currentTimeMillis() - day), rule));
        assertEquals("Passwod must not start with special character!", ValidateDateField.passwordValidation("#cool123"));
        assertNull(ValidateDateField.passwordValidation("cool123"));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("10 Jan 2026", DateUtils.changeDateFormat("2026-01-10 02:00:00", DateUtils.YYYY_MM_DD_HH_MM_SS_HYPHEN, DateUtils.DD_MMM_YYYY_SPACE));
            assertEquals("10:30AM", DateUtils.changeDateFormat("2026-01-10 10:30:00", DateUtils.YYYY_MM_DD_HH_MM_SS_HYPHEN, "hh:mma", Locale.ENGLISH));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void screenUtilitiesShowTheirViews() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Toast.show(activity, "Saved");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast);
        assertEquals("Saved", text.getText().toString());
        assertTrue(CheckInternetConnection.isOnline());

        final int[] picked = new int[3];
        SelectDateFragmentDialog dialog = new SelectDateFragmentDialog();
        dialog.setOnDateSelectedListener(new SelectDateFragmentDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int day, int month, int year) {
                picked[0] = day;
                picked[1] = month;
                picked[2] = year;
            }

            @Override
            public void onDateCancel() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "date");
        TestSupport.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        dialog.onDateSet(picker.getDatePicker(), 2030, 0, 9);
        assertEquals(Arrays.asList(9, 1, 2030), Arrays.asList(picked[0], picked[1], picked[2]));
    }

    @Test
    public void timeDialogKeepsTheCallersMinimumAndOutlivesRecreation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final boolean[] selectable = new boolean[1];
        SelectTimeFragmentDialog dialog = new SelectTimeFragmentDialog();
        dialog.setOnTimeSelectedListener(new SelectTimeFragmentDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String hour, String minute, boolean isTimeSelectable) {
                selectable[0] = isTimeSelectable;
            }

            @Override
            public void onTimeCancel() {
            }
        });
        dialog.setMin(0, 0);
        dialog.show(controller.get().getSupportFragmentManager(), "time");
        TestSupport.idle();
        dialog.onTimeSet(null, 0, 0);
        assertTrue(selectable[0]);

        // a rotation brings the dialog back without its listener
        controller.recreate();
        TestSupport.idle();
        dialog = (SelectTimeFragmentDialog) controller.get().getSupportFragmentManager().findFragmentByTag("time");
        dialog.onTimeSet(null, 10, 30);
        dialog.getDialog().cancel();
        TestSupport.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("time"));
    }

    @Test
    public void toolbarShowsTheRefreshItemAskedFor() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setToolbar(toolbar, true, "About UltraKool", true, false);
        activity.invalidateOptionsMenu();
        TestSupport.idle();
        assertTrue(toolbar.getMenu().findItem(R.id.refresh).isVisible());
    }
}
