/*
 * Vibrates the device for the given number of milliseconds through the system vibrator service,
 * using the single-argument vibrate call.
 */
package com.dalnelor.ultrakool.utils;

import android.content.Context;
import android.os.Vibrator;

public class AppUtils {

    public static void vibrateDevice(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }
}
