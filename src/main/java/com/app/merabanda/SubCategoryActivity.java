/*
 * onCreate reads the category from the "object" extra. init then starts the allSubService.php
 * request for its id, and setActionbar puts its name in the toolbar. The reply is parsed into a
 * fresh list of ServiceCategoryObject; a non-empty list is shown through SubCategoryAdapter,
 * otherwise the empty text shows the reply's message. Callbacks post to the main thread, where the
 * progress dialog is dismissed.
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

import com.app.adapters.SubCategoryAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the sub-services of the service category passed as the "object" extra, loaded from
 * allSubService.php.
 */
public class SubCategoryActivity extends AppCompatActivity implements ApiResponseListener {

    ListView lvdata;
    TextView tvemptylayout;
    ApiClient apiClient;
    boolean status = false;
    String message = "";
    /**
     * Replaced by a new list on every parse, so each adapter receives the list from one reply.
     */
    ArrayList<ServiceCategoryObject> subCategoryObjects = new ArrayList<>();
    SubCategoryAdapter adapter;

    /**
     * Stays null without extras; init and setActionbar read it, so the caller must pass "object".
     */
    ServiceCategoryObject serviceCategoryObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast throws if the extra is of another type.
            serviceCategoryObject = (ServiceCategoryObject) bundle.get("object");
        }

        apiClient = new ApiClient(SubCategoryActivity.this);
        init();
        setActionbar();
    }

    public void setActionbar() {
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
        AnimUtils.activityexitAnim(SubCategoryActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow leaves like Back, with the exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_my_cart) {
            startActivity(new Intent(SubCategoryActivity.this, MyCartActivity.class));
            AnimUtils.activityenterAnim(SubCategoryActivity.this);
        } else if (id == R.id.action_search) {
            startActivity(new Intent(SubCategoryActivity.this, SearchActivity.class));
            AnimUtils.activityenterAnim(SubCategoryActivity.this);
        }

        // Cart and search do not consume the event; the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    public void init() {
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        lvdata = (ListView) findViewById(R.id.lvdata);

        // The dialog stays up until a callback dismisses it.
        Global.showProgressDialog(SubCategoryActivity.this);
        apiClient.allSubService("allSubService.php", serviceCategoryObject.service_cat_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SubCategoryActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (requestService.equalsIgnoreCase("allSubService.php")) {
                    try {
                        processSubCategoryResponse(responseString);

                        // An empty list covers a false status, a missing items key and an empty
                        // array: {"status":false,"message":"No services"} shows "No services".
                        if (subCategoryObjects.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            // A new adapter is built for each reply, over that reply's list.
                            adapter = new SubCategoryAdapter(SubCategoryActivity.this, 0, subCategoryObjects);
                            lvdata.setAdapter(adapter);
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    // Dismissed after the try so it closes even when updating the views throws.
                    Global.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The error text is shown as received.
                Global.showAlertDialog(SubCategoryActivity.this, responseString);
            }
        });
    }

    void processSubCategoryResponse(String data) {
        // A new list, so an earlier reply's items never carry over.
        subCategoryObjects = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);

            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

            // Items are read only when status is true and the key exists.
            if (status && jsonObject.has("items")) {
                JSONArray arr = jsonObject.getJSONArray("items");
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is turned back into a string and mapped by Gson to
                    // ServiceCategoryObject.
                    ServiceCategoryObject object = new Gson().fromJson(arr.getJSONObject(i).toString(), ServiceCategoryObject.class);
                    subCategoryObjects.add(object);
                }
            }
        } catch (Exception e) {
            // If an element is not a JSON object, parsing stops there and the items before it stay
            // in the list.
            e.printStackTrace();
        }
    }
}
