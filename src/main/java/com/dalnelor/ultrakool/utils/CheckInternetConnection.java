/*
 * Reports whether the application context's ConnectivityManager has an active network that is
 * connected or connecting, and returns false when there is no active network.
 */
package com.dalnelor.ultrakool.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalnelor.ultrakool.app.MyApplication;

public class CheckInternetConnection {

    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
