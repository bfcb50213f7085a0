/*
 * The handler of the request in flight lives in a static field shared with PermissionsActivity,
 * which reads and clears it. The field is set only when the user presses OK, so a second check
 * confirmed before the first result arrives replaces the earlier handler.
 */
package com.dalnelor.ultrakool.utils.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission check: all granted -> onGranted; otherwise a rationale dialog, then
 * PermissionsActivity asks for the missing permissions and reports onGranted or onDenied.
 */
public class Permissions {

    // the handler of the request PermissionsActivity is running
    static PermissionHandler pendingHandler;

    public static void check(final Context context, String[] permissions, String rationale, Options options, final PermissionHandler handler) {
        // Gathers only the permissions not yet granted, so the later request asks for these alone.
        // For example, with fine location granted and coarse refused, only coarse is requested.
        final ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, onGranted runs at once, inside this call, and no dialog is
        // shown.
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        // The dialog cannot be closed with Back and offers only OK, so the only way on is the
        // request. The title is read from options, which therefore must not be null.
        new AlertDialog.Builder(context)
                .setTitle(options.rationaleDialogTitle)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The handler is stored before the activity starts because
                        // PermissionsActivity takes it from this field when the result arrives.
                        // The denied list becomes the String array extra it reads.
                        pendingHandler = handler;
                        context.startActivity(new Intent(context, PermissionsActivity.class)
                                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, denied.toArray(new String[denied.size()])));
                    }
                })
                .show();
    }

    /**
     * Each setter returns this so calls can be chained, as in new
     * Options().setRationaleDialogTitle("Info").setSettingsDialogTitle(...).
     */
    public static class Options {
        String rationaleDialogTitle;
        // kept for the caller; no settings dialog is shown
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
