/*
 * Collects a company's registration details, checks them on the device, and posts them as JSON to
 * a registration endpoint. The submit click runs validate, which copies the field texts into the
 * str_ fields. It then checks connectivity and calls RegisterUser, which reads those same fields,
 * so validate must run first. A reply with status 1 sends an SMS carrying the returned activation
 * code and shows a dialog holding an Intent for the activation screen; other outcomes go to a
 * dialog or toast. A progress dialog stays up for the whole request and is closed in onFinish.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dalnelor.task.SendSmsTask;
import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.CheckInternetConnection;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.dalnelor.ultrakool.utils.Validate;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends BaseActivity {

    private Activity activity;
    private Preferences preferences;
    private Toolbar mToolbar;
    private FontTextView txtLogin;
    private FontEditText etCompanyName, etName, etMobileNumber, etEmailId, etPassword;
    private CardView btnSubmit;
    /**
     * Created in RegisterUser and dismissed in the response handler's onFinish; it stays null
     * until the first submit.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled by validate from the edit fields and read later by RegisterUser and the response
     * handler, so they hold the texts from the most recent validate call.
     */
    private String str_company, str_name, str_mobile_number, str_email_id, str_password;
    private String lat_lng, full_address, str_last_donation_date, str_gender, str_blood_group, str_address, address = "";
    private double lat, lng;
    private int user_type;
    private FontEditText etAdderss, etAddress;
    private TextInputLayout addressTextInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbar();
        // init must run after setContentView, because every findViewById in it looks up views in
        // the inflated layout.
        init();
    }


    private void setToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setToolbar(mToolbar, true, "Register", false, false);
    }

    /**
     * Keeps this activity as the Context used for preferences, dialogs and the HTTP call, then
     * finds the form views. bindListener comes last because it attaches listeners to the views
     * found here.
     */
    private void init() {
        activity = this;
        preferences = new Preferences(activity);
        etName = findViewById(R.id.et_contact_person_name);
        etCompanyName = findViewById(R.id.et_company_name);
        etMobileNumber = findViewById(R.id.et_mobile_no);
        etEmailId = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etAddress = findViewById(R.id.et_address);
        txtLogin = findViewById(R.id.txt_login);
        btnSubmit = findViewById(R.id.btn_submit);
        bindListener();
    }

    /**
     * Copies each field's text into its str_ field, then checks them in a fixed order and stops at
     * the first failure, setting an error on that field and focusing it. For example, with both
     * company name and email empty, only the company-name error appears; the email error shows on
     * a later submit once the company name is filled. Texts are not trimmed, so a field holding
     * only spaces passes the empty checks.
     */
    private boolean validate() {
        str_name = etName.getText().toString();
        str_address = etAddress.getText().toString();
        str_company = etCompanyName.getText().toString();
        str_email_id = etEmailId.getText().toString();
        str_password = etPassword.getText().toString();
        str_mobile_number = etMobileNumber.getText().toString();

        if (str_company.isEmpty()) {
            etCompanyName.setError("Please Enter Company Name !");
            etCompanyName.requestFocus();
            return false;
        } else if (str_address.isEmpty()) {
            etAddress.setError("Please Enter Company Address !");
            etAddress.requestFocus();
            return false;
        } else if (str_name.isEmpty()) {
            etName.setError("Please Enter Contact Person Name !");
            etName.requestFocus();
            return false;
        } else if (str_mobile_number.isEmpty()) {
            etMobileNumber.setError("Please Enter Mobile Number !");
            etMobileNumber.requestFocus();
            return false;
        } else if (str_email_id.isEmpty()) {
            etEmailId.setError("Please Enter Email ID !");
            etEmailId.requestFocus();
            return false;
        } else if (!Validate.validateEmailID(str_email_id)) {
            etEmailId.setError("Please Enter Valid Email ID !");
            etEmailId.requestFocus();
            return false;
        } else if (str_password.isEmpty()) {
            etPassword.setError("Please Enter Password !");
            etPassword.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void bindListener() {
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A mobile number must not start with a zero
                if (s.length() > 0 && s.charAt(0) == '0') {
                    etMobileNumber.setError(getResources().getString(R.string.invalid_mobile_number));
                    // Clearing the text calls onTextChanged again with an empty sequence; the
                    // length check above stops that from repeating.
                    etMobileNumber.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field validation runs before the connectivity check, so field errors show even
                // when offline.
                if (validate()) {
                    if (CheckInternetConnection.isOnline()) {
                        RegisterUser();
                    } else {
                        ShowDialog.showDialogOK(null, getResources().getString(R.string.internet_error), activity, ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }
            }
        });

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first removes the register screen from the back stack, so Back from
                // the login screen does not return here; the finishing activity can still start
                // the new one.
                finish();
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });

    }

    /**
     * Relies on validate having filled the str_ fields. Builds a JSON body from them plus fixed
     * values, posts it with the Client-Service and Auth-Key headers, and handles the reply in the
     * handler callbacks. The progress dialog opened here is closed only by onFinish.
     */
    public void RegisterUser() {
        progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.please_wait), false);
        try {
            final JSONObject jsonObject = new JSONObject();
            // user_type, diploma_holder, lang, lat, lng and is_admin are fixed values sent as they
            // stand; city, district and state go as empty strings.
            jsonObject.put("user_type", "4");
            jsonObject.put("password", str_password);
            jsonObject.put("name", str_name);
            jsonObject.put("mobile_number1", str_mobile_number);
            // The one mobile number entered fills both mobile_number fields.
            jsonObject.put("mobile_number2", str_mobile_number);
            jsonObject.put("email_id", str_email_id);
            jsonObject.put("company_name", str_company);
            jsonObject.put("address", str_address);
            jsonObject.put("city", "");
            jsonObject.put("district", "");
            jsonObject.put("state", "");
            jsonObject.put("diploma_holder", "0");
            jsonObject.put("lang", 1);
            jsonObject.put("lat", "00");
            jsonObject.put("lng", "00");
            jsonObject.put("is_admin", "0");


            PrintLog.d("--->" + "https://api.example/app/api/index.php/Register");

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");
            // Building the StringEntity with an explicit UTF-8 charset is what can throw the
            // UnsupportedEncodingException handled by the second catch below.
            StringEntity entity = new StringEntity(jsonObject.toString(), "application/json", "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(activity, "https://api.example/app/api/index.php/Register", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->" + response);
                    JSONArray jsonArray;
                    JSONObject res;
                    try {
                        // Expects a body shaped like {"res":[{"msg":..., "status":..., ...}]};
                        // only the first array element is read.
                        jsonArray = response.getJSONArray("res");
                        res = jsonArray.getJSONObject(0);
                        String msg = res.getString("msg");
                        int status = res.getInt("status");
                        // Only status 1 counts as success; any other number shows msg with the
                        // dismiss dialog type.
                        if (status == 1) {
                            // Send the activation code by SMS, then continue to account activation
                            String otp = "Welcome to UltraKool, your OTP is: " + res.getString("activation_code");
                            JSONObject requestObject = new JSONObject();
                            requestObject.put("mobile_number", str_mobile_number);
                            requestObject.put("msg", otp);
                            SendSmsTask task = new SendSmsTask();
                            // The SMS request starts before the dialog is shown, and its outcome
                            // is not checked here.
                            task.request(activity, requestObject);
                            // The activation Intent, carrying the number under mobile_number, is
                            // handed to the dialog helper rather than started here.
                            Intent activation = new Intent(activity, ActivityActivateAccount.class);
                            activation.putExtra("mobile_number", str_mobile_number);
                            ShowDialog.showDialogOK("Info", msg, activity, activation);
                        } else {
                            ShowDialog.showDialogOK("Info", msg, activity, ShowDialog.DIALOG_TYPE_DISMIS);
                        }
                    } catch (JSONException e) {
                        // A missing key or an empty res array lands here, so no dialog appears;
                        // onFinish still closes the progress dialog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Status 0 means no HTTP response arrived, so a connectivity toast replaces
                    // the server text.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK("", responseString, activity, ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
