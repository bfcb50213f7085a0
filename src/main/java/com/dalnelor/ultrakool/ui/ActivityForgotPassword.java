/*
 * Collects a registered mobile number and posts it to the backend send_password endpoint,
 * reporting the reply in a dialog. init binds the views, shows the OTP section, wires the submit
 * button and timer label, and starts a one-minute countdown. On submit, validate reads and checks
 * the number and OTP fields. SendPassword then posts the number as JSON and holds a progress
 * dialog in a field until the request finishes. A success reply clears the input, and that
 * dialog's OK closes the activity; onDestroy cancels the countdown.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontAutoCompleteTextView;
import com.dalnelor.ultrakool.custom.FontButton;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.dalnelor.ultrakool.utils.Validate;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgotPassword extends BaseActivity {

    // region Declaration
    private Activity context;
    /**
     * Whether linear2 is on screen decides whether validate demands an OTP.
     */
    private LinearLayout linear1, linear2;
    private FontEditText etEmailMobile;
    private FontAutoCompleteTextView etOTP;
    private FontButton btnSubmit;
    private Preferences preferences;
    /**
     * validate fills str_code, str_mobile_number and str_email_id on every submit; SendPassword
     * sends only str_mobile_number.
     */
    private String str_email_id, str_mobile_number, str_code, mVerificationId, phoneNo;
    /**
     * Set by validate to true when the entered text is numeric, which selects the ten-character
     * length check.
     */
    private boolean isMobileNumber;
    private FontTextView txtTimer, txtNeedHelp, txtWaitingForOtp;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private LinearLayout layout_otp, layout_waiting;
    private Toolbar mToolbar;
    private TextInputLayout otpTextInputLayout;

    // endregion
    //region countdownTimer define
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Uses the same minute and second split as ActivityActivateAccount but over 60000 ms, so
        // after the first tick the minute part is 0. For example, 42000 ms shows "0 min, 42 sec".
        public void onTick(long millisUntilFinished) {
            txtTimer.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        }

        // Only after this does the label equal the resend string that the tap handler compares
        // against.
        public void onFinish() {
            txtTimer.setText(getResources().getText(R.string.resend));
        }
    }.start();
    //endregion
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private boolean mVerificationInProgress = false;

    // region Override method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setToolbar();
        init();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar, true, " Forgot Password", false, false);
    }

    // endregion
    private void init() {
        // Runs after setContentView in onCreate, because each lookup below needs the inflated
        // layout.
        context = this;
        preferences = new Preferences(context);
        etEmailMobile = findViewById(R.id.forgot_etEmailOrMobile);
        etOTP = findViewById(R.id.forgot_etOTP);
        txtTimer = findViewById(R.id.txt_timer);
        txtWaitingForOtp = findViewById(R.id.txt_waiting_for_otp);
        layout_otp = findViewById(R.id.layout_otp);
        layout_waiting = findViewById(R.id.layout_waiting);
        layout_otp.setVisibility(View.VISIBLE);
        layout_waiting.setVisibility(View.INVISIBLE);
        btnSubmit = findViewById(R.id.forgot_btnSubmit);
        linear1 = findViewById(R.id.forgot_linear1);
        linear2 = findViewById(R.id.forgot_linear2);
        otpTextInputLayout = findViewById(R.id.otp_input_layout);
        // Error display is switched on up front, so validate can show the missing-OTP message on
        // this layout.
        otpTextInputLayout.setErrorEnabled(true);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SendPassword runs only when validate passes; otherwise validate has already put
                // the error on the field that failed.
                if (validate()) {
                    SendPassword();
                }
            }
        });

        txtTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtTimer.getText().toString().equals(getResources().getString(R.string.resend))) {

                }

            }
        });
        // The countdown has been running since the field was initialised; this restarts it from
        // the full 60000 ms.
        timer.start();
    }

    /**
     * Checks run in order and stop at the first failure, each setting an error on the field
     * concerned. The order is empty input first, then a numeric entry whose length is not ten,
     * then a missing OTP while linear2 is shown.
     */
    private boolean validate() {
        str_code = etOTP.getText().toString();
        str_mobile_number = etEmailMobile.getText().toString();
        str_email_id = "";
        // Empty input fails before the numeric test, so isMobileNumber keeps its previous value in
        // that case.
        if (str_mobile_number.isEmpty()) {
            etEmailMobile.setError(getString(R.string.provide_registered_mobile_number));
            etEmailMobile.requestFocus();
            return false;
        }
        if (!str_mobile_number.isEmpty() && Validate.isNumeric(str_mobile_number)) {
            isMobileNumber = true;
        } else {
            isMobileNumber = false;
        }
        if (isMobileNumber) {
            // Only exactly ten characters pass; a nine- or eleven-digit entry, for example, is
            // rejected with invalid_mobile_number.
            if (str_mobile_number.length() < 10 || str_mobile_number.length() > 10) {
                etEmailMobile.setError(getString(R.string.invalid_mobile_number));
                etEmailMobile.requestFocus();
                return false;
            }
        } else {
            if (!Validate.validateEmailID(str_email_id)) {
                etEmailMobile.setError(getString(R.string.valid_email_id));
                etEmailMobile.requestFocus();
                return false;
            }
        }
        // isShown is true only when linear2 and all its ancestors are visible, so the OTP is
        // optional while that section is hidden.
        if (linear2.isShown()) {
            if (str_code.isEmpty()) {
                // The number field's error is cleared first, so only the OTP error remains
                // visible.
                etEmailMobile.setError(null);
                otpTextInputLayout.setErrorEnabled(true);
                otpTextInputLayout.setError(getString(R.string.provide_otp));
                otpTextInputLayout.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a body of mobile_number and lang and posts it with a 15 second timeout. The reply or
     * failure becomes a dialog or toast, and the progress dialog stays up until onFinish.
     */
    public void SendPassword() {
        //region ProgressDialog
        progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.please_wait), false);
        //endregion
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile_number", str_mobile_number);

            // lang goes out as the number 1, not as a string.
            jsonObject.put("lang", 1);
            PrintLog.d("--->" + "https://api.example/api/index.php/main/send_password");
            PrintLog.d("--->" + jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // 15000 ms applies to both connecting and waiting for the response on this client.
            client.setTimeout(15000);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");
            StringEntity entity = new StringEntity(jsonObject.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(context, "https://api.example/api/index.php/main/send_password", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->" + response);
                    try {
                        // Unlike ActivityActivateAccount, the outcome comes from the top-level
                        // success field. Here res is a string holding a JSON array, which is
                        // parsed next, for example
                        // {"success":1,"res":"[{\"msg\":\"...\",\"status\":\"1\"}]"}.
                        int success = response.getInt("success");
                        String strRes = response.getString("res");
                        JSONArray jsonArray = new JSONArray(strRes);
                        String strMessage = jsonArray.getJSONObject(0).getString("msg");
                        String status = jsonArray.getJSONObject(0).getString("status");
                        // On success the field is cleared before the dialog, whose OK button
                        // finishes the activity; otherwise OK only closes the dialog.
                        if (success == 1) {
                            etEmailMobile.setText("");
                            ShowDialog.showDialogOK("Info", strMessage, context, ShowDialog.DIALOG_TYPE_FINISH_ACTIVITY);
                        } else {
                            ShowDialog.showDialogOK("Info", strMessage, context, ShowDialog.DIALOG_TYPE_DISMIS);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and nothing is shown beyond the
                        // progress dialog closing in onFinish.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Status 0 means no response was received, so a toast replaces the dialog.
                    // Other codes show the response text as the dialog message.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK("Info", responseString, context, ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                // String.valueOf gives the text "null" when there is no JSON body, and the dialog
                // then shows that text.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or failure and closes the dialog held in the
                    // progressDialog field if it is still showing.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating txtTimer once the activity is destroyed.
        if (timer != null)
            timer.cancel();
    }
}
