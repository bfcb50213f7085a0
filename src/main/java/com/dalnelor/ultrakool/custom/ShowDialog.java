/*
 * Builds AlertDialogs that close only through their buttons. The static showDialogOK overloads all
 * end in one private builder and differ only in what the OK button does. showDialogYesNo needs an
 * instance, because its buttons call the abstract methods a subclass supplies.
 */
package com.dalnelor.ultrakool.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs: an OK dialog that dismisses, finishes the activity or starts an Intent, and a
 * Yes/No dialog whose answers go to the subclass.
 */
public abstract class ShowDialog {

    /**
     * Any type other than DIALOG_TYPE_FINISH_ACTIVITY, this one included, just closes the dialog,
     * because the OK handler acts on the finish type alone.
     */
    public static final int DIALOG_TYPE_DISMIS = 1;
    public static final int DIALOG_TYPE_FINISH_ACTIVITY = 2;

    public abstract void onYesButtonClicked();

    public abstract void onNoButtonClicked();

    public void showDialogYesNo(String title, String msg, Activity activity) {
        // The dialog is made non-cancelable, so the back key and outside taps leave it open and
        // only Yes or No close it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYesButtonClicked();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNoButtonClicked();
                    }
                })
                .show();
    }

    public static void showDialogOK(String title, String msg, Activity activity) {
        showDialogOK(title, msg, activity, DIALOG_TYPE_DISMIS);
    }

    public static void showDialogOK(String title, String msg, final Activity activity, final int type) {
        showDialogOK(title, msg, activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == DIALOG_TYPE_FINISH_ACTIVITY) {
                    activity.finish();
                }
            }
        });
    }

    public static void showDialogOK(String title, String msg, final Activity activity, final Intent intent) {
        showDialogOK(title, msg, activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new screen opens on top, and the current activity is not finished.
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shared by the public overloads: a single OK button whose press runs onOk and closes the
     * dialog.
     */
    private static void showDialogOK(String title, String msg, Activity activity, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", onOk)
                .show();
    }
}
