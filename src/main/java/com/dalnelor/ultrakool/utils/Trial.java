/*
 * Decides whether a 15-day trial is over, using a marker file on external storage, and reports the
 * answer through TrialHandlerListener from the file-creation callback. It computes today plus 15
 * days and asks FileUtils.createFile to write that date to a file named "system" under "<external
 * storage>/sys". The callback's status picks the path. Status 1 reports not expired. Status 2
 * reads the stored date back and compares it with now. Any other status, or a date that fails to
 * parse, never calls the listener.
 */
package com.dalnelor.ultrakool.utils;

import android.os.Environment;

import com.dalnelor.ultrakool.technical.interf.FileHandlerListener;
import com.dalnelor.ultrakool.technical.interf.TrialHandlerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class will be helpful for checking whether the trial is expired or not
 */
public class Trial {

    /*
     * This method will check the trial is expired or not.
     */
    public static void isTrialExpired(final TrialHandlerListener litener) {
        // The written text must match the dd/MM/yyyy pattern used below, or the later parse fails.
        final String expiryDate = DateUtils.addDaysToDate(DateUtils.convertLongDateDDMMYYYY(System.currentTimeMillis()), 15);
        final String path = Environment.getExternalStorageDirectory()+"/sys";

        FileUtils.createFile("system", path, expiryDate, new FileHandlerListener() {
            @Override
            public void onFileCreated(String filePath, int status) {

                try {
                    if (status == 1) {

                        litener.onTrialExpired(false);

                    } else if (status == 2) {

                        // The file keeps the first saved expiry date, so later runs compare
                        // against that date.
                        String fileValue = FileUtils.getStringFromFile(path + "/system");
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        df.parse(DateUtils.convertLongDateDDMMYYYY(System.currentTimeMillis()));
                        Date savedDate = df.parse(fileValue);
                        Date currentDate = new Date();

                        // The saved date parses to midnight, while currentDate carries the time of
                        // day, so the trial counts as expired from the start of the stored day.
                        if (currentDate.after(savedDate)){
                            litener.onTrialExpired(true);
                        } else {
                            litener.onTrialExpired(false);
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure only the stack trace is logged and the listener gets no
                    // answer.
                    e.printStackTrace();
                }
            }
        });
    }
}
