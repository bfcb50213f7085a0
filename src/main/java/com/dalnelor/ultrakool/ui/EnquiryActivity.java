/*
 * Shows an enquiry form whose product spinner is filled from a server list, checks the entered
 * fields and posts them as JSON to the enquiry endpoint. Creating the screen starts the product
 * fetch. Tapping the submit card runs validate, which copies the form into fields, and only if it
 * passes does httpSubmit send those fields. Both requests show a blocking progress dialog that
 * onFinish dismisses, and both handle failure the same way: no response gives a toast, while an
 * HTTP error shows the body in a dialog. An accepted enquiry triggers a confirmation SMS and
 * clears the form.
 */
package com.dalnelor.ultrakool.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dalnelor.task.SendSmsTask;
import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PopUpAds;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.Toast;
import com.dalnelor.ultrakool.utils.Validate;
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

public class EnquiryActivity extends BaseActivity implements View.OnClickListener {

    private Spinner spProducts;
    private FontEditText etName, etMessage, etEmailId, etMobileNumber;
    private CardView btnSubmit;

    /**
     * These are filled by validate and read by httpSubmit, so they hold the last validated input
     * rather than the live text of the fields.
     */
    private int product_id;
    private String name, message, email_id, mobile_number;
    /**
     * These are parallel lists: entry i of alProductID is the id for spinner row i of
     * alProductName, so the selected spinner position doubles as the index into the ids.
     */
    private ArrayList<String> alProductID, alProductName;
    private ArrayAdapter productArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        init();
        setToolbar();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar, true, "Write Us", false, false);
    }

    private void init() {

        PopUpAds.ShowBannerAd(this, R.id.adView);

        btnSubmit = findViewById(R.id.btn_card);
        spProducts = findViewById(R.id.sp_product);
        etName = findViewById(R.id.et_name);
        etMessage = findViewById(R.id.et_message);
        etMobileNumber = findViewById(R.id.et_mobile_no);
        etEmailId = findViewById(R.id.et_email);

        btnSubmit.setOnClickListener(this);
        getProducts();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap shows one
     * toast. The product check comes first and moves no focus.
     */
    private boolean validate() {

        // Until the product list has loaded the spinner has no item, which counts as no product.
        product_id = spProducts.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? 0 : Integer.parseInt(alProductID.get(spProducts.getSelectedItemPosition()));
        name = etName.getText().toString();
        mobile_number = etMobileNumber.getText().toString();
        email_id = etEmailId.getText().toString();
        message = etMessage.getText().toString();

        // Position 0 is the "--- Select ---" placeholder, whose id is "0", so leaving it selected
        // also fails here. Picking "Others" yields 500 and passes.
        if (product_id == 0) {
            Toast.show("Please Select Product !");
            return false;
        }
        // Only emptiness is tested, so a name made of spaces passes.
        if (name.isEmpty()) {
            Toast.show("Please Enter Name !");
            etName.requestFocus();
            return false;
        }
        // Any non-empty text is accepted as the mobile number; its length and format are not
        // checked here.
        if (mobile_number.isEmpty()) {
            Toast.show("Please Enter Mobile Number !");
            etMobileNumber.requestFocus();
            return false;
        }
        // The email format rule is delegated to Validate.validateEmailID, so an empty address is
        // judged there too.
        if (!Validate.validateEmailID(email_id)) {
            Toast.show("Please Enter Valid Email Id !");
            etEmailId.requestFocus();
            return false;
        }
        if (message.isEmpty()) {
            Toast.show("Please Enter Message !");
            etMessage.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Fetches the product list with an empty POST body and, on success, builds a new spinner
     * adapter from it.
     */
    public void getProducts() {
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {

            client.addHeader("Client-Service", "YOUR_CLIENT_SERVICE");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            client.post(getActivity(), "https://api.example/ultrakool/api/index.php/main/get_all_product", null, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->" + response);
                    try {

                        // Expects {"res":{"products":[{"id":...,"name":...}]}}. A missing key
                        // throws JSONException, which is only printed, and the spinner keeps no
                        // items.
                        JSONArray array = response.getJSONObject("res").getJSONArray("products");
                        int jLength = array.length();

                        // An empty product array leaves the lists and adapter unset, so the
                        // spinner stays empty and validate reports that no product is selected.
                        if (jLength > 0) {
                            alProductID = new ArrayList<>();
                            alProductName = new ArrayList<>();

                            // The placeholder sits at index 0 with id "0", and validate treats
                            // that id as no selection.
                            alProductID.add(0, "0");
                            alProductName.add(0, "--- Select ---");
                            for (int i = 0; i < jLength; i++) {
                                JSONObject object = array.getJSONObject(i);
                                alProductID.add(object.getString("id"));
                                alProductName.add(object.getString("name"));
                            }
                            // Index jLength + 1 equals the current list size, so this appends. For
                            // example, with 3 products the lists hold the placeholder at 0, the
                            // products at 1 to 3, and Others with id 500 at 4.
                            alProductID.add(jLength + 1, "500");
                            alProductName.add(jLength + 1, "Others");

                            // The adapter shows alProductName, so adapter row i lines up with
                            // alProductID entry i.
                            productArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, alProductName);
                            productArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spProducts.setAdapter(productArrayAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Status 0 means no HTTP response came back, so only a toast appears. Any
                    // other status shows the server's body text in a dialog.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                // String.valueOf turns a missing body into the text "null", which the string
                // overload then shows for non-zero statuses.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after success and after failure, so the progress dialog closes
                    // on every outcome. The isShowing check skips a dialog that is already gone.
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit card has this listener. validate must run before httpSubmit because it
        // fills the fields that the request body is built from.
        if (v.getId() == btnSubmit.getId()) {
            if (validate()) {
                httpSubmit();
            }
        }
    }

    /**
     * Sends the product id, name, mobile number, email and message captured by the last validate
     * call as a UTF-8 JSON body under the keys the server reads.
     */
    public void httpSubmit() {
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            JSONObject object = new JSONObject();
            object.put("product_id", product_id);
            object.put("name", name);
            object.put("mobile_number", mobile_number);
            object.put("email_id", email_id);
            object.put("msg", message);

            PrintLog.e("--->" + object.toString());
            PrintLog.d("--->" + "https://api.example/ultrakool/api/index.php/main/add_enquiry");

            client.addHeader("Client-Service", "YOUR_CLIENT_SERVICE");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            StringEntity entity = new StringEntity(object.toString(), "application/json", "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getActivity(), "https://api.example/ultrakool/api/index.php/main/add_enquiry", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Reads the first element of the "res" array. Status 1 means the enquiry
                        // was accepted; any other value just shows the server message.
                        JSONObject object = response.getJSONArray("res").getJSONObject(0);
                        int status = object.getInt("status");
                        String msg = object.getString("msg");

                        if (status == 1) {
                            JSONObject sms_json = new JSONObject();
                            // The SMS goes to the stored mobile_number1 of the logged-in user, not
                            // to the number typed in the form. A fixed number is used when none is
                            // stored.
                            sms_json.put("mobile_number", MyApplication.getPreferences().getStringRecord("mobile_number1", "9999999999"));
                            sms_json.put("msg", "Welcome to UltraKool. Thanks for contacting us, our representative will call you soon.");
                            new SendSmsTask().request(getActivity(), sms_json);
                            // The form is cleared only on acceptance. The message dialog below
                            // appears for every status, so a rejected enquiry keeps the input for
                            // correction.
                            reset();
                        }
                        ShowDialog.showDialogOK("Info", msg, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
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
                    if (pd.isShowing()) {
                        pd.dismiss();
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
     * Selecting position 0 restores the placeholder, so submitting again without picking a product
     * fails validation. Focus returns to the name field.
     */
    private void reset() {
        spProducts.setSelection(0);
        etName.setText("");
        etName.requestFocus();
        etEmailId.setText("");
        etMobileNumber.setText("");
        etMessage.setText("");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
