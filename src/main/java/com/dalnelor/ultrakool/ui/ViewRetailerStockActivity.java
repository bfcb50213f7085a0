/*
 * Lets a salesman hand stock to one retailer. It loads the salesman's own stock into a spinner and
 * the retailer's current products into a list, lets products be added from the spinner to that
 * list, and posts the product ids with their entered quantities as one transfer. onCreate runs
 * init before the first request because the requests drive layoutMain's loading, content, empty
 * and error states. The two loads are chained: only a successful salesman-stock response starts
 * the retailer request. detail_models is the shared row list that the retailer response, the add
 * button and the submit step all read or extend, and the retailer id from the launching intent is
 * used by both the retailer load and the transfer.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.adapter.ViewRetailerStockAdapter;
import com.dalnelor.ultrakool.app.MyApplication;
import com.dalnelor.ultrakool.custom.ShowDialog;
import com.dalnelor.ultrakool.custom.progressactivity.ProgressLinearLayout;
import com.dalnelor.ultrakool.model.RetailerDetailModel;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
import com.dalnelor.ultrakool.utils.StringUtils;
import com.dalnelor.ultrakool.utils.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own add and submit buttons and tells them apart in onClick by view id.
 */
public class ViewRetailerStockActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ViewRetailerStockAdapter adapter;
    private Spinner spProducts;
    /**
     * Rows of the recycler. They are filled first from the retailer response and then extended by
     * the add button, and are read by index on submit.
     */
    private List<RetailerDetailModel> detail_models;
    /**
     * Spinner labels, one per salesman product, in the same order as alProductDetails, so one
     * spinner position indexes both lists.
     */
    private ArrayList<String> alProducts;
    /**
     * Salesman products behind the spinner. The list starts empty in init and is replaced, not
     * appended to, on each salesman response that has rows.
     */
    private ArrayList<RetailerDetailModel> alProductDetails;
    private ImageView imgAdd;
    private ProgressLinearLayout layoutMain;
    private LinearLayout btnSubmit;
    /**
     * Retailer id from the launching intent. It is null when the intent has no extras or no
     * retailer_id extra, and is then still sent as-is by both requests that use it.
     */
    private String strRetailer_id;
    /**
     * Filled together by the submit step, so position i of this list and of finalQty describes the
     * same row.
     */
    private ArrayList<String> finalProduct;
    private ArrayList<String> finalQty;
    private Toolbar toolbar;
    /**
     * Kept so the anonymous HTTP handlers and the delayed runnable can reach the activity, where
     * this would mean the inner object.
     */
    private Activity activity;
    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reailer_stock);

        setToolbar();
        // init must run before the request, since httpGetSalesmanStock calls
        // layoutMain.showLoading and its handlers touch the spinner and the adapter.
        init();
        httpGetSalesmanStock();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar, true, " View Stock", false, false);
    }

    private void init() {
        alProductDetails = new ArrayList<>();
        detail_models = new ArrayList<>();
        activity = ViewRetailerStockActivity.this;
        pref = new Preferences(activity);

        // The error dialog does not stop init: the widgets are still set up, and the salesman
        // request still goes out with strRetailer_id left null.
        if (getIntent().getExtras() != null) {
            strRetailer_id = getIntent().getStringExtra("retailer_id");
        } else {
            ShowDialog.showDialogOK("Info", "Something went wrong !", activity, ShowDialog.DIALOG_TYPE_FINISH_ACTIVITY);
        }

        Log.d("--->", "your pref retailer id is show..." + strRetailer_id);

        //Widget Initialization
        recyclerView = findViewById(R.id.recyclerview);
        spProducts = findViewById(R.id.sp_product);
        imgAdd = findViewById(R.id.img_add);
        layoutMain = findViewById(R.id.layout_main);
        btnSubmit = findViewById(R.id.layout_bottom);

        //set Properties
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the detail_models list itself, so what is later added to that list
        // is what the rows show once the adapter is notified or re-set.
        adapter = new ViewRetailerStockAdapter(activity, detail_models);
        recyclerView.setAdapter(adapter);

        //Widget Listener
        imgAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Copies the salesman product at spinner position pos into the rows unless the list already
     * holds an equal model. contains uses equals, so picking the same spinner entry twice is
     * always refused, because it is the same object.
     */
    private void addProductToList(int pos) {
        RetailerDetailModel model = alProductDetails.get(pos);

        if (detail_models.contains(model)) {
            Toast.show(activity, "Product Already Added !");
        } else {
            detail_models.add(model);
            // Switches away from any empty or error state so the new row is visible, for example
            // after the retailer response had no rows.
            layoutMain.showContent();
            // Only the last row is new, so only that position is announced.
            adapter.notifyItemInserted(detail_models.size() - 1);
        }
    }

    /**
     * Loads the salesman's own stock, keyed by the logged-in user id, into the spinner, and on
     * success starts the retailer load.
     */
    private void httpGetSalesmanStock() {

        layoutMain.showLoading();

        AsyncHttpClient client = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            params.put("salesman_id", MyApplication.getUserID());

            Log.d("--->", " View Stock in server response--> " + params);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");

            // StringEntity's constructor declares UnsupportedEncodingException, which is why the
            // whole request sits inside the try.
            StringEntity entity = new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            PrintLog.d("--->" + "https://stockapi.example/ultrakool/api/index.php/salesman_stock");
            client.post(activity, "https://stockapi.example/ultrakool/api/index.php/salesman_stock",
                    entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("--->", "onStart");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("--->", " onFinish");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                    super.onSuccess(statusCode, headers, json);
                    layoutMain.showContent();
                    // Started before this response is parsed. It shows loading again, and its
                    // handler runs after this one returns, so the retailer response decides the
                    // final content, empty or error state.
                    httpGetRetailerStock();

                    Log.d("--->", "server response--->" + json);

                    try {
                        // getJSONArray throws when data is missing or is not an array, which sends
                        // control to the catch below.
                        JSONArray arrayDetails = json.getJSONArray("data");
                        int length = arrayDetails.length();

                        // Only a non-empty array replaces the spinner data. An empty one leaves
                        // any earlier spinner contents in place and shows the empty state.
                        if (length > 0) {
                            alProducts = new ArrayList<>();
                            alProductDetails = new ArrayList<>();

                            for (int i = 0; i < length; i++) {
                                Log.d("--->", "array length--> " + arrayDetails.length());

                                JSONObject object = arrayDetails.getJSONObject(i);
                                Log.d("--->", "hiiiiiiii.." + object);

                                RetailerDetailModel model = new RetailerDetailModel();
                                model.setProductId(object.getString("product_id"));
                                model.setProductCode(object.getString("product_code"));
                                model.setProductName(object.getString("product_name"));
                                model.setDescription(object.getString("description"));
                                model.setQty(object.getString("qty"));

                                // The label is the description, a line break and the quantity in
                                // brackets; for example, description Cola and qty 12 give
                                // "Cola\n[12]".
                                alProducts.add(model.getDescription() + "\n" + "[" + model.getQty() + "]");

                                alProductDetails.add(model);
                            }

                            // The raw ArrayAdapter over the labels has positions that match
                            // alProductDetails, because both lists were filled in the same loop.
                            ArrayAdapter dataAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, alProducts);
                            spProducts.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();
                            PrintLog.e("--->" + alProducts.get(0));
                        } else {
                            layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.EMOTICON_SAD,
                                    getResources().getColor(R.color.app_button_blue), 32), "No Record Found !", "I think data is not available at this moment");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key in any item also lands here. Items parsed before the
                        // failing one remain in alProductDetails, but the spinner adapter is not
                        // set.
                        layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                getResources().getColor(R.color.app_button_blue), 32), "Json Error !", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    Log.d("--->", "failed...");
                    // Status 0 means no HTTP response arrived. The code treats that as no
                    // connection and offers a retry of this same request, while any real status
                    // gets a screen without retry.
                    if (statusCode == 0) {
                        layoutMain.showError(getDrawable(MaterialDrawableBuilder.IconValue.WIFI_OFF,
                                getResources().getColor(R.color.app_button_blue), 32),
                                "Oops !", "Internet connection not available", "Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                httpGetSalesmanStock();
                            }
                        });
                    } else {
                        layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                getResources().getColor(R.color.app_button_blue), 32), "Server Error !", "The server answered " + statusCode);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the products the retailer already holds and appends them to detail_models, the rows
     * that will later be submitted.
     */
    private void httpGetRetailerStock() {

        layoutMain.showLoading();

        AsyncHttpClient client = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            params.put("retailer_id", strRetailer_id);

            Log.d("--->", " View Stock in server response--> " + params);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");

            StringEntity entity = new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            PrintLog.d("--->" + "https://stockapi.example/ultrakool/api/index.php/get_retailer_detail");
            client.post(activity, "https://stockapi.example/ultrakool/api/index.php/get_retailer_detail",
                    entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d("--->", "onStart");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.d("--->", " onFinish");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                    super.onSuccess(statusCode, headers, json);
                    layoutMain.showContent();

                    Log.d("--->", "server response--->" + json);

                    try {
                        JSONArray arrayDetails = json.getJSONArray("data");
                        int length = arrayDetails.length();

                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                Log.d("--->", "array length--> " + arrayDetails.length());

                                JSONObject object = arrayDetails.getJSONObject(i);
                                Log.d("--->", "Proudct List:" + object);

                                RetailerDetailModel model = new RetailerDetailModel();
                                model.setProductId(object.getString("product_id"));
                                model.setProductCode(object.getString("product_code"));
                                model.setProductName(object.getString("product_name"));
                                model.setDescription(object.getString("description"));
                                model.setQty(object.getString("qty"));

                                // Appended without clearing, so the rows keep anything already in
                                // the list.
                                detail_models.add(model);

                            }
                            // Re-setting the adapter makes the recycler rebuild all rows from
                            // detail_models, since no notify call is made for the appended items.
                            recyclerView.setAdapter(adapter);
                        } else {
                            layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.EMOTICON_SAD,
                                    getResources().getColor(R.color.app_button_blue, null), 32), "No Record Found !", "I think data is not available at this moment");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                getResources().getColor(R.color.app_button_blue), 32), "Json Error !", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    Log.d("--->", "failed...");
                    // The retry here repeats only the retailer request. The spinner data from the
                    // salesman load stays as it was.
                    if (statusCode == 0) {
                        layoutMain.showError(getDrawable(MaterialDrawableBuilder.IconValue.WIFI_OFF,
                                getResources().getColor(R.color.app_button_blue), 32),
                                "Oops !", "Internet connection not available", "Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                httpGetRetailerStock();
                            }
                        });
                    } else {
                        layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                getResources().getColor(R.color.app_button_blue), 32), "Server Error !", "The server answered " + statusCode);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == imgAdd.getId()) {
            // no product to add until the salesman's stock has loaded, or when it is empty
            if (spProducts.getSelectedItemPosition() >= 0)
                addProductToList(spProducts.getSelectedItemPosition());
        } else if (v.getId() == btnSubmit.getId()) {
            // The collection runs on the main thread 50 ms after the tap instead of inside the
            // click itself.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalQty = new ArrayList<>();
                    finalProduct = new ArrayList<>();

                    // The loop bound comes from the adapter but indexes detail_models, so it
                    // relies on the adapter's count matching the list it was built on. With rows
                    // P1 and P2 holding transfer quantities 3 and 5, finalProduct becomes [P1, P2]
                    // and finalQty becomes [3, 5].
                    for (int i = 0; i < adapter.getItemCount(); i++) {

                        // every row, on screen or not: its model keeps the quantity typed for it
                        finalProduct.add(detail_models.get(i).getProductId());
                        finalQty.add(detail_models.get(i).getTransferQty());
                    }

                    PrintLog.d("--->" + StringUtils.convertListToString("|", finalQty));
                    // Called only after both lists are rebuilt, since submitRequest reads them.
                    submitRequest();
                }
            }, 50);
        }
    }

    /**
     * Posts one transfer from the salesman to strRetailer_id, sending the product ids and
     * quantities collected on submit, each list passed to convertListToString with "|".
     */
    private void submitRequest() {
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "Please wait...", false);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            params.put("receiver_id", strRetailer_id);
            params.put("salesman_id", MyApplication.getUserID());
            // Both strings come from lists built in the same loop, so the n-th entry of each
            // belongs to the same product.
            params.put("product_id", StringUtils.convertListToString("|", finalProduct));
            params.put("qty", StringUtils.convertListToString("|", finalQty));

            Log.d("--->", " View Retailer Transfer Stock in server response--> " + params);
            client.addHeader("Client-Service", "frontend-client");
            client.addHeader("Auth-Key", "YOUR_AUTH_KEY");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");

            StringEntity entity = new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            PrintLog.d("--->" + "https://stockapi.example/ultrakool/api/index.php/stock_transfer");
            client.post(activity, "https://stockapi.example/ultrakool/api/index.php/stock_transfer",
                    entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the wait dialog closes
                    // either way. The isShowing check skips a dialog that is already gone.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                    super.onSuccess(statusCode, headers, json);

                    try {
                        // The server's message is shown with the same dialog type that init uses
                        // when extras are missing. A response without a message only prints the
                        // stack trace and shows no dialog.
                        ShowDialog.showDialogOK("Info", json.getString("message"), activity, ShowDialog.DIALOG_TYPE_FINISH_ACTIVITY);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // As in the loads, status 0 means no response arrived. Neither branch retries,
                    // so the rows and typed quantities stay for another submit.
                    if (statusCode == 0) {
                        Toast.show("Internet Connection Error....");
                    } else {
                        Toast.show("Server Error " + statusCode + "....");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
