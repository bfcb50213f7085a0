/*
 * Robolectric tests of the account screens against the test backend: login outcomes, the location
 * permission loop, registration with SMS activation, the forgotten password, and the password
 * change. Server answers arrive on the main looper, so each step waits with waitForDialog and
 * passes the last dialog seen, making the next wait need a newer one. Sent SMS text and the log of
 * routes asked for over plain HTTP are read back from the backend's state. The checks on that log
 * show that login and registration did not go over plain HTTP.
 */
package com.dalnelor.ultrakool.ui;

import static com.dalnelor.ultrakool.TestSupport.message;
import static com.dalnelor.ultrakool.TestSupport.pressOk;
import static com.dalnelor.ultrakool.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.TestSupport;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.permissions.PermissionsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Both location permissions, in the order the tests grant, deny and report them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void grantLocation() {
        // Granting both permissions before each test lets LoginActivity's Permissions.check pass
        // without a rationale dialog. The permission test then denies them itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    @Test
    public void loginStoresTheProfileOrSendsTheOtpOrShowsTheRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form fails on the device: the error is set on the mobile field and no dialog
        // follows.
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("Mobile Number is required", String.valueOf(text(login, R.id.et_mobile_no).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // previous is null for the first dialog, so any showing alert dialog ends the wait.
        android.support.v7.app.AlertDialog dialog = logIn(login, "9876500002", "wrong", null);
        assertEquals("Invalid mobile number or password", message(dialog));
        pressOk(dialog);
        // A refused login starts no activity; OK only closes the dialog.
        assertNull(shadowOf(login).getNextStartedActivity());

        // status 3 (the seed's inactive account 3): the OTP goes by SMS, OK opens activation
        int sent = sms().length();
        // sent was counted before this login, so waitForSms ignores older messages to the same
        // number. The activation screen then receives the number through the mobile_number extra.
        dialog = logIn(login, "9876500004", "new123", dialog);
        assertEquals("Welcome to UltraKool, your OTP is: 482913", waitForSms(sent, "9876500004"));
        pressOk(dialog);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityActivateAccount.class.getName(), started.getComponent().getClassName());
        assertEquals("9876500004", started.getStringExtra("mobile_number"));

        // A successful login stores the whole profile, including the password, in Preferences. The
        // expected value joins the stored keys with |, so one assert shows every field.
        dialog = logIn(login, "9876500002", "cust123", dialog);
        assertEquals("Login successful", message(dialog));
        Preferences p = MyApplication.getPreferences();
        assertEquals("2|Asha Customer|asha@example.com|9876500002|9876500002|Asha Traders|cust123|true",
                p.getStringRecord("id", "") + "|" + p.getStringRecord("name", "") + "|" + p.getStringRecord("email_id", "")
                        + "|" + p.getStringRecord("mobile_number1", "") + "|" + p.getStringRecord("mobile_number2", "")
                        + "|" + p.getStringRecord("company_name", "") + "|" + p.getStringRecord("password", "")
                        + "|" + p.getRecordBoolean("IS_LOGIN_SUCCESS", false));
        pressOk(dialog);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // cleartext is JSON text with quoted route names, so searching for "login" with its quotes
        // does not match longer routes that contain the word.
        assertFalse(TestSupport.cleartext().contains("\"login\""));
    }

    @Test
    public void loginAsksForLocationUntilGranted() {
        // With both permissions denied, LoginActivity's check finds them missing and shows the
        // rationale. The result callback is then called directly with the outcome the test
        // chooses.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PermissionsActivity asking = answerRationale(login);
        // PermissionsActivity ignores grantResults and checks the real state again, which is still
        // denied, so the handler's onDenied runs and the toast appears.
        asking.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        asking = answerRationale(login);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // The grant is made in the app before the result is delivered, because PermissionsActivity
        // trusts only the state it checks again, not the grantResults array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        asking.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        // After the grant, the activity finishes and no new alert dialog appears, so onGranted did
        // not lead back into another rationale.
        assertTrue(asking.isFinishing());
        assertSame(rationale, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registerThenActivateWithTheSmsCodeThenLogIn() throws Exception {
        // Deriving the number from nanoTime keeps each run's registration distinct on the backend;
        // a nanoTime ending in 123456789 gives 7123456789.
        String mobile = String.valueOf(7000000000L + System.nanoTime() % 1000000000L);
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        text(register, R.id.et_company_name).setText("Fresh Cooling");
        text(register, R.id.et_address).setText("1 New Road");
        text(register, R.id.et_contact_person_name).setText("Fresh User");
        text(register, R.id.et_mobile_no).setText(mobile);
        text(register, R.id.et_email).setText("fresh@example.com");
        text(register, R.id.et_password).setText("fresh123");
        int sent = sms().length();
        register.findViewById(R.id.btn_submit).performClick();
        android.support.v7.app.AlertDialog dialog = waitForDialog(null);
        // The code is cut from the SMS by removing its fixed prefix, so a change in the message
        // wording breaks the test here.
        String code = waitForSms(sent, mobile).replace("Welcome to UltraKool, your OTP is: ", "");
        pressOk(dialog);
        assertFalse(TestSupport.cleartext().contains("\"Register\""));
        Intent started = shadowOf(register).getNextStartedActivity();
        assertEquals(ActivityActivateAccount.class.getName(), started.getComponent().getClassName());

        // The activation screen is built from the intent the register screen started, so the
        // mobile number in its OTP text comes from that extra.
        ActivityActivateAccount activate = Robolectric.buildActivity(ActivityActivateAccount.class, started).setup().get();
        assertEquals("An OTP has been sent on " + mobile, TestSupport.text(activate, R.id.txt_otp_text));
        // Submitting without a code fails on the device with a field error, before any request.
        activate.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the activation code", String.valueOf(text(activate, R.id.activate_etCode).getError()));
        text(activate, R.id.activate_etCode).setText(code);
        activate.findViewById(R.id.btn_submit).performClick();
        // The wait needs a dialog newer than the registration one.
        dialog = waitForDialog(dialog);
        assertEquals("Your account has been activated", message(dialog));
        pressOk(dialog);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activate).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in with the new number and password confirms the activation reached the backend;
        // the stored mobile_number1 shows the new profile was saved.
        assertEquals("Login successful", message(logIn(login, mobile, "fresh123", dialog)));
        assertEquals(mobile, MyApplication.getPreferences().getStringRecord("mobile_number1", ""));
    }

    @Test
    public void forgotPasswordSmsesThePasswordAndOkCloses() throws Exception {
        ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class).setup().get();
        // Nine digits fail the check before any request: the error sits on the field and no dialog
        // exists.
        text(forgot, R.id.forgot_etEmailOrMobile).setText("987650000");
        forgot.findViewById(R.id.forgot_btnSubmit).performClick();
        assertEquals("Invalid mobile number", String.valueOf(text(forgot, R.id.forgot_etEmailOrMobile).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        int sent = sms().length();
        text(forgot, R.id.forgot_etEmailOrMobile).setText("9876500002");
        forgot.findViewById(R.id.forgot_btnSubmit).performClick();
        android.support.v7.app.AlertDialog dialog = waitForDialog(null);
        assertEquals("Your password has been sent to your mobile number", message(dialog));
        // sent marks where new messages begin, so an older password SMS to this number cannot
        // satisfy the wait.
        assertEquals("Your UltraKool password is: cust123", waitForSms(sent, "9876500002"));
        pressOk(dialog);
        // OK on the result dialog finishes the forgot-password screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void updatePasswordChecksTheOldPasswordThenTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.support.v7.app.AlertDialog dialog = logIn(login, "9876500002", "cust123", null);
        assertEquals("Login successful", message(dialog));

        // The screen is built directly with the update extra after a login that stored the current
        // password in Preferences.
        Intent intent = new Intent(login, ActivityUpdatePassword.class).putExtra("update", "1");
        ActivityUpdatePassword update = Robolectric.buildActivity(ActivityUpdatePassword.class, intent).setup().get();
        TextInputLayout old = update.findViewById(R.id.old_password_input_layout);
        TextInputLayout retype = update.findViewById(R.id.retype_password_input_layout);
        text(update, R.id.update_etOldPassword).setText("cust124");
        text(update, R.id.update_etNewPassword).setText("cool456");
        text(update, R.id.update_etRetypePassword).setText("cool457");
        update.findViewById(R.id.update_btnUpdate).performClick();
        // The old-password error appears without any network wait, so it is checked on the device
        // against the password the login stored.
        assertEquals("Password does not match with the old password", String.valueOf(old.getError()));

        text(update, R.id.update_etOldPassword).setText("cust123");
        update.findViewById(R.id.update_btnUpdate).performClick();
        // Errors are reported in order: once the old password matches, its error clears and the
        // retype mismatch is shown next.
        assertNull(old.getError());
        assertEquals("Passwords do not match", String.valueOf(retype.getError()));

        text(update, R.id.update_etRetypePassword).setText("cool456");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the screen stops at its connectivity check: a toast appears, and
        // the dialog is still the login one, so no request was made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        update.findViewById(R.id.update_btnUpdate).performClick();
        assertNull(retype.getError());
        assertEquals("Internet Connection Error....", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The network is restored before the real update. The finally block below resets the
        // backend password even if an assertion fails, so other tests that log in with the old
        // password still pass.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        try {
            update.findViewById(R.id.update_btnUpdate).performClick();
            dialog = waitForDialog(dialog);
            assertEquals("Password updated successfully", message(dialog));
            // The new password replaces the stored one, so later on-device old-password checks
            // compare against it.
            assertEquals("cool456", MyApplication.getPreferences().getStringRecord("password", ""));
            pressOk(dialog);
            assertTrue(update.isFinishing());
            // The old password is now refused by the backend, and the new one logs in.
            dialog = logIn(login, "9876500002", "cust123", dialog);
            assertEquals("Invalid mobile number or password", message(dialog));
            assertEquals("Login successful", message(logIn(login, "9876500002", "cool456", dialog)));
        } finally {
            // Posts straight to the backend route, outside the app, to put the original password
            // back.
            TestSupport.post("main/update_password", "{\"mobile_number\":\"9876500002\",\"password\":\"cust123\"}");
        }
    }

    /**
     * Returns the TextView itself so callers can set text or read errors, unlike TestSupport.text,
     * which returns the string.
     */
    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Fills both fields, submits, and waits for a dialog other than previous, returning the new
     * one.
     */
    private static android.support.v7.app.AlertDialog logIn(LoginActivity login, String mobile, String password,
                                                            android.support.v7.app.AlertDialog previous) throws Exception {
        text(login, R.id.et_mobile_no).setText(mobile);
        text(login, R.id.et_password).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        return waitForDialog(previous);
    }

    /** Presses OK on the rationale dialog and starts the PermissionsActivity it asks for. */
    private static PermissionsActivity answerRationale(LoginActivity login) {
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // The title comes from the Options the login screen passed to Permissions.check.
        assertEquals("Info", shadowOf(rationale).getTitle().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's startActivity be recorded before it is read back.
        TestSupport.idle();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
    }

    private static JSONArray sms() throws Exception {
        // The backend's list of sent SMS in sending order; its length before an action marks where
        // new messages begin.
        return TestSupport.backendState().getJSONArray("sms");
    }

    /** Waits for a new SMS (after the first {@code before}) to the number and returns its text. */
    private static String waitForSms(final int before, final String mobile) throws Exception {
        final String[] found = new String[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray all = sms();
                // Scans only the entries from index before onward, and the last match for the
                // number wins, so with two new messages the newer text is returned.
                for (int i = before; i < all.length(); i++) {
                    JSONObject one = all.getJSONObject(i);
                    if (one.getString("mobile_number").equals(mobile)) {
                        found[0] = one.getString("msg");
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
