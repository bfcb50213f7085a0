package com.dalnelor.ultrakool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Shared test steps: waiting for the backend stand-in's answers on the main looper, finding views
 * by text, answering dialogs, and asking the stand-in directly.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where the HTTP answers are delivered) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            idle();
            Thread.sleep(5);
        }
    }

    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a new dialog after the one given (null: any) and returns it. */
    public static AlertDialog waitForDialog(final Dialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog != previous && dialog.isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static void pressOk(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Posts a body (JSON or a=1&b=2, as the app sends) to a route of the stand-in and returns its answer. */
    public static JSONObject post(String route, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/ultrakool/api/index.php/" + route).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The stand-in's log: {"sms":[{mobile_number,msg}],"enquiries":[...],"cleartext":[route...]}. */
    public static JSONObject backendState() throws Exception {
        try (InputStream in = new URL("https://api.example/ultrakool/api/index.php/stub/state").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The routes the stand-in was asked for over plain HTTP, as JSON text: ["login","Complaint/add",...]. */
    public static String cleartext() throws Exception {
        return backendState().getJSONArray("cleartext").toString().replace("\\/", "/");
    }
}
