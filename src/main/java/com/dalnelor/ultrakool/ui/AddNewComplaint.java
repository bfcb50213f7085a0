/*
 * Lets a user lodge a complaint. On creation it requests the product and complaint-type lists from
 * the server and fills two spinners. When the user taps submit, validate copies the chosen ids and
 * text into fields, and httpSubmit posts those fields as JSON. The id and name lists run side by
 * side and start with a "--- Select ---" entry whose id is "0", so a spinner position maps
 * straight to a server id. Each request shows a progress dialog, and the request's onFinish
 * callback dismisses it.
 */
package com.dalnelor.ultrakool.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so a single onClick tells the submit card and the camera
 * image apart by view id.
 */
public class AddNewComplaint extends BaseActivity implements View.OnClickListener {

    private CardView btnSubmit;
    private Spinner spProducts, spComplaintType;
    private FontEditText etAdditionalInfo;
    private ImageView imgSelectedImage, imgCamera;
    /**
     * Written by validate and read by httpSubmit. A value of 0 means the placeholder entry is
     * selected, because the placeholder's id string is "0".
     */
    private int product_id, complaint_type_id;
    /**
     * validate overwrites this with the field text before onClick calls httpSubmit.
     */
    private String additional_info="NA";
    /**
     * Each id list matches its name list index for index, with the placeholder at index 0. The
     * lists stay null until a fetch response fills them.
     */
    private ArrayList<String> alProductID, alProductName, alComplaintTypeId, alComplaintTypeName;
    private ArrayAdapter<String> productArrayAdapter, complaintArrayAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init looks up views with findViewById.
        setContentView(R.layout.activity_add_complaint);
        init();
        setToolbar();
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Lodge Complaint", false, false);
    }

    /**
     * Binds the views, registers the click listeners and starts the list fetch. The spinners stay
     * empty until that response arrives.
     */
    private void init() {

        btnSubmit = findViewById(R.id.btn_card);

        spProducts = findViewById(R.id.sp_product);
        spComplaintType = findViewById(R.id.sp_complaint);

        etAdditionalInfo = findViewById(R.id.et_addition_info);

        imgSelectedImage = findViewById(R.id.img_selected);
        imgCamera = findViewById(R.id.img_camera);


        btnSubmit.setOnClickListener(this);

        imgCamera.setOnClickListener(this);
        getProducts();
    }

    /**
     * Reads the spinner positions into product_id, complaint_type_id and additional_info.
     * httpSubmit sends these fields, so it runs only after this returns true. Each selected
     * position indexes the id list that runs parallel to the spinner's name list.
     */
    private boolean validate() {

        // Server ids must be integer strings, or parseInt throws NumberFormatException. Until the
        // lists have loaded a spinner has no item, which counts as nothing chosen.
        product_id= spProducts.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? 0 : Integer.parseInt(alProductID.get(spProducts.getSelectedItemPosition()));
        complaint_type_id= spComplaintType.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? 0 : Integer.parseInt(alComplaintTypeId.get(spComplaintType.getSelectedItemPosition()));

        additional_info = etAdditionalInfo.getText().toString();

        // The product is checked first, then the complaint type, then the text. Example: leaving
        // the product spinner at position 0 gives id "0", parsed to 0, so the product toast shows
        // and the complaint type is never checked.
        if (product_id == 0) {
            Toast.show("Please Select Product !");
            return false;
        }else if (complaint_type_id == 0) {
            Toast.show("Please Select Complaint Type !");
            return false;
        } else if (!additional_info.isEmpty() && additional_info.length() < 5) {
            Toast.show("Invalid Additional Information");
            return false;
        }


        return true;
    }

    /**
     * Sends a single POST with no body. It expects res.products as a list of {id, name} objects
     * and res.complaint_type as a list of {id, title} objects.
     */
    public void getProducts() {

        // The dialog stays up until onFinish, which runs after either a success or a failure
        // callback.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        // A new client is built for each call, so the headers added below do not pile up across
        // calls.
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

        try {
            mAsyncHttpClient.addHeader("Client-Service", "frontend-client");
            mAsyncHttpClient.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
            mAsyncHttpClient.addHeader("Content-Type", "application/json");
            // Passing null as the entity sends the POST without a body.
            mAsyncHttpClient.post(getActivity(), "https://complaints.example/api/index.php/main/get_all_product", null, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->"+response);
                    try {
                        // getJSONObject and getJSONArray throw JSONException when a key is
                        // missing. The catch below then leaves the spinners without adapters.
                        JSONObject jResponse = response.getJSONObject("res");
                        JSONArray jProducts = jResponse.getJSONArray("products");
                        JSONArray jComplaintType = jResponse.getJSONArray("complaint_type");

                        int product_cnt = jProducts.length();
                        if (product_cnt>0){
                            alProductID=new ArrayList<>();
                            alProductName=new ArrayList<>();
                            // The placeholder goes in before the server items, so those items sit
                            // at indices 1 to n. Example: two products give lists of size 3.
                            alProductID.add(0,"0");
                            alProductName.add(0,"--- Select ---");
                            for (int k=0;k<product_cnt;k++) {


                                JSONObject jProduct_obj = jProducts.getJSONObject(k);

                                alProductID.add(jProduct_obj.getString("id"));
                                alProductName.add(jProduct_obj.getString("name"));
                            }
                        }

                        int complaint_type_cnt = jComplaintType.length();
                        if (complaint_type_cnt>0){
                            alComplaintTypeId=new ArrayList<>();
                            alComplaintTypeName=new ArrayList<>();
                            alComplaintTypeId.add(0,"0");
                            alComplaintTypeName.add(0,"--- Select ---");
                            for (int i=0;i<complaint_type_cnt;i++) {


                                JSONObject jComplaint_obj = jComplaintType.getJSONObject(i);

                                alComplaintTypeId.add(jComplaint_obj.getString("id"));
                                alComplaintTypeName.add(jComplaint_obj.getString("title"));
                            }
                            // The adapter shows the name list, while validate reads the id list at
                            // the same position.
                            productArrayAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,alProductName);
                            productArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spProducts.setAdapter(productArrayAdapter);

                            complaintArrayAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,alComplaintTypeName);
                            complaintArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spComplaintType.setAdapter(complaintArrayAdapter);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                    super.onFailure(statusCode, headers, responseString, t);
                    // Status 0 means no HTTP response arrived, so only a short toast is shown. Any
                    // other status shows the server's text in a dialog.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), t);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The check skips dismiss when the dialog is no longer showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // The camera branch is matched, but it does nothing.
        if (v.getId() == btnSubmit.getId()) {

            // httpSubmit sends whatever validate last stored, so it runs only on a passing
            // validation.
            if (validate()) {
                httpSubmit();
            }
        }else if(v.getId() == imgCamera.getId()){

        }
    }

    /**
     * Posts the complaint built from the fields that validate filled in. The request flow and
     * error handling match getProducts.
     */
    public void httpSubmit() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

        try {
            JSONObject object = new JSONObject();
            // company_id comes from the application-wide user id, not from anything on this
            // screen.
            object.put("company_id", MyApplication.getUserID());
            object.put("product_id", product_id);
            // The selected complaint type id goes out under the key fault_id.
            object.put("fault_id", complaint_type_id);
            object.put("other_details", additional_info);

            PrintLog.e("--->" + object.toString());

            mAsyncHttpClient.addHeader("Client-Service", "frontend-client");
            mAsyncHttpClient.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
            mAsyncHttpClient.addHeader("Content-Type", "application/json");

            // This StringEntity constructor can throw UnsupportedEncodingException, which is why
            // that catch exists below.
            StringEntity entity = new StringEntity(object.toString(), "application/json", "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));



            mAsyncHttpClient.post(getActivity(), "https://complaints.example/api/index.php/Complaint/add", entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        // Expects res to be an array whose first object holds status and msg. Only
                        // status 1 clears the form.
                        int status = response.getJSONArray("res").getJSONObject(0).getInt("status");
                        String msg = response.getJSONArray("res").getJSONObject(0).getString("msg");
                        if(status==1){
                            reset();
                        }


                        // The server's message is shown whatever the status, so a rejection is
                        // reported the same way as a success.
                        ShowDialog.showDialogOK("Info", msg, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                    super.onFailure(statusCode, headers, responseString, t);
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), t);
                }


                @Override
                public void onFinish() {
                    // The dialog is dismissed here, whether the request succeeded or failed.
                    super.onFinish();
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

    /**
     * Puts both spinners back on the placeholder, so a second submit fails validation until the
     * user picks new values.
     */
    private void reset() {
        spProducts.setSelection(0);
        spComplaintType.setSelection(0);
        etAdditionalInfo.setText("");
    }

}
