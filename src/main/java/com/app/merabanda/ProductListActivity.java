/*
 * Shows the products of one product category passed in by the launching intent. The user can
 * either add the checked products to the server-side cart or carry them on to the order summary.
 * onCreate loads the stored user from preferences, reads the category extra and builds the
 * ApiClient; init then wires the two buttons and requests the product list. Replies arrive through
 * the listener callbacks, which post to the main thread: getProducts.php replies fill the list and
 * create the adapter, and addToCart.php replies show the server message. Both buttons depend on
 * that adapter, so they do nothing until a non-empty product list has loaded.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.ProductListAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ProductCategoryObject;
import com.app.model.ProductObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity implements ApiResponseListener {

    ListView lvdata;
    TextView tvemptylayout;
    ApiClient apiClient;
    /**
     * status and message are shared by both parsers and hold whichever reply was parsed last.
     */
    boolean status = false;
    String message = "";
    ArrayList<ProductObject> productObjects = new ArrayList<>();
    ProductListAdapter adapter;

    ProductCategoryObject productCategoryObject;

    Button btnaddtocart, btncontinue;
    /**
     * Stays null when no user JSON is stored, and add-to-cart reads its user_id.
     */
    UserObject userObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // The stored user is kept as a JSON string under PREF_USER, and an empty string means none
        // was saved.
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(json, UserObject.class);
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Expected from the caller: setActionbar and init read its name and id without a null
            // check.
            productCategoryObject = (ProductCategoryObject) bundle.get("object");
        }

        apiClient = new ApiClient(ProductListActivity.this);
        init();
        setActionbar();
    }

    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(productCategoryObject.product_cat_name);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(ProductListActivity.this);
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
            startActivity(new Intent(ProductListActivity.this, MyCartActivity.class));
            AnimUtils.activityenterAnim(ProductListActivity.this);
        }else if(id == R.id.action_search){
            startActivity(new Intent(ProductListActivity.this, SearchActivity.class));
            AnimUtils.activityenterAnim(ProductListActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);

        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        btnaddtocart = (Button) findViewById(R.id.btnaddtocart);
        btncontinue = (Button) findViewById(R.id.btncontinue);

        btnaddtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is only created when a product reply holds at least one item, so before
                // that the click is ignored.
                if(adapter != null){
                    ArrayList<ProductObject> selecteditems = adapter.getCheckedItems();
                    if(selecteditems.size() > 0) {
                        // The request body holds "userid" plus one "product_quantity[<id>]" key
                        // per checked product. Example: products 5 (quantity 2) and 9 (quantity 1)
                        // give product_quantity[5]="2" and product_quantity[9]="1". A repeated
                        // product id keeps the last quantity, since its map key is the same.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("userid", userObject.user_id);

                        for(int i = 0 ; i < selecteditems.size() ; i++){
                            ProductObject productObject = selecteditems.get(i);
                            hashMap.put("product_quantity["+productObject.product_id+"]", String.valueOf(productObject.product_quantity));
                        }

                        //add to cart api
                        Global.showProgressDialog(ProductListActivity.this);
                        // The progress dialog opened above is closed by the addToCart.php branch
                        // of onSuccessResponse, by onErrorResponse or by isConnected.
                        apiClient.addToCart("addToCart.php", hashMap);
                    }else{
                        Global.showAlertDialog(ProductListActivity.this, getResources().getString(R.string.txt_please_select_product));
                    }
                }
            }
        });

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter != null){
                    ArrayList<ProductObject> selecteditems = adapter.getCheckedItems();
                    // Unlike add to cart, an empty selection here does nothing and shows no alert.
                    if(selecteditems.size() > 0){
                        Intent i = new Intent(ProductListActivity.this, OrderSummaryStepOneActivity.class);
                        i.putExtra("selected_products", selecteditems);
                        i.putExtra("from_cart", false);
                        startActivity(i);
                        AnimUtils.activityenterAnim(ProductListActivity.this);
                    }
                }
            }
        });

        //get product list
        Global.showProgressDialog(ProductListActivity.this);
        // Runs once per onCreate, so the product list is not reloaded when the screen resumes.
        apiClient.getProducts("getProducts.php", productCategoryObject.product_cat_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Replies may come from a worker thread, so UI work is posted to the main looper. Any
        // connectivity report closes the progress dialog.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(ProductListActivity.this);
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

                // Each request type is matched by its service name. A reply whose name matches
                // neither branch changes nothing and leaves the dialog open.
                if(requestService.equalsIgnoreCase("getProducts.php")){
                    try {
                        processProductResponse(responseString);

                        // A new adapter is built over the freshly parsed list on each reply, which
                        // also enables both buttons. When the list is empty, the server message
                        // fills the empty view instead.
                        if (productObjects.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            adapter = new ProductListAdapter(ProductListActivity.this,0,  productObjects);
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

                if(requestService.equalsIgnoreCase("addToCart.php")){
                    try {
                        processAddToCartResponse(responseString);
                        // The alert shows the server message whatever the status. If parsing
                        // failed, the message is empty.
                        Global.showAlertDialog(ProductListActivity.this, message);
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
                // Shown for either request, with the client's raw error text.
                Global.showAlertDialog(ProductListActivity.this, responseString);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Only status and message are updated. A parse failure leaves status false and message empty.
     */
    void processAddToCartResponse(String data){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(data);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void processProductResponse(String data) {

        // Rebuilt on each call, so a failed or status-false reply ends with an empty list.
        // Example: status true with three items gives three ProductObjects in server order, while
        // status false leaves the list empty and sends the message to the empty view.
        productObjects = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);

            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

            // Any JSON error after this point stops the loop, keeping the items already added.
            if (status == true) {
                //success case
                if (jsonObject.has("items")) {
                    JSONArray arr = jsonObject.getJSONArray("items");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jObj = arr.getJSONObject(i);
                        ProductObject productObject = new Gson().fromJson(jObj.toString(), ProductObject.class);
                        productObjects.add(productObject);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
