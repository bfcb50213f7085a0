/*
 * Sends debug, error and warning messages to logcat under one fixed tag, so the app's lines can be
 * filtered together.
 */
package com.dalnelor.ultrakool.utils;

import android.util.Log;

public class PrintLog {

    private static final String TAG = "UltraKool";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
