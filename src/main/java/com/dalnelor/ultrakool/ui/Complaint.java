/*
 * Shows the user's total, open and closed complaint counts, with tiles that open the screens for
 * filing a complaint and for viewing complaints. The counts start at "0" and are fetched again on
 * every onResume by a JSON POST of the user id. The progress dialog and HTTP client are kept in
 * fields so onPause can cancel the pending request and close the dialog. Because onResume always
 * runs before onPause, both fields are set by the time onPause reads them.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Complaint with Complaint detail.
 * new Complaint register and complaintDetail
 */

public class Complaint extends BaseActivity {
    /**
     * Each card and its layout open the same screen, so either part of a tile works as the button.
     */
    private CardView btnNewComplaint, btnViewComplaint;
    private LinearLayout layoutNewComplaint, layoutViewComplaint;
    private FontTextView txtTotal,txtOpened,txtClosed;

    private Activity activity;
    /**
     * dialog and mClient are replaced by httpGetCount on every resume and read by onPause.
     */
    private ProgressDialog dialog;
    private AsyncHttpClient mClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setToolbar();
        init();
    }

    private void init(){
        PopUpAds.ShowBannerAd(this,R.id.adView);
        // activity must be set before the listeners below and the request in onResume use it.
        activity=this;
        btnNewComplaint=findViewById(R.id.btn_new_complaint);
        btnViewComplaint=findViewById(R.id.btn_view_complaint);
        layoutNewComplaint=findViewById(R.id.layout_new_complaint);
        layoutViewComplaint=findViewById(R.id.layout_view_complaint);
        txtClosed=findViewById(R.id.txt_closed);
        txtOpened=findViewById(R.id.txt_opened);
        txtTotal=findViewById(R.id.txt_total);
        // Placeholders shown until the count request answers; they stay if it fails.
        txtTotal.setText("0");
        txtOpened.setText("0");
        txtClosed.setText("0");
        btnNewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,NewComplaintActivity.class));
            }
        });
        btnViewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,ComplaintDetail.class));
            }
        });
        layoutNewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,NewComplaintActivity.class));
            }
        });
        layoutViewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,ComplaintDetail.class));
            }
        });
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Complaints", false, false);
        setToolbarColor(getResources().getColor(R.color.app_button_blue));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counts each time the screen comes back, including after returning from the
        // screens opened here.
        httpGetCount();
    }

    /** The count request and its dialog end with the screen's pause; onResume asks again. */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the requests tied to this activity's context; true lets a request already
        // running be interrupted.
        mClient.cancelRequests(activity, true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Get the total, opened and closed complaint counts for the current user id.
     */

        private void httpGetCount() {
            // Each call shows a new dialog and builds a new client, replacing the fields that
            // onPause and onFinish use.
            dialog = ProgressDialog.show(activity, "", "Please wait...", false);
            mClient = new AsyncHttpClient();
            try {
                JSONObject jsonObject = new JSONObject();
                // The body is a JSON object with one user_id member; put can throw JSONException,
                // caught at the end.
                jsonObject.put("user_id", MyApplication.getUserID());
                PrintLog.d("--->" + jsonObject);
                mClient.addHeader("Client-Service", "frontend-client");
                mClient.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                mClient.addHeader("Content-Type", "application/json");
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                PrintLog.d("--->https://backend.example/ultrakool/api/index.php/main/get_user_complaints_count");
                mClient.post(activity, "https://backend.example/ultrakool/api/index.php/main/get_user_complaints_count", entity, "application/json", new JsonHttpResponseHandler() {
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
                        PrintLog.d("--->" + response);
                        try {
                            // Only the first element of the res array is read. Its opened, closed
                            // and total values are shown as given, with no arithmetic, so total is
                            // whatever the server sends.
                            JSONObject res = response.getJSONArray("res").getJSONObject(0);
                            String opened = res.getString("opened");
                            String closed = res.getString("closed");
                            String total = res.getString("total");
                            txtTotal.setText(total);
                            txtClosed.setText(closed);
                            txtOpened.setText(opened);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        PrintLog.d("--->" + errorResponse);
                        // Only status 0, meaning no response at all, is reported; other failures
                        // leave the last counts on screen.
                        if (statusCode == 0) {
                            Toast.show("Internet Connection Error....");
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

}
