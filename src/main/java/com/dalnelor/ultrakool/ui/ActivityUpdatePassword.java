/*
 * Lets the user set a password, or change it when the screen is opened with an update extra, and
 * posts the new password with the stored mobile number as JSON. init reads the extra into
 * isUpdate. That flag decides whether the old-password field is shown and checked, and which title
 * setToolbar uses. The submit click runs validate, which fills the str_ fields that UpdatePassword
 * reads. On a status 1 reply the new password is also saved to preferences, and a later
 * update-mode old-password check compares against that saved copy.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontAutoCompleteTextView;
import com.dalnelor.ultrakool.custom.FontButton;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.CheckInternetConnection;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUpdatePassword extends BaseActivity {

    private FontAutoCompleteTextView etOldPassword,etNewPassword,etRetypePassword;
    private FontButton btnSubmit;
    private String str_new_password,str_old_password,str_retype_password;
    private Activity context;
    private Preferences preferences;
    private boolean isUpdate;
    private TextInputLayout oldTextInputLayout, newTextInputLayout, retypeTextInputLayout;
    private ProgressDialog progressDialog;
    /**
     * Read from preferences under mobile_number1 in init; it is null when nothing is stored there.
     */
    private String str_mobile;
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Swapping these two calls would leave isUpdate false during setToolbar, so an update
        // screen would get the set-password title.
        init();
        setToolbar();
    }

    private void setToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isUpdate) {
            getSupportActionBar().setTitle(getResources().getString(R.string.updade_password));
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.set_password));
        }
    }

    private void init() {
        context = ActivityUpdatePassword.this;
        preferences = new Preferences(context);

        etOldPassword = findViewById(R.id.update_etOldPassword);
        etNewPassword = findViewById(R.id.update_etNewPassword);
        etRetypePassword = findViewById(R.id.update_etRetypePassword);
        btnSubmit = findViewById(R.id.update_btnUpdate);

        oldTextInputLayout = findViewById(R.id.old_password_input_layout);
        // Errors are enabled up front; validate later switches each layout's error on when a check
        // fails and off when it passes, so old messages disappear once a field is corrected.
        oldTextInputLayout.setErrorEnabled(true);

        newTextInputLayout = findViewById(R.id.new_password_input_layout);
        newTextInputLayout.setErrorEnabled(true);

        retypeTextInputLayout = findViewById(R.id.retype_password_input_layout);
        retypeTextInputLayout.setErrorEnabled(true);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()){
                    if (CheckInternetConnection.isOnline()) {
                        UpdatePassword();
                    } else {
                        Toast.show("Internet Connection Error....");
                    }
                }
            }
        });

        // Any non-null value for update selects update mode; the value itself is not read.
        if (getIntent().getStringExtra("update") != null) {
            oldTextInputLayout.setVisibility(View.VISIBLE);
            etOldPassword.setVisibility(View.VISIBLE);
            isUpdate = true;
        } else {
            oldTextInputLayout.setVisibility(View.GONE);
            etOldPassword.setVisibility(View.GONE);
            isUpdate = false;
        }
        str_mobile = preferences.getStringRecord("mobile_number1",null);
    }
    /**
     * Reads all three fields, even the hidden old-password one, then checks in order: old password
     * (update mode only), new password, retype, and match. The first failure sets that layout's
     * error, focuses it and returns false; each passing check clears its own layout's error.
     */
    private boolean validate(){
        str_new_password  = etNewPassword.getText().toString();
        str_old_password  = etOldPassword.getText().toString();
        str_retype_password  = etRetypePassword.getText().toString();
        if(isUpdate) {
            if (str_old_password.isEmpty()) {
                oldTextInputLayout.setErrorEnabled(true);
                oldTextInputLayout.setError(getString(R.string.provide_old_password));
                oldTextInputLayout.requestFocus();
                return false;
            } else if (!str_old_password.equals(preferences.getStringRecord("password",""))) {
                oldTextInputLayout.setErrorEnabled(true);
                oldTextInputLayout.setError(getString(R.string.password_does_not_match_with_old));
                oldTextInputLayout.requestFocus();
                return false;
            } else {
                oldTextInputLayout.setErrorEnabled(false);
            }
        }
        if(str_new_password.isEmpty()){
            newTextInputLayout.setErrorEnabled(true);
            newTextInputLayout.setError(getString(R.string.provide_new_password));
            newTextInputLayout.requestFocus();
            return false;
        }else {
            newTextInputLayout.setErrorEnabled(false);
        }
        if(str_retype_password.isEmpty()){
            retypeTextInputLayout.setErrorEnabled(true);
            retypeTextInputLayout.setError(getString(R.string.retype_password));
            retypeTextInputLayout.requestFocus();
            return false;
        }else {
            retypeTextInputLayout.setErrorEnabled(false);
        }
        // Example: new "abc1" and retype "abc2" both pass the empty checks, then fail here with
        // the mismatch error on the retype field.
        if (!str_new_password.equals(str_retype_password)){
            retypeTextInputLayout.setErrorEnabled(true);
            retypeTextInputLayout.setError(getString(R.string.password_mismatch));
            retypeTextInputLayout.requestFocus();
            return false;
        }else {
            retypeTextInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Sends only the mobile number and the new password; the old password is checked locally in
     * validate and is never sent.
     */
    public void UpdatePassword() {
        progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.please_wait), false);
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's org.json put drops a null value, so if no number is stored, the body has
            // no mobile_number key.
            jsonObject.put("mobile_number", str_mobile);
            jsonObject.put("password", str_new_password);
            PrintLog.d("--->" + jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so a request that gets no answer within 15 seconds
            // ends in onFailure.
            client.setTimeout(15000);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            StringEntity entity = new StringEntity(jsonObject.toString(), "application/json", "UTF-8");
            client.post(context, "https://api.example/api/index.php/main/update_password", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->" + response);
                    try {
                        JSONObject res = response.getJSONArray("res").getJSONObject(0);
                        if (res.getInt("status") == 1) {
                            // Only a status 1 reply updates the stored copy; a rejected change
                            // leaves the previous password in place for the next old-password
                            // check.
                            preferences.recordString("password", str_new_password);
                            // The finish dialog type is used only here, on success; the other
                            // branches use the plain dialog.
                            ShowDialog.showDialogOK("Info", res.getString("msg"), context, ShowDialog.DIALOG_TYPE_FINISH_ACTIVITY);
                        } else {
                            ShowDialog.showDialogOK("Info", res.getString("msg"), context);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; onFinish still closes the progress
                        // dialog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // 0 means no response arrived, so a connection toast replaces the server text.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK("Info", responseString, context);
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
                    // onFinish runs after both success and failure, so this is the single place
                    // the progress dialog closes.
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
