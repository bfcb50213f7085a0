/*
 * Shows the retailers linked to the stored salesman id as a searchable list. onCreate sets up the
 * toolbar, then init reads the id from preferences and binds the views, then one POST request
 * starts. The response handler refills detail_models, builds a new ViewRetailersAdapter on that
 * list and switches the progress layout between its loading, content, empty and error states. The
 * toolbar listener's refresh callback and the offline Retry button both rerun the same request
 * method. Search text is passed to the adapter's filter, so it only has an effect after a load
 * that returned at least one row.
 */
package com.dalnelor.ultrakool.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.adapter.ViewRetailersAdapter;
import com.dalnelor.ultrakool.custom.progressactivity.ProgressLinearLayout;
import com.dalnelor.ultrakool.model.RetailerDetailModel;
import com.dalnelor.ultrakool.utils.BaseActivity;
import com.dalnelor.ultrakool.utils.Preferences;
import com.dalnelor.ultrakool.utils.PrintLog;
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
 * Implementing the adapter's listener interface lets this activity receive
 * onRetailerDetailSelected calls.
 */
public class ViewRetailersActivity extends BaseActivity implements ViewRetailersAdapter.RetailerStockAdapterListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ViewRetailersAdapter adapter;
    /**
     * Created once in init and cleared and refilled on each successful response, so every adapter
     * built in onSuccess wraps this same list.
     */
    private List<RetailerDetailModel> detail_models;
    private Activity activity;
    private ProgressLinearLayout layoutMain;
    private Preferences pref;
    /**
     * Salesman id read from the "id" preference, or an empty string when none is stored; it is
     * sent as salesman_id.
     */
    private String strId;
    private SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_retailers);
        setToolbar();
        // init must run before the request, because httpMakeGetRetailerRequest uses layoutMain,
        // strId and activity, which stay null until init assigns them.
        init();
        httpMakeGetRetailerRequest();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Refresh and submit items are requested hidden (false, false), and the listener's refresh
        // callback reloads the list; the submit callback does nothing.
        setToolbar(toolbar, true, " View Retailer", false, false, new ToolbarItemsListener() {
            @Override
            public void onRefreshClick() {
                httpMakeGetRetailerRequest();
            }
            @Override
            public void onSubmitClick() {

            }
        });
    }

    private void init() {
        detail_models=new ArrayList<>();
        activity=this;
        pref=new Preferences(this);
        strId=pref.getStringRecord("id","");
        Log.d("--->","Your Pref id is show..."+strId);
        recyclerView=findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        layoutMain=findViewById(R.id.layout_main);
    }


    private void httpMakeGetRetailerRequest(){
        // Loading stays on screen until one of the response callbacks switches the layout to
        // content, empty or error.
        layoutMain.showLoading();
        AsyncHttpClient client=new AsyncHttpClient();
        try {
            RequestParams params=new RequestParams();
            params.put("salesman_id",strId);
            Log.d("--->"," View Retailer Activity in server response--> "+params);
            client.addHeader("Client-Service","frontend-client");
            client.addHeader("Auth-Key","YOUR_AUTH_KEY");
            client.addHeader("Content-Type","application/x-www-form-urlencoded");
            // The body is the params' string form, for example salesman_id=42, wrapped as a
            // StringEntity; that constructor's UnsupportedEncodingException is what the outer
            // catch handles.
            StringEntity entity=new StringEntity(params.toString());
            entity.setContentType(new BasicHeader("Content-Type","application/json"));
            PrintLog.d("--->https://ultrakool-api.example/ultrakool/api/index.php/get_retailer");
            client.post(activity, "https://ultrakool-api.example/ultrakool/api/index.php/get_retailer",
                    entity, RequestParams.APPLICATION_JSON, new JsonHttpResponseHandler(){
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d("--->","onStart");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Log.d("--->"," onFinish");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Content is shown before parsing, and the empty-array or JSON-error
                            // branches below replace it.
                            layoutMain.showContent();
                            Log.d("--->","server response--->"+response);
                            try {
                                // Clearing first keeps a refresh or retry from appending the same
                                // retailers twice.
                                detail_models.clear();
                                // A missing or non-array "data" key throws JSONException and lands
                                // in the catch, which shows the "Json Error !" state with the
                                // exception message.
                                final JSONArray jsonArray=response.getJSONArray("data");
                                int array_length=jsonArray.length();
                                if (array_length>0){
                                    JSONObject jsonObject = null;
                                    for(int i=0; i<array_length;i++){
                                        Log.d("--->","array length--> "+jsonArray.length());
                                        jsonObject=jsonArray.getJSONObject(i);
                                        Log.d("--->","hiiiiiiii.."+jsonObject);

                                        //Custom model class
                                        RetailerDetailModel detailModel=new RetailerDetailModel();
                                        // getString throws when a key is absent, so one incomplete
                                        // retailer aborts the whole loop; rows parsed before it
                                        // stay in detail_models, but no adapter is set.
                                        detailModel.setRetailerId(jsonObject.getString("retailer_id"));
                                        detailModel.setRetailerName(jsonObject.getString("retailer_name"));
                                        detailModel.setEmail(jsonObject.getString("email"));
                                        detailModel.setPhone(jsonObject.getString("phone"));
                                        // Four fields are joined into one display string, for
                                        // example address "12 Main Rd", city "Springfield",
                                        // district "North", state "West" becomes "12 Main Rd,
                                        // Springfield, North, West".
                                        detailModel.setAddress(jsonObject.getString("address")+", "+jsonObject.getString("city")
                                        + ", "+jsonObject.getString("district") + ", " +jsonObject.getString("state"));
                                        detailModel.setLat(jsonObject.getString("lat"));
                                        detailModel.setLng(jsonObject.getString("lng"));
                                        detail_models.add(detailModel);
                                    }
                                    //set Adapter
                                    adapter=new ViewRetailersAdapter(activity,detail_models);
                                    recyclerView.setAdapter(adapter);
                                }else {
                                    // An empty array leaves adapter and the RecyclerView's adapter
                                    // unchanged and shows only the empty state.
                                    layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.EMOTICON_SAD, getResources().getColor(R.color.app_button_blue), 32),
                                            "No Record Found !", "I think data is not available at this moment");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                        getResources().getColor(R.color.app_button_blue), 32),
                                        "Json Error !", e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.d("--->","failed...");
                            // A status of 0 is treated as no connection and offers a Retry button
                            // that reruns the request. Any other status shows a static error
                            // naming the code, for example "The server answered 500".
                            if (statusCode == 0)
                                layoutMain.showError(getDrawable(MaterialDrawableBuilder.IconValue.WIFI_OFF,
                                        getResources().getColor(R.color.app_button_blue), 32),
                                        "Oops !", "Internet connection not available", "Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                httpMakeGetRetailerRequest();
                                            }
                                        });
                            else
                                layoutMain.showEmpty(getDrawable(MaterialDrawableBuilder.IconValue.CLOSE,
                                        getResources().getColor(R.color.app_button_blue), 32),
                                        "Server Error !", "The server answered " + statusCode);
                        }
                    });
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only menu_search is inflated and super is not called, so BaseActivity's own toolbar
        // menu, with its refresh and ok items, is not built for this screen.
        getMenuInflater().inflate(R.menu.menu_search,menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lifts the default width cap so the expanded search field can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapter != null) {
                    // Until the first non-empty load sets adapter, submitted text is ignored;
                    // returning false leaves the SearchView's default submit handling in place.
                    adapter.getFilter().filter(query);
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (adapter != null) {
                    // Each keystroke refilters the current adapter; an empty query is passed to
                    // the filter like any other text.
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            // Returning true marks the search item as handled here instead of passing it to
            // BaseActivity.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetailerDetailSelected(RetailerDetailModel detailModel) {
        // Selection is only logged; no other screen is opened.
        PrintLog.d("--->"+detailModel.getProductName());
    }
}
