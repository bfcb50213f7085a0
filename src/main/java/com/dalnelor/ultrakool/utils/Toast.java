/*
 * Shows short messages to the user. The two Activity overloads inflate the app's own toast layout,
 * put the text into its FontTextView and show it as a long-duration toast. The overloads without
 * an Activity show the stock Android toast using the application context from MyApplication.
 * showSnackBar shows a long snackbar attached to the given view. The numeric overloads turn the
 * number into text with String.valueOf, so an int is shown as its digits and is never looked up as
 * a string resource id.
 */
package com.dalnelor.ultrakool.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;

/**
 * Show toast or snackbar
 */
public class Toast {
    public static void show(Activity activity, String message) {
        // Layout Inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) activity.findViewById(R.id.txt_toast));
        FontTextView text = layout.findViewById(R.id.txt_toast);
        text.setText(message);
        // The toast is built on the application context, while the layout is inflated from the
        // activity so it picks up the activity's inflater.
        android.widget.Toast toast = new android.widget.Toast(activity.getApplicationContext());
        toast.setDuration(android.widget.Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void show(Activity activity, int message) {
        // Layout Inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) activity.findViewById(R.id.txt_toast));
        FontTextView text = layout.findViewById(R.id.txt_toast);
        // The int is displayed literally, e.g. 42 shows "42", not the text of a resource with id
        // 42.
        text.setText(String.valueOf(message));
        android.widget.Toast toast = new android.widget.Toast(activity.getApplicationContext());
        toast.setDuration(android.widget.Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void show(String message) {
        // Needs only the MyApplication instance, so this works from code that holds no Activity.
        android.widget.Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void show(int message) {
        android.widget.Toast.makeText(MyApplication.getInstance().getApplicationContext(), String.valueOf(message), android.widget.Toast.LENGTH_LONG).show();
    }

    public static void show(double message) {
        android.widget.Toast.makeText(MyApplication.getInstance().getApplicationContext(), String.valueOf(message), android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showSnackBar(View view, String message){
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
