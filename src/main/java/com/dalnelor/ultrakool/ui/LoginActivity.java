/*
 * Handles sign-in. On creation it sets up the toolbar and listeners, then asks for the location
 * permissions and asks again after every denial. Tapping the login card validates the mobile
 * number and password and posts them as JSON to the login endpoint. The server's status picks the
 * outcome. Status 1 stores the profile and password and hands the dialog a dashboard intent.
 * Status 3 stores the profile, sends the activation code by SMS and hands over an activation
 * intent. Any other status only shows the message. The two text links open registration and
 * password recovery.
 */
package com.dalnelor.ultrakool.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnelor.task.SendSmsTask;
import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.dalnelor.ultrakool.utils.permissions.PermissionHandler;
import com.dalnelor.ultrakool.utils.permissions.Permissions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private FontEditText etMobileNumber, etPassword;
    private CardView btnLogin;
    private String strMobileNumber, strPassword;
    private Activity activity;
    private Toolbar toolbar;
    private FontTextView txtRegister, txtForgotPassword;
    private Preferences preferences;

    /**
     * Request code that onRequestPermissionsResult matches; results that carry any other code are
     * ignored.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    private ArrayList<String> permissionsToRequest;

    /**
     * Collects permissions found still ungranted when a result arrives. This class appends to it
     * and never clears it.
     */
    ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * The pair of location permissions requested at startup through requestPermissions.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbar();
        init();
        // Runs after init because Permissions.check receives the activity field, which init
        // assigns.
        requestPermissions();
    }

    /**
     * Asks for both location permissions. onDenied calls this method again, so the prompt repeats
     * until they are granted, and granting triggers no further action.
     */
    private void requestPermissions() {
        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
        Permissions.check(activity, permissions, "Permission needed to write data on storage ...", options, new PermissionHandler() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
                requestPermissions();
            }
        });
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar, true, " Login", false, false);
    }

    private void init() {
        activity = this;
        preferences = MyApplication.getPreferences();
        etMobileNumber = findViewById(R.id.et_mobile_no);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_submit);
        txtRegister = findViewById(R.id.txt_new_user);
        txtForgotPassword = findViewById(R.id.txt_forgot_password);

        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

    }

    /**
     * Checks the mobile number, then the password, and stops at the first failure, marking that
     * field with an error and focus. Only a minimum length of 10 characters is enforced, so
     * "98765" fails while a 12-character entry passes.
     */
    private boolean validate() {
        strMobileNumber = etMobileNumber.getText().toString();
        strPassword = etPassword.getText().toString();

        if (strMobileNumber.isEmpty()) {
            etMobileNumber.requestFocus();
            etMobileNumber.setError("Mobile Number is required");
            return false;
        }
        if (strMobileNumber.length() < 10) {
            etMobileNumber.requestFocus();
            etMobileNumber.setError("Mobile Number should be of 10 digits");
            return false;
        }
        if (strPassword.isEmpty()) {
            etPassword.requestFocus();
            etPassword.setError("Password is required");
            return false;
        }
        return true;
    }

    /**
     * Returns the wanted permissions that are not yet granted, in their original order. Empty
     * input gives an empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so every permission counts as
     * held there.
     */
    private boolean hasPermission(String permission) {
        if (isMarshmallowOrLater()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }


    private boolean isMarshmallowOrLater() {
        // An SDK level above 22 means API 23 (Android 6.0) or newer.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                // A rationale dialog is shown only when the system reports that a rationale is due
                // for the first rejected permission.
                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            new ShowDialog() {
                                @Override
                                public void onYesButtonClicked() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                    }
                                }

                                @Override
                                public void onNoButtonClicked() {

                                }
                            };
                            ShowDialog.showDialogOK("Info", "These permissions are mandatory for the application. Please allow access.", activity);

                        }
                    }

                }

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the values that validate stored, plus a fixed lang field of 1, to the login endpoint.
     * onFinish closes the progress dialog on success and on failure.
     */
    private void httpMakeLoginRequest() {
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "Please wait...", false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            JSONObject obj = new JSONObject();
            obj.put("mobile_number", strMobileNumber);
            obj.put("password", strPassword);
            obj.put("lang", 1);

            client.addHeader("Client-Service", "YOUR_CLIENT_SERVICE");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            StringEntity entity = new StringEntity(obj.toString(), "application/json", "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            PrintLog.d("--->" + "https://api.example/ultrakool/api/index.php/login");
            client.post(activity, "https://api.example/ultrakool/api/index.php/login", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Expects the result as the first object of the "res" array. Any missing
                        // key throws JSONException, which is only printed, and the user stays on
                        // this screen with no dialog.
                        JSONObject object = response.getJSONArray("res").getJSONObject(0);
                        String msg = object.getString("msg");
                        int status = object.getInt("status");

                        // Status 1 saves the profile fields and sets IS_LOGIN_SUCCESS. It is the
                        // only branch that stores the password.
                        if (status == 1) {
                            String u_id = object.getString("id");
                            String u_name = object.getString("name");
                            String u_company_name = object.getString("company_name");
                            String u_email_id = object.getString("email_id");
                            String u_mobile_number1 = object.getString("mobile_number1");
                            String u_mobile_number2 = object.getString("mobile_number2");

                            preferences.recordString("id", u_id);
                            preferences.recordString("name", u_name);
                            preferences.recordString("email_id", u_email_id);
                            preferences.recordString("mobile_number1", u_mobile_number1);
                            preferences.recordString("mobile_number2", u_mobile_number2);

                            preferences.recordBoolean("IS_LOGIN_SUCCESS", true);
                            preferences.recordString("company_name", u_company_name);
                            preferences.recordString("password", strPassword);

                            ShowDialog.showDialogOK("Info", msg, activity, new Intent(activity, DashboardActivity.class));
                        } else if (status == 3) {

                            // Status 3 reads the same profile fields plus activation_code. Every
                            // getString here must succeed before anything is stored.
                            String u_id = object.getString("id");
                            String u_name = object.getString("name");
                            String u_company_name = object.getString("company_name");
                            String u_email_id = object.getString("email_id");
                            String u_mobile_number1 = object.getString("mobile_number1");
                            String u_mobile_number2 = object.getString("mobile_number2");
                            String u_activation_code = object.getString("activation_code");

                            preferences.recordString("id", u_id);
                            preferences.recordString("name", u_name);
                            preferences.recordString("email_id", u_email_id);
                            preferences.recordString("mobile_number1", u_mobile_number1);
                            preferences.recordString("mobile_number2", u_mobile_number2);
                            preferences.recordString("company_name", u_company_name);

                            // The login flag is set here as well, before the account has been
                            // activated.
                            preferences.recordBoolean("IS_LOGIN_SUCCESS", true);

                            // send the activation code by SMS
                            String sms = "Welcome to UltraKool, your OTP is: " + u_activation_code;
                            JSONObject sms_json = new JSONObject();
                            // Reads back mobile_number1, which was recorded above under the same
                            // key. The fixed fallback number applies only when the key is absent.
                            sms_json.put("mobile_number", MyApplication.getPreferences().getStringRecord("mobile_number1", "9999999999"));
                            sms_json.put("msg", sms);
                            new SendSmsTask().request(activity, sms_json);

                            // The activation screen receives mobile_number1 as its mobile_number
                            // extra.
                            ShowDialog.showDialogOK("Info", msg, activity, new Intent(activity, ActivityActivateAccount.class).putExtra("mobile_number", u_mobile_number1));
                        } else {
                            // Any other status shows the server message and keeps the user on this
                            // screen.
                            ShowDialog.showDialogOK("Info", msg, activity, ShowDialog.DIALOG_TYPE_DISMIS);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Only the JSON-body failure is overridden. Status 0 gives a toast, and other
                    // statuses only log the body.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    PrintLog.d("--->" + errorResponse);
                    if (statusCode == 0) Toast.show("Internet Connection Error....");
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The register and forgot-password links open their screens directly; only login runs
        // validation first.
        if (v.getId() == btnLogin.getId()) {
            if (validate()) {
                httpMakeLoginRequest();
            }
        } else if (v.getId() == txtRegister.getId()) {
            startActivity(new Intent(activity, ActivityRegister.class));
        } else if (v.getId() == txtForgotPassword.getId()) {
            startActivity(new Intent(activity, ActivityForgotPassword.class));
        }
    }
}
