/*
 * Subclasses must supply onGranted; onDenied defaults to a short toast and can be overridden to
 * act on the denied list.
 */
package com.dalnelor.ultrakool.utils.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Result of Permissions.check.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
    }
}
