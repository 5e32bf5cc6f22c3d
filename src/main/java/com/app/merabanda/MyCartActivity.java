/*
 * Shows the user's cart from viewCart.php, deletes rows through deleteFromCart.php, and hands the
 * products the adapter reports as selected to the order summary screen. onCreate decodes the user
 * from the PREF_USER preference and builds the client before init, because init binds the views
 * and sends the cart request straight away. Replies are posted to the main thread, parsed into the
 * shared status, message and cartObjects fields, and routed by request name. A delete stores the
 * row position in clicked_position, so the success reply can remove that same row.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.MyCartAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.ProductObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCartActivity extends AppCompatActivity implements ApiResponseListener, OnProductQuantityClickListener, OnCartItemDeleteClickListener {
    ApiClient apiClient;
    ListView lvdata;
    Button btnsubmit;
    MyCartAdapter adapter;
    boolean status = false;
    TextView tvemptylayout;
    String message = "";
    /**
     * Rows behind the adapter; every viewCart.php reply replaces this with a new list.
     */
    ArrayList<ProductObject> cartObjects = new ArrayList<>();
    /**
     * Stays null when no PREF_USER preference is stored; init reads its user_id.
     */
    UserObject userObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        String preference = Global.getPreference("PREF_USER", "");
        if (preference != null && !preference.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(preference, UserObject.class);
        }
        // The client must exist before init, which sends the first request.
        apiClient = new ApiClient(this);
        init();
        setActionbar();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar. The up arrow
        // enabled here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textView = (TextView) toolbar.findViewById(R.id.tvtitle);
        textView.setText(getResources().getString(R.string.txt_view_cart));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it gets the same exit animation as
                // the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Taps do nothing until a viewCart reply with at least one item has created the
                // adapter.
                if (adapter != null) {
                    ArrayList<ProductObject> selected_products = adapter.getProducts();

                    // The adapter decides which products are selected. An empty selection shows an
                    // alert instead of opening the next screen.
                    if (selected_products.size() == 0) {
                        Global.showAlertDialog(MyCartActivity.this, getResources().getString(R.string.txt_no_product_to_proceed));
                    } else {
                        Intent intent = new Intent(MyCartActivity.this, OrderSummaryStepOneActivity.class);
                        // Sends the selected list, plus a from_cart flag set to true, to
                        // OrderSummaryStepOneActivity.
                        intent.putExtra("selected_products", selected_products);
                        intent.putExtra("from_cart", true);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(MyCartActivity.this);
                    }
                }
            }
        });
        // The progress dialog opens before the request, and each reply branch closes it
        // afterwards.
        Global.showProgressDialog(MyCartActivity.this);
        apiClient.viewCart("viewCart.php", userObject.user_id);
    }

    @Override
    public void isConnected(final boolean isConnected) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(MyCartActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (requestService.equalsIgnoreCase("viewCart.php")) {

                    try {
                        processMyCartResponse(responseString);
                        // The list is shown whenever items were parsed, and items are only parsed
                        // under a true status. An empty list shows the server message instead.
                        if (cartObjects.size() > 0) {
                            tvemptylayout.setVisibility(View.GONE);
                            lvdata.setVisibility(View.VISIBLE);
                            // A new adapter is built because processMyCartResponse replaced
                            // cartObjects with a new list instance.
                            adapter = new MyCartAdapter(MyCartActivity.this, 0, cartObjects);
                            lvdata.setAdapter(adapter);
                        } else {
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                    // This sits outside the try, so the dialog closes even when handling the reply
                    // throws.
                    Global.dismissProgressDialog();
                }


                if (requestService.equalsIgnoreCase("deleteFromCart.php")) {

                    try {
                        processDeleteFromCartResponse(responseString);

                        // The server message appears for both success and failure. On success, the
                        // row at clicked_position is also removed and the list is redrawn.
                        Global.showAlertDialog(MyCartActivity.this, message);
                        if (status) {
                            if (adapter != null) {
                                cartObjects.remove(clicked_position);
                                clicked_position = -1;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }

                    Global.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any failed request closes the progress dialog and shows the raw response text.
                Global.dismissProgressDialog();
                Global.showAlertDialog(MyCartActivity.this, responseString);
            }
        });
    }


    /**
     * Starts a new cartObjects list before parsing and maps each items element to a ProductObject
     * through Gson. When status is true but there is no items key, the cart is empty:
     * {status:true, message:"..."} gives zero rows, and the empty-state text shows the message.
     */
    void processMyCartResponse(String s) {
        try {
            cartObjects = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {

                if (jsonObject.has("items")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerJSON = jsonArray.getJSONObject(i);
                        ProductObject productObject = new Gson().fromJson(innerJSON.toString(), ProductObject.class);
                        cartObjects.add(productObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status and message are reset first, so a body that fails to parse reads as a failure with an
     * empty message.
     */
    void processDeleteFromCartResponse(String s) {
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCartItemDeleteClicked(final int clicked_position) {
        this.clicked_position = clicked_position;
        ProductObject object = cartObjects.get(clicked_position);
        Global.showProgressDialog(MyCartActivity.this);
        apiClient.deleteFromCart("deleteFromCart.php", userObject.user_id, object.product_id);
    }

    /**
     * Row position of the pending delete, or -1 once the reply has been handled.
     */
    int clicked_position = -1;


    @Override
    public void onMinusClicked(int position) {

    }

    @Override
    public void onPlusClicked(int position) {

    }
}
