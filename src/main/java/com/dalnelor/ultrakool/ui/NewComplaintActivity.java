/*
 * Runs a three-step wizard for lodging a complaint: pick a product, pick a fault type, then enter
 * extra details and submit. getProducts loads both lists with one POST and builds two adapters
 * that take turns in the same grid RecyclerView. The chosen items are read back from MyApplication
 * preferences under the "selected_product" and "selected_fault" keys and their "_id" variants, and
 * reset clears them. Next validates the current step, then moves currentStep and the StepView
 * forward together. httpSubmit runs only when Next is pressed again on the last step after it was
 * marked done. On success the selection is cleared and an SMS request carrying the generated
 * complaint code is sent.
 */
package com.dalnelor.ultrakool.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnelor.task.SendSmsTask;
import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.adapter.FaultAdapter;
import com.dalnelor.ultrakool.adapter.ProductAdapter;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.FontButton;
import com.dalnelor.ultrakool.custom.FontEditText;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.model.FaultType;
import com.dalnelor.ultrakool.model.Product;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.StringUtils;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.shuhart.stepview.StepView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComplaintActivity extends BaseActivity {
    private LinearLayout layout,layoutSolution;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private FaultAdapter adapterFaultType;
    private ArrayList<Product> alProduct;
    private ArrayList<FaultType> alFault;
    private FontEditText txtAdditionalInfo;
    /**
     * currentStep tracks the StepView position from 0 to 2. product and fault hold the values last
     * read from preferences, where -1 means nothing is selected.
     */
    private int product,fault,currentStep = 0;
    private FontButton btnNext,btnPrev;
    List<String> steps = new ArrayList<String>();
    private StepView stepView;
    /**
     * Set by the first Next press on the last step. A second Next press on that step then submits.
     * Prev and reset both clear it.
     */
    private boolean isDone;
    private int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complaint2);
        setToolbar();
        init();
        // Clears any selection left in preferences from an earlier run, so step 0 cannot be passed
        // on a stale product.
        reset();
    }
    private void setToolbar() {
        setToolbar((Toolbar) findViewById(R.id.toolbar), true, "Lodge Complaint", false,false);
    }

    private void init() {
        steps.add("Select Product");
        steps.add("Select Fault");
        steps.add("Finish");
        recyclerView = findViewById(R.id.recyclerview);
        txtAdditionalInfo = findViewById(R.id.et_additional_info);
        layout = findViewById(R.id.layout_additional_details);
        layoutSolution = findViewById(R.id.img_fault);
        // Both panels start hidden. The fault image panel appears when leaving step 0, and the
        // details panel appears when leaving step 1.
        layoutSolution.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        // A two-column grid shared by the product list and the fault list; only the adapter is
        // swapped.
        final GridLayoutManager mgr=new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mgr);

        stepView = findViewById(R.id.step_view);
        // Step taps are ignored here; currentStep changes only through the Next and Prev buttons.
        stepView.setOnStepClickListener(new StepView.OnStepClickListener() {
            @Override
            public void onStepClick(int step) {
            }
        });

        stepView.setSteps(steps);

        // The request is asynchronous, so adapter and adapterFaultType stay null until its
        // response has been parsed.
        getProducts();
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        setListener();
    }

    private void setListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintLog.d("--->" + stepView.getCurrentStep());
                // Selections are re-read on every press. The -1 default is the same value reset
                // writes, so either case counts as nothing chosen.
                product = (int) MyApplication.getPreferences().getIntRecord("selected_product", -1);
                fault = (int) MyApplication.getPreferences().getIntRecord("selected_fault", -1);
                // Validation is keyed on the StepView's own step. A failed check returns early, so
                // the shared advance code below never runs.
                if(stepView.getCurrentStep() == 0) {
                    if(product == -1) {
                        Toast.show("Please Select Product !");
                        return;
                    }
                    else {
                        recyclerView.setAdapter(adapterFaultType);
                        layoutSolution.setVisibility(View.VISIBLE);
                    }
                } else if(stepView.getCurrentStep() == 1) {
                    if(fault == -1){
                        Toast.show("Please Select Fault !");
                        return;
                    }
                    else{
                        layoutSolution.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                    }
                } else if(stepView.getCurrentStep() == 2){
                    btnNext.setText("Submit");
                    if(isDone)
                        httpSubmit();
                }
                // With three steps the limit is 2: presses move 0→1 and 1→2, and a press at 2
                // calls done(true) instead of advancing.
                if(currentStep < stepView.getStepCount() - 1) {
                    currentStep++;
                    stepView.go(currentStep, true);
                } else {
                    stepView.done(true);
                    isDone = true;
                }
                PrintLog.d("--->Current Step: " + currentStep + "," + stepView.getStepCount());
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext.setText("Next");
                // Stops at 0 and always clears the done state, so submitting again needs a fresh
                // Next press on the last step.
                if(currentStep > 0)
                    currentStep--;
                stepView.done(false);
                isDone = false;
                stepView.go(currentStep, true);
                // Restores the list that belongs to the step being returned to: products at step
                // 0, faults at step 1 with the details panel hidden again.
                if(currentStep == 0){
                    recyclerView.setAdapter(adapter);
                }

                if(currentStep == 1){
                    layout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapterFaultType);
                }
            }
        });

    }

    /**
     * Uses the same advance-or-finish rule as the tail of the Next handler.
     */
    private void nextIndicator() {
        if(currentStep < stepView.getStepCount() - 1) {
            currentStep++;
            stepView.go(currentStep, true);
        } else {
            stepView.done(true);
            isDone = true;
        }
    }

    public void getProducts() {
        // Dismissed in onFinish, which the handler calls after either success or failure.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            client.addHeader("Client-Service", "YOUR_CLIENT_SERVICE");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            // The POST has no body. The reply is expected to hold "res" with the "products" and
            // "complaint_type" arrays.
            client.post(getActivity(), "https://complaints.example/api/index.php/main/get_all_product", null, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    PrintLog.d("--->" + response);
                    try {
                        // A missing key throws JSONException, which is caught below. For example,
                        // if "complaint_type" is absent, the throw comes before the product loop,
                        // so neither list is built.
                        JSONObject jsonObject = response.getJSONObject("res");
                        JSONArray products = jsonObject.getJSONArray("products");
                        JSONArray faultTypes = jsonObject.getJSONArray("complaint_type");
                        int productCount = products.length();
                        // An empty products array leaves alProduct and adapter as they were, so
                        // the grid shows nothing new.
                        if (productCount > 0) {
                            alProduct = new ArrayList<>();
                            for (int i = 0; i < productCount; i++) {
                                JSONObject object = products.getJSONObject(i);
                                alProduct.add(new Product(object.getString("id"), object.getString("name"),
                                        object.getString("description"), object.getString("image")));
                            }
                            adapter = new ProductAdapter(getActivity(),alProduct);
                            recyclerView.setAdapter(adapter);
                        }
                        int faultCount=faultTypes.length();
                        if (faultCount>0)
                        {
                            alFault = new ArrayList<>();
                            for (int j=0;j<faultCount;j++)
                            {
                                JSONObject faultObject=faultTypes.getJSONObject(j);
                                alFault.add(new FaultType(faultObject.getString("id"),faultObject.getString("title"),faultObject.getString("image")));
                            }
                            adapterFaultType =new FaultAdapter(getActivity(),alFault);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A status of 0 means no HTTP response arrived, which is reported with a short
                    // toast. Any other status shows a dialog with the response body.
                    if (statusCode == 0) {
                        Toast.show(getResources().getString(R.string.internet_error));
                    } else {
                        ShowDialog.showDialogOK(getResources().getString(R.string.internet_error), responseString, getActivity(), ShowDialog.DIALOG_TYPE_DISMIS);
                    }
                }

                // Sends the JSON variant into the string handler above. A null errorResponse
                // becomes the text "null" through String.valueOf.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A JSON error body, or none at all (no connection), arrives here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void httpSubmit() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait), false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            String sDetails = txtAdditionalInfo.getText().toString();
            // Built on the client from "UK-" and six characters from StringUtils.getRandomString,
            // upper-cased. It is final so the success callback can put the same code into the SMS.
            final String complaint_code = "UK-" + StringUtils.getRandomString(6).toUpperCase();
            JSONObject obj = new JSONObject();
            obj.put("company_id", MyApplication.getUserID());
            // Both ids come from preferences, with "0" as the default, which is also the value
            // reset writes.
            obj.put("product_id", MyApplication.getPreferences().getStringRecord("selected_product_id", "0"));
            obj.put("fault_id", MyApplication.getPreferences().getStringRecord("selected_fault_id", "0"));
            obj.put("other_details", sDetails);
            obj.put("complaint_code", complaint_code);
            PrintLog.e("--->" + obj.toString());

            client.addHeader("Client-Service", "YOUR_CLIENT_SERVICE");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/json");

            // Sends the JSON text as UTF-8, with the content type also set on the entity header.
            StringEntity entity = new StringEntity(obj.toString(), "application/json", "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            client.post(getActivity(), "https://complaints.example/api/index.php/Complaint/add", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The reply is expected as a "res" array whose first object holds status
                        // and msg; a status of 1 means the complaint was stored.
                        int status = response.getJSONArray("res").getJSONObject(0).getInt("status");
                        String msg = response.getJSONArray("res").getJSONObject(0).getString("msg");
                        if (status == 1) {
                            // Clearing happens before the SMS is built, which is safe because
                            // complaint_code was already captured in a final local.
                            reset();
                            JSONObject sms_json=new JSONObject();
                            // The recipient comes from the "mobile_number1" preference, with a
                            // fixed fallback number.
                            sms_json.put("mobile_number",MyApplication.getPreferences().getStringRecord("mobile_number1","5550100000"));
                            sms_json.put("msg","Your complaint has been lodged successfully. Soon our technician will call you. Your complaint code is:"+complaint_code);
                            new SendSmsTask().request(getActivity(),sms_json);
                        }
                        // Shown whatever the status, so the server's msg also explains a rejected
                        // complaint.
                        ShowDialog.showDialogOK("Info",msg, getActivity(), ShowDialog.DIALOG_TYPE_FINISH_ACTIVITY);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Same split as in getProducts: a toast when no response arrived, otherwise a
                    // dialog with the body.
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
            });
        } catch (UnsupportedEncodingException e) {
            // StringEntity can throw for the encoding and JSONObject.put for the values; either
            // way client.post is never reached.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes -1 (as long) for the positions and "0" for the ids, empties the details box and
     * clears isDone. It does not move currentStep or the StepView.
     */
    private void reset() {
        MyApplication.getPreferences().recordInt("selected_fault", -1L);
        MyApplication.getPreferences().recordString("selected_fault_id", "0");
        MyApplication.getPreferences().recordInt("selected_product", -1L);
        MyApplication.getPreferences().recordString("selected_product_id", "0");
        txtAdditionalInfo.setText("");
        isDone = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this visit's selection from carrying over into the next time the screen is opened.
        reset();
    }
}
