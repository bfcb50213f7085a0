/*
 * Collects a new retailer's name, email, phone, address, city, state and district. It posts them,
 * with the signed-in user's id and the coordinates held in MyApplication, to the add_retailer
 * endpoint. The state spinner is filled from get_state when the screen is built; picking a state
 * fetches that state's districts, and picking the placeholder resets them. Name and id lists are
 * kept in parallel with a placeholder at index 0, so one spinner position indexes both. Submitting
 * runs validation first and sends only when every check passes; a successful reply clears the
 * form.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontButton;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.EncodeUrl;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Validate;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCustomerActivity extends BaseActivity {
    private FontEditText etName, etEmail,etPhone, etAddress, etCity;
    private Spinner spinnerState, spinnerDistrict;
    private FontButton btnSubmit;
    /**
     * Snapshots of the form taken by isValidation just before sending; strState and strDistrict
     * hold the selected display names, not ids.
     */
    private String strName, strEmail, strPhone, strAddress, strCity, strState, strDistrict,strSalesmanId;

    private Activity activity;
    private Preferences pref;
    /**
     * alStateName and alStateId are filled together by httpStateRequest, so the id for spinner
     * position p is alStateId.get(p); position 0 holds the "Select State" placeholder with id "0".
     */
    private ArrayList<String> alStateName;
    private ArrayList<String> alStateId;
    /**
     * Kept in parallel the same way by httpDistrictRequest and by the state listener's reset
     * branch, with "Select District" and "0" at index 0.
     */
    private ArrayList<String> alDistrictID;
    private ArrayList<String> alDistrictName;
    /**
     * lat_lng is written only by getLatLng, in the form "latitude,longitude".
     */
    private String StrId,fullAddress,lat_lng =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_customer);
        activity = this;
        setToolbar();
        init();
        setOnClickListener();

        // The state request started in init() answers through a callback that runs after onCreate
        // returns, so these lists exist by the time it fills them.
        alStateId=new ArrayList<>();
        alStateName=new ArrayList<>();
        alDistrictID=new ArrayList<>();
        alDistrictName=new ArrayList<>();

        // The district spinner wraps alDistrictName from the start, so it shows an empty list
        // until a state is chosen or the placeholder is set.
        spinnerDistrict.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,alDistrictName));
    }

    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Add Retailer", false, false);
        setToolbarColor(getResources().getColor(R.color.app_button_blue));
    }

    private void init() {
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone_no);
        etAddress = findViewById(R.id.et_address);
        etCity = findViewById(R.id.et_city);
        spinnerDistrict = findViewById(R.id.sp_dist);
        spinnerState = findViewById(R.id.sp_state);
        btnSubmit = findViewById(R.id.btn_submit);
        pref = new Preferences(this);

        // Starts loading states as soon as the views exist; the state spinner has no adapter until
        // that reply arrives.
        httpStateRequest();
    }

    /**
     * Reads every field into the str* members, then checks them in form order and stops at the
     * first failure. It marks that field with an error and focus, or shows a toast for a spinner,
     * and returns false. Example: phone "98765" is not empty but is shorter than 10 characters, so
     * the mobile-number error shows and later fields go unchecked.
     */
    private boolean isValidation() {
        strName = etName.getText().toString();
        strEmail = etEmail.getText().toString();
        strPhone = etPhone.getText().toString();
        strAddress = etAddress.getText().toString();
        strCity = etCity.getText().toString();

        // String.valueOf turns a null selection, as on a spinner with no adapter yet, into "null"
        // instead of throwing; the position checks below reject that case anyway.
        strDistrict=String.valueOf(spinnerDistrict.getSelectedItem());
        strState=String.valueOf(spinnerState.getSelectedItem());

        if (strName.isEmpty()) {
            etName.setError(" please enter the user name");
            etName.requestFocus();
            return false;
        } else if (strEmail.isEmpty()) {
            etEmail.setError(" please enter the email id");
            etEmail.requestFocus();
            return false;
        } else if (!Validate.validateEmailID(strEmail)) {
            etEmail.setError(" please enter the email id");
            etEmail.requestFocus();
            return false;
        } else if (strPhone.isEmpty()) {
            etPhone.setError(" please enter the phone number");
            etPhone.requestFocus();
            return false;
        } else if (strPhone.length() < 10) {
            etPhone.setError(" please enter the mobile number");
            etPhone.requestFocus();
            return false;
        } else if (strAddress.isEmpty()) {
            etAddress.setError(" please enter the address");
            etAddress.requestFocus();
            return false;
        } else if (strCity.isEmpty()) {
            etCity.setError(" please enter the city");
            etCity.requestFocus();
            return false;
        }
        else if (spinnerState.getSelectedItemPosition()<=0){
            Toast.makeText(activity, "please select the State", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (spinnerDistrict.getSelectedItemPosition()<=0){
            Toast.makeText(activity, "please select the District", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setOnClickListener() {
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A real state at position p loads its districts with alStateId.get(p); the toast
                // shows that same id.
                if (position!=0){
                    httpDistrictRequest(alStateId.get(position));
                    Toast.makeText(getApplicationContext(), alStateId.get(position), Toast.LENGTH_LONG).show();
                }
                else {
                    // "Select State" chosen: reset the district list to its placeholder
                    if(alDistrictID!=null){
                        // Both lists are cleared and refilled together, so they keep equal length
                        // with the placeholder at index 0.
                        alDistrictID.clear();
                        alDistrictName.clear();
                        alDistrictID.add("0");
                        alDistrictName.add("Select District");
                        spinnerDistrict.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,alDistrictName));}
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a form that passes every check is sent; a failing check has already shown
                // its own message.
                if (isValidation()) {
                    httpBindCustomer();
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog, then posts the snapshot taken by isValidation; onFinish
     * dismisses the dialog after both success and failure.
     */
    private void httpBindCustomer() {
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "Please wait...", false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            params.put("username", EncodeUrl.encode(strName));
            params.put("email", EncodeUrl.encode(strEmail));
            params.put("phone", EncodeUrl.encode(strPhone));
            params.put("address", EncodeUrl.encode(strAddress));
            params.put("city", EncodeUrl.encode(strCity));
            params.put("state", EncodeUrl.encode(strState));
            params.put("district",EncodeUrl.encode(strDistrict));
            // The salesman id and coordinates come from MyApplication, not from the form.
            params.put("salesman_id", MyApplication.getUserID());
            params.put("lat",MyApplication.getLat());
            params.put("lng",MyApplication.getLng());
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // The params' string form becomes the request body, sent with an application/json
            // content type. StringEntity's constructor can throw UnsupportedEncodingException,
            // which the outer catch handles.
            StringEntity entity = new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            PrintLog.d("--->" + "https://backend.example/ultrakool/api/index.php/add_retailer");
            client.post(activity, "https://backend.example/ultrakool/api/index.php/add_retailer", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("--->", "onStart");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("--->", " onFinish");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("--->", " Bind Customer server response--->" + response);
                    try {
                        String msg = response.getString("message");
                        int status = response.getInt("success");
                        // A success value of 1 means the retailer was added: the server's message
                        // is shown and the form cleared. Any other value shows the message and
                        // keeps the input for correction.
                        if(status == 1){
                            ShowDialog.showDialogOK("Info", msg, activity, ShowDialog.DIALOG_TYPE_DISMIS);
                            etName.setText("");
                            etAddress.setText("");
                            etCity.setText("");
                            etEmail.setText("");
                            etPhone.setText("");
                            // Moving the state spinner back to the placeholder, when it was
                            // elsewhere, fires its listener with position 0, which resets the
                            // district list too.
                            spinnerState.setSelection(0);
                        }else {
                           ShowDialog.showDialogOK("Info", msg, activity, ShowDialog.DIALOG_TYPE_DISMIS);
                        }
                    } catch (JSONException e) {
                        // A reply without message or success is only logged, so the user sees no
                        // dialog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("--->", "failed...");
                    // Status 0 means no HTTP response arrived; any other code is shown, for
                    // example 500 gives "Server Error 500....".
                    if (statusCode == 0) {
                        com.dalnelor.ultrakool.utils.Toast.show("Internet Connection Error....");
                    } else {
                        com.dalnelor.ultrakool.utils.Toast.show("Server Error " + statusCode + "....");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the state list with a GET and rebuilds the state spinner from it.
     */
    private void httpStateRequest(){

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Client-Service", "frontend-client");
        client.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        PrintLog.d("--->" + "https://backend.example/ultrakool/api/index.php/get_state");
        client.get(activity, "https://backend.example/ultrakool/api/index.php/get_state", new JsonHttpResponseHandler() {

            // Created as a field of the handler, so the dialog appears when the handler is
            // constructed, before client.get runs; the show in onStart then repeats it.
            final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Please wait...", false);

            @Override
            public void onStart() {
                super.onStart();
                Log.d("--->", "onStart");
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d("--->", " onFinish");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                alStateName.clear();
                alStateId.clear();
                alStateName.add("Select State");
                alStateId.add("0");
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            String stateName = object.getString("state_name");
                            alStateName.add(stateName);
                            alStateId.add(object.getString("state_id"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is set only for a non-empty reply; with an empty array the
                    // spinner stays without entries and validation rejects the state.
                    spinnerState.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,alStateName));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("--->", "failed");
            }
        });
    }

    /**
     * Posts the chosen state id and replaces the district list with the reply; the dialog shows
     * before the request and is dismissed in onFinish.
     */
    private void httpDistrictRequest(String stateID) {

        final ProgressDialog dialog = ProgressDialog.show(activity, "", "Please wait...", false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            // stateID comes from alStateId and is never the placeholder "0", because the listener
            // calls this only for positions other than 0.
            params.put("state_id", stateID);
            Log.d("--->"," district server response--> "+ params);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "AUTH_KEY_PLACEHOLDER");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            StringEntity entity = new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            PrintLog.d("--->" + "https://backend.example/ultrakool/api/index.php/get_district");
            client.post(activity, "https://backend.example/ultrakool/api/index.php/get_district", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("--->", "onStart");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("--->", " onFinish");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Rebuilt from scratch with the placeholder at index 0, matching the layout of
                    // the state lists.
                    alDistrictName.clear();
                    alDistrictID.clear();
                    alDistrictName.add("Select District");
                    alDistrictID.add("0");

                    int length = response.length();

                    if(length > 0){
                        for (int i = 0; i<length; i++){
                            try {
                                JSONObject object = response.getJSONObject(i);
                                String districtName = object.getString("district_name");

                                alDistrictName.add(districtName);
                                alDistrictID.add(object.getString("state_id"));
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        // With an empty reply only the placeholder is left in the lists and the
                        // adapter is not replaced.
                        spinnerDistrict.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item,alDistrictName));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("--->", "failed...");
                    // Only a missing connection is reported; a server error code is just logged.
                    if (statusCode == 0) {
                        com.dalnelor.ultrakool.utils.Toast.show("Internet Connection Error....");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Geocodes place with the Google Geocoding API and stores the first result's coordinates in
     * lat_lng; nothing else on the screen changes.
     */
    public void getLatLng(final String place) {
        final ProgressDialog progress = ProgressDialog.show(activity, "", "Searching Location...", true);
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + EncodeUrl.encode(place) + "&sensor=false";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed in onFinish so the dialog closes after both success and failure.
                progress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    PrintLog.w("--->" + response.toString());
                    // Only results[0] is used. Example: lat 12.97 and lng 77.59 give lat_lng
                    // "12.97,77.59".
                    if (((JSONArray) response.get("results")).length() > 0) {
                        double longitude = ((JSONArray) response.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lng");
                        double latitude = ((JSONArray) response.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lat");

                         lat_lng = latitude + "," + longitude;


                    } else {
                        // An empty results array means the place was not found; lat_lng keeps its
                        // previous value.
                        ShowDialog.showDialogOK("Info", "Location Not Found !", activity, ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
