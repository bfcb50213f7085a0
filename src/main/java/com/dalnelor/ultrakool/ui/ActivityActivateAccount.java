/*
 * Lets a user enter an activation code and submits it to the backend ActiveAccount endpoint.
 * onCreate inflates the layout, and init binds the views, shows the OTP section, fills the prompt
 * with the mobile number from the launching intent, starts a two-minute countdown and wires the
 * listeners. Tapping submit hides the keyboard, validate copies the code into str_code, and
 * ActivateUser posts it as JSON with user_id, showing a progress dialog until the request ends.
 * When the countdown expires its label becomes the resend text, and tapping it then restarts the
 * countdown; onDestroy cancels it.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.KeyboardUtils;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.google.firebase.auth.PhoneAuthProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivateAccount extends BaseActivity {

    // region Declaration
    private static final String TAG = "PhoneAuthActivity";
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;
    /**
     * Set to this activity in init and used as the Context for preferences, dialogs and the HTTP
     * call.
     */
    private Activity context;
    private CardView btnSubmit;
    private Preferences preferences;
    private FontEditText etCode;
    private FontTextView txtTimer, txtNeedHelp, txtWaitingForOtp;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private LinearLayout layout_otp, layout_waiting;
    private String mVerificationId;
    private ProgressDialog progressDialog;
    /**
     * validate refreshes str_code on each submit, and user_id comes from the mobile_number intent
     * extra; both go into the request body.
     */
    private String str_code, user_id;
    private Toolbar mToolbar;
    // endregion
    //region countdownTimer define
    CountDownTimer timer = new CountDownTimer(120000, 1000) {

        // Splits the time left into whole minutes and leftover seconds. For example, 95000 ms
        // gives 1 minute and 95 - 60 = 35 seconds, shown as "1 min, 35 sec". Ticks arrive about
        // once a second for 120000 ms.
        public void onTick(long millisUntilFinished) {
            txtTimer.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        }

        // Setting the label to the resend string is what arms the tap handler on txtTimer, which
        // compares the label against that same string.
        public void onFinish() {
            txtTimer.setText(getResources().getText(R.string.resend));
        }
    }.start();
    //endregion
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private boolean mVerificationInProgress = false;
    private boolean isCodeSent = false;

    // region Override method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
        setToolbar();
        init();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Activate Account", false, false);
    }
    // endregion

    private void init() {
        // init must run after setContentView, because each findViewById below needs the inflated
        // layout.
        context = this;
        preferences = new Preferences(context);

        etCode = findViewById(R.id.activate_etCode);
        txtTimer = findViewById(R.id.txt_timer);
        txtWaitingForOtp = findViewById(R.id.txt_waiting_for_otp);
        btnSubmit = findViewById(R.id.btn_submit);
        layout_otp = findViewById(R.id.layout_otp);
        layout_waiting = findViewById(R.id.layout_waiting);
        layout_otp.setVisibility(View.VISIBLE);

        FontTextView txt_otp_text = findViewById(R.id.txt_otp_text);
        // The prompt is formatted with the mobile_number extra, so the launching activity is
        // expected to supply it.
        txt_otp_text.setText(String.format(getString(R.string.an_otp_has_been_sent_on),getIntent().getStringExtra("mobile_number")));

        layout_waiting.setVisibility(View.INVISIBLE);
        layout_otp.setVisibility(View.VISIBLE);
        // The timer already started when the field was initialised; start here restarts the
        // countdown from the full 120000 ms.
        timer.start();
        setListener();
        if (getIntent() != null) {
            // The mobile number is what the request later sends as user_id.
            user_id = getIntent().getStringExtra("mobile_number");
        }
    }

    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap, whether or not validation then passes.
                KeyboardUtils.hideKeyboard(ActivityActivateAccount.this);
                if (validate()) {

                    ActivateUser();
                }

            }
        });
        txtTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text matches the resend string only after onFinish has run, so a tap while the
                // countdown is still showing neither cancels nor restarts it.
                if (txtTimer.getText().toString().equals(getResources().getString(R.string.resend))) {
                    timer.cancel();
                    timer.start();
                }
            }
        });
    }

    /**
     * Any non-empty code passes, with no length or digit check. A passing call clears an earlier
     * error on the field and leaves the code in str_code for ActivateUser, so validate must run
     * first.
     */
    private boolean validate() {
        str_code = etCode.getText().toString();
        if (str_code.isEmpty()) {
            etCode.setError(getResources().getString(R.string.provide_activation_code));
            return false;
        } else
            etCode.setError(null);
        return true;
    }
    /**
     * Posts activation_code, user_id and lang as a JSON body and reports the server's msg in a
     * dialog. The progress dialog is a local final variable, so the handler's onFinish closes
     * exactly this dialog.
     */
    public void ActivateUser() {
        //region ProgressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.please_wait), false);
        //endregion
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // lang is sent here as the string "1", while ActivityForgotPassword sends it as the
            // number 1.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activation_code", str_code);
            jsonObject.put("user_id", user_id);
            jsonObject.put("lang", "1");
            PrintLog.e("--->" + jsonObject.toString());
            // The JSON content type is set three times: as a client header, on the entity and as
            // the post argument.
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");
            StringEntity entity = new StringEntity(jsonObject.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            client.post(context, "https://api.example/api/index.php/ActiveAccount", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The reply is read as an object whose res array holds the result in its
                        // first element, for example {"res":[{"status":1,"msg":"..."}]}. Status 1
                        // takes the success path.
                        int status = response.getJSONArray("res").getJSONObject(0).getInt("status");
                        String msg = response.getJSONArray("res").getJSONObject(0).getString("msg");
                        if (status == 1) {
                            // On success the dialog is given an Intent for DashboardActivity; any
                            // other status gets a plain dismiss dialog. Both show the server's
                            // msg.
                            ShowDialog.showDialogOK("Info", msg, context, new Intent(context, DashboardActivity.class));
                        } else {
                            ShowDialog.showDialogOK("Info", msg, context, ShowDialog.DIALOG_TYPE_DISMIS);
                        }
                    } catch (JSONException e) {
                        // A reply that lacks res, status or msg is only logged, so the user sees
                        // nothing beyond the progress dialog closing.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Status code 0 means no HTTP response arrived, so only a generic
                    // internet-error toast appears. Any other code shows the raw response text in
                    // a dialog.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, context, ShowDialog.DIALOG_TYPE_DISMIS);
                    }


                }

                // String.valueOf turns a null errorResponse into the text "null" before delegating
                // to the string overload.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after either success or failure, so every completed request
                    // closes the dialog; the isShowing check skips a dialog that is already
                    // closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing into txtTimer after the activity is gone.
        timer.cancel();
    }
}
