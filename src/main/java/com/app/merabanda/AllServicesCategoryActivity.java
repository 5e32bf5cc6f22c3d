/*
 * Shows the list of service categories fetched by ApiClient's allServices request, with the screen
 * titled by the name of the category passed in the launching intent. onCreate reads the "object"
 * extra and builds the toolbar from it, then init shows a progress dialog and starts the request.
 * The success callback parses the reply into serviceCategoryObjects. It then either binds the list
 * through AllServiceCategoryAdapter or shows the empty view with the server's message. The error
 * and connection callbacks dismiss the dialog and show an alert.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.AllServiceCategoryAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ServiceCategoryObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllServicesCategoryActivity extends AppCompatActivity implements ApiResponseListener{
    ListView lvdata;
    TextView tvemptylayout;
    ApiClient apiClient;

    boolean status = false;
    String message = "";

    ArrayList<ServiceCategoryObject> serviceCategoryObjects =new ArrayList<ServiceCategoryObject>();
    /**
     * Holds the category passed in; setActionbar reads it, so it must be set before that call in
     * onCreate.
     */
    ServiceCategoryObject serviceCategoryObject = null;
    
    AllServiceCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_category);

        Bundle bundle=getIntent().getExtras();

        if (bundle!=null){
            // The extra is read with Bundle.get and cast, so it must be stored under "object" as a
            // ServiceCategoryObject.
            serviceCategoryObject=(ServiceCategoryObject)bundle.get("object");
        }

        apiClient=new ApiClient(this);
        setActionbar();
        init();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(serviceCategoryObject.service_cat_name);
    }

    /**
     * Plays the exit animation after the superclass closes the screen; the toolbar home button
     * also comes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void init(){
        lvdata=(ListView)findViewById(R.id.lvdata);
        tvemptylayout=(TextView)findViewById(R.id.tvemptylayout);

        Global.showProgressDialog(this);
        apiClient.allServices("allServices.php");
    }//init


    @Override
    public void isConnected(boolean isConnected) {
        final boolean connected = isConnected;
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!connected) {
                    Global.noInternetConnectionDialog(AllServicesCategoryActivity.this);
                }
            }
        };
        mainHandler.post(myRunnable);
    }//isConnected

    @Override
    public void onSuccessResponse(String requestType, String response, int statusCode) {
        final String requestService = requestType;
        final String responseString = response;
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // In this callback the progress dialog is dismissed after parsing and binding, and
                // only for the allServices reply.
                if (requestService.equalsIgnoreCase("allServices.php")) {
                    try {
                        processCategoryResponse(responseString);
                        // An empty list covers both a false status and a reply without items, so
                        // the empty view shows message in either case; a true status with two
                        // items shows two rows.
                        if (serviceCategoryObjects.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            adapter = new AllServiceCategoryAdapter(AllServicesCategoryActivity.this, 0, serviceCategoryObjects);
                            lvdata.setAdapter(adapter);
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                    } catch (Exception e) { }
                    Global.dismissProgressDialog();
                }
            }
        };
        mainHandler.post(myRunnable);
    }//onSuccess

    @Override
    public void onErrorResponse(String requestType, String response, int statusCode) {
        final String responseString = response;
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(AllServicesCategoryActivity.this, responseString);
            }
        };
        mainHandler.post(myRunnable);
    }


    /**
     * A fresh list is built before parsing, so a failure at the start leaves the list empty, and a
     * failure part way through keeps the items added before it.
     */
    void processCategoryResponse(String responseString){
        try{
            serviceCategoryObjects =new ArrayList<ServiceCategoryObject>();
            JSONObject jsonObject=new JSONObject(responseString);
            status=jsonObject.getBoolean("status");
            message=jsonObject.getString("message");
            if (status) {
                // Items are read only when status is true and the reply has an "items" array; each
                // element is turned back into a string and mapped by Gson onto
                // ServiceCategoryObject.
                if (jsonObject.has("items")) {
                    JSONArray jArray = jsonObject.getJSONArray("items");
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject object=jArray.getJSONObject(j);
                        Gson gson=new Gson();
                        // This local variable shadows the field of the same name, so the field
                        // keeps the object from the intent.
                        ServiceCategoryObject serviceCategoryObject =gson.fromJson(object.toString(), ServiceCategoryObject.class);
                        serviceCategoryObjects.add(serviceCategoryObject);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }//processCategory


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        return true;
    }

    /**
     * Home returns true after going back; cart and search open their activity with the enter
     * animation and then reach the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_my_cart) {
            Intent intent = new Intent(this, MyCartActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        }else if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        }

        return super.onOptionsItemSelected(item);
    }

}
