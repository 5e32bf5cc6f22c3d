/*
 * Lists the product categories of one service category passed in by the launching intent, fetched
 * from the server when the screen is created. onCreate reads the intent extra and builds the
 * ApiClient. It then calls init, which starts the request, and setActionbar, which titles the
 * toolbar, so the extra must be present before either runs. Replies come back through the
 * ApiResponseListener callbacks, each of which posts its work to the main thread. The success path
 * parses the JSON into the category list and either binds it to the list view or shows the server
 * message in the empty-state text.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.ProductCategoryAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ProductCategoryObject;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryActivity extends AppCompatActivity implements ApiResponseListener {

    ListView lvdata;
    TextView tvemptylayout;
    ApiClient apiClient;
    /**
     * status and message hold the last parsed server reply. message is shown in the empty view
     * when no categories come back, and it keeps its old value if parsing fails before it is read.
     */
    boolean status = false;
    String message = "";
    ArrayList<ProductCategoryObject> productCategoryObjects = new ArrayList<>();
    ProductCategoryAdapter adapter;

    ServiceCategoryObject serviceCategoryObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Expected from the caller: setActionbar and init both read fields of this object
            // without a null check.
            serviceCategoryObject = (ServiceCategoryObject) bundle.get("object");
        }

        // Created before init because init issues the request through it, and it is built with
        // this activity, which implements the response callbacks.
        apiClient = new ApiClient(ProductCategoryActivity.this);
        init();
        setActionbar();
    }

    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(serviceCategoryObject.service_cat_name);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation helper runs after the activity has been told to finish, and the
        // toolbar's up arrow also comes through here.
        AnimUtils.activityexitAnim(ProductCategoryActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(id == R.id.action_my_cart){
            startActivity(new Intent(ProductCategoryActivity.this, MyCartActivity.class));
            AnimUtils.activityenterAnim(ProductCategoryActivity.this);
        }else if(id == R.id.action_search){
            startActivity(new Intent(ProductCategoryActivity.this, SearchActivity.class));
            AnimUtils.activityenterAnim(ProductCategoryActivity.this);
        }

        // Cart and search start their screens and then fall through to the superclass result;
        // other items are left to the superclass entirely.
        return super.onOptionsItemSelected(item);
    }

    public void init() {
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        lvdata = (ListView) findViewById(R.id.lvdata);

        //get category list
        Global.showProgressDialog(ProductCategoryActivity.this);
        // The progress dialog opened just above is closed by whichever callback answers:
        // isConnected, onErrorResponse, or the getProductCat.php branch of onSuccessResponse.
        apiClient.getProductCat("getProductCat.php", serviceCategoryObject.service_cat_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Replies may arrive off the main thread, so dialog work is posted to the main looper. Any
        // connectivity report dismisses the progress dialog, and a false flag also shows the
        // no-connection dialog.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(ProductCategoryActivity.this);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int code) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                // Only the category request is handled here. Replies for other service names are
                // ignored and leave the progress dialog as it is.
                if(requestService.equalsIgnoreCase("getProductCat.php")){
                    try {
                        processProductCategoryResponse(responseString);

                        // Example: {"status":true,"message":"ok","items":[{…},{…}]} yields two
                        // entries and shows the list; {"status":false,"message":"No categories"}
                        // yields none and puts "No categories" in the empty view.
                        if (productCategoryObjects.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            adapter = new ProductCategoryAdapter(ProductCategoryActivity.this, 0, productCategoryObjects);
                            lvdata.setAdapter(adapter);
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    Global.dismissProgressDialog();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, int code) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(ProductCategoryActivity.this, responseString);
            }
        };
        mainHandler.post(myRunnable);
    }


    void processProductCategoryResponse(String data) {

        // A fresh list on each call means a failed or status-false reply leaves the list empty
        // rather than holding older items.
        productCategoryObjects = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);

            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

            // Items are read only when status is true and an items array exists, and each element
            // is converted to a category object with Gson in server order. Any JSON error stops
            // parsing, keeping whatever was added so far.
            if (status == true) {
                //success case
                if (jsonObject.has("items")) {
                    JSONArray arr = jsonObject.getJSONArray("items");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jObj = arr.getJSONObject(i);
                        ProductCategoryObject productCategoryObject = new Gson().fromJson(jObj.toString(), ProductCategoryObject.class);
                        productCategoryObjects.add(productCategoryObject);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
