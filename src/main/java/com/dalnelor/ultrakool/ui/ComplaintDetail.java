/*
 * Shows a customer's complaints as a horizontally paged list and copies the status, code and date
 * of the visible complaint into three header text views. onCreate sets the toolbar and calls init,
 * which finds the views, attaches a page-change listener and then starts httpGetComplaints. That
 * request posts the user id as JSON; its success handler fills alData, shows the first complaint
 * in the header and binds the adapter. The page listener reads alData by page index, so it depends
 * on the list the success handler builds, and the status-to-label-and-colour mapping is written
 * out in both places and must be kept in step.
 */
package com.dalnelor.ultrakool.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.adapter.ComplaintsListAdapter;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.custom.SpacesItemDecoration;
import com.dalnelor.ultrakool.model.ComplaintDetails;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.DateUtils;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDetail extends BaseActivity {

    /**
     * Horizontal pager of complaint cards; its current page index selects which entry of alData is
     * shown in the header.
     */
    private RecyclerViewPager recyclerView;
    private ComplaintsListAdapter adapter;
    /**
     * Complaints parsed from the latest successful response, in response order; null until a
     * response with at least one entry arrives, and replaced by a new list on each such response.
     */
    private ArrayList<ComplaintDetails> alData;
    /**
     * Header views for the status label, formatted date and code of the complaint on the current
     * page.
     */
    private FontTextView txtStatus, txtDate, txtComplaintCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);

        setToolbar();

        init();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Complaint Detail", false, false);
    }

    private void init() {

        txtStatus = findViewById(R.id.txt_status);
        txtDate = findViewById(R.id.txt_date);
        txtComplaintCode = findViewById(R.id.txt_complaint_code);

        recyclerView = findViewById(R.id.recyclerview);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content changes need not re-measure it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);

        // Horizontal, non-reversed layout, so cards sit side by side and paging moves left or
        // right through them.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);

        // Rebuilds the header from alData.get(newPosition), so the pager's pages must line up
        // one-to-one with alData entries.
        recyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

            @Override
            public void OnPageChanged(int oldPosition, int newPosition)
            {
                PrintLog.d("--->"+newPosition);

                String strStatus = alData.get(newPosition).getComplaintStatus();

                // Codes "0" to "4" become Pending, Assigned, Working, Completed and Cancelled,
                // each with white text on its own background; for example "3" shows "Completed" on
                // deep_green. Any other code is shown as the raw string, and the colours left by
                // the previous page stay as they were.
                if(strStatus.equals("0"))
                {
                    txtStatus.setTextColor(getResources().getColor(R.color.white));
                    txtStatus.setBackgroundColor(getResources().getColor(R.color.deep_silver));
                    strStatus = "Pending";
                }
                else if(strStatus.equals("1"))
                {
                    txtStatus.setTextColor(getResources().getColor(R.color.white));
                    txtStatus.setBackgroundColor(getResources().getColor(R.color.gold));
                    strStatus = "Assigned";
                }
                else if(strStatus.equals("2"))
                {
                    txtStatus.setTextColor(getResources().getColor(R.color.white));
                    txtStatus.setBackgroundColor(getResources().getColor(R.color.black_70));
                    strStatus = "Working";
                }
                else if(strStatus.equals("3"))
                {
                    txtStatus.setTextColor(getResources().getColor(R.color.white));
                    txtStatus.setBackgroundColor(getResources().getColor(R.color.deep_green));
                    strStatus = "Completed";
                }
                else if(strStatus.equals("4"))
                {
                    txtStatus.setTextColor(getResources().getColor(R.color.white));
                    txtStatus.setBackgroundColor(getResources().getColor(R.color.light_red));
                    strStatus = "Cancelled";
                }

                txtStatus.setText(strStatus);
                txtComplaintCode.setText(alData.get(newPosition).getComplaintCode());
                // Reformats the complaint stamp from DateUtils' YYYY_MM_DD_HH_MM_SS_HYPHEN pattern
                // to its DD_MMM_YYYY_SPACE pattern.
                txtDate.setText(DateUtils.changeDateFormat(alData.get(newPosition).getComplaintStamp(),DateUtils.YYYY_MM_DD_HH_MM_SS_HYPHEN,DateUtils.DD_MMM_YYYY_SPACE));

            }
        });

        // Started only after the listener is attached, so paging is wired up before any data can
        // arrive.
        httpGetComplaints();
    }


    /**
     * Posts the user id and, on success, turns the "res" array into ComplaintDetails, fills the
     * header from the first entry and binds the pager. A progress dialog covers the request and is
     * closed in onFinish, which runs after either success or failure.
     */
    public void httpGetComplaints() {
        // Empty title and the please-wait message; held in a final local so the onFinish callback
        // can close it.
        final ProgressDialog progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);

        // A new client on each call, so the headers added below belong to this request only.
        AsyncHttpClient client = new AsyncHttpClient();

        try {


            JSONObject jsonObject = new JSONObject();

            // The user id from application-wide state is the only field in the request body.
            jsonObject.put("user_id", MyApplication.getUserID());
            PrintLog.e("--->" + jsonObject.toString());



            PrintLog.d("--->" + "https://complaints.example/api/index.php/ViewComplaint/customer");

            // Fixed service headers; the JSON content type is declared here, on the entity and
            // again as the post's content-type argument.
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            // This constructor can throw UnsupportedEncodingException, which is caught at the end
            // of the method.
            StringEntity entity = new StringEntity(jsonObject.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            // Callbacks are delivered on the thread that called post, here the UI thread, so they
            // update views directly.
            client.post(getActivity(), "https://complaints.example/api/index.php/ViewComplaint/customer", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    PrintLog.d("--->"+response);
                    try
                    {

                        // getJSONArray throws JSONException if "res" is missing or is not an
                        // array; that exception is only logged, so the screen keeps its earlier
                        // content.
                        JSONArray jsonArray = response.getJSONArray("res");
                        int count = jsonArray.length();

                        // An empty array leaves alData, the header and the pager as they were.
                        if(count > 0)
                        {
                            alData = new ArrayList<>();

                            for(int i = 0; i < count; i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every key listed must be present, because getString throws on a
                                // missing key and that aborts the whole list; a JSON null is read
                                // as the string "null".
                                ComplaintDetails complaintDetails = new ComplaintDetails(
                                        jsonObject.getString("complaint_id"),
                                        jsonObject.getString("complaint_code"),
                                        jsonObject.getString("product_name"),
                                        jsonObject.getString("fault_type"),
                                        jsonObject.getString("company_id"),
                                        jsonObject.getString("product_id"),
                                        jsonObject.getString("fault_id"),
                                        jsonObject.getString("other_details"),
                                        jsonObject.getString("under_warranty"),
                                        jsonObject.getString("signature"),
                                        jsonObject.getString("complaint_status"),
                                        jsonObject.getString("complaint_stamp"),
                                        jsonObject.getString("technician_id"),
                                        jsonObject.getString("technician_name"),
                                        jsonObject.getString("technician_mobile"),
                                        jsonObject.getString("remarks_by_technician"),
                                        jsonObject.getString("remaks_by_customer"),
                                        jsonObject.getString("assignment_stamp"),
                                        jsonObject.getString("completed_stamp")
                                        );
                                alData.add(complaintDetails);
                            }

                            // The header starts on the first complaint, which is the pager's first
                            // page; the mapping below matches the one in the page listener.
                            String strStatus = alData.get(0).getComplaintStatus();

                            if(strStatus.equals("0"))
                            {
                                strStatus = "Pending";
                                txtStatus.setTextColor(getResources().getColor(R.color.white));
                                txtStatus.setBackgroundColor(getResources().getColor(R.color.deep_silver));
                            }
                            else if(strStatus.equals("1"))
                            {
                                strStatus = "Assigned";
                                txtStatus.setTextColor(getResources().getColor(R.color.white));
                                txtStatus.setBackgroundColor(getResources().getColor(R.color.gold));
                            }
                            else if(strStatus.equals("2"))
                            {
                                strStatus = "Working";
                                txtStatus.setTextColor(getResources().getColor(R.color.white));
                                txtStatus.setBackgroundColor(getResources().getColor(R.color.black_70));
                            }
                            else if(strStatus.equals("3"))
                            {
                                strStatus = "Completed";
                                txtStatus.setTextColor(getResources().getColor(R.color.white));
                                txtStatus.setBackgroundColor(getResources().getColor(R.color.deep_green));
                            }
                            else if(strStatus.equals("4"))
                            {
                                strStatus = "Cancelled";
                                txtStatus.setTextColor(getResources().getColor(R.color.white));
                                txtStatus.setBackgroundColor(getResources().getColor(R.color.light_red));
                            }

                            txtComplaintCode.setText(alData.get(0).getComplaintCode());
                            txtDate.setText(DateUtils.changeDateFormat(alData.get(0).getComplaintStamp(),DateUtils.YYYY_MM_DD_HH_MM_SS_HYPHEN,DateUtils.DD_MMM_YYYY_SPACE));
                            txtStatus.setText(strStatus);

                            // The adapter gets the same list object that the page listener reads.
                            adapter = new ComplaintsListAdapter(getActivity(), alData);
                            recyclerView.setAdapter(adapter);
                            // Adds a spacing decoration of 50, passing the adapter's current item
                            // count.
                            recyclerView.addItemDecoration(new SpacesItemDecoration(50, recyclerView.getAdapter().getItemCount()));
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                    super.onFailure(statusCode, headers, responseString, e);
                    PrintLog.d("--->" + statusCode + "," + responseString);

                    // Status 0 means no HTTP response arrived, for example with no network, so
                    // only a toast is shown; any other status opens a dialog with the response
                    // text.
                    if (statusCode == 0)
                        Toast.show(getResources().getString(R.string.internet_error));
                    else
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error),
                                responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                }

                // Routes JSON error bodies into the string overload so both failure shapes share
                // one message path; a missing body becomes the text "null".
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), e);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    PrintLog.d("--->Request Done");
                    // onFinish runs after either outcome, so this is the single place the dialog
                    // is closed.
                    if (progress.isShowing())
                        progress.dismiss();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Both exceptions can only arise before post is called, so in these cases no request
            // is sent.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
