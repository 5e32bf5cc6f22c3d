/*
 * Reviews and places an order. It takes the products, address, date and time slot from the
 * launching intent, and the user from a stored preference. It lists the products with a footer
 * that holds the total, the discount choice, the payment type and the delivery details. onCreate
 * runs setActionbar, then init, which binds the list and the submit button, then fillData, which
 * needs lvdata from init to attach the footer and set the adapter. Submitting the order and
 * applying a promo code both go through ApiClient, and their replies return through the
 * ApiResponseListener callbacks. Those callbacks post to the main thread, parse into the shared
 * status and message fields, and show a dialog.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.adapters.MyCartAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.AddressObject;
import com.app.model.ProductObject;
import com.app.model.TimeSlotObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * ApiClient is built with this activity, so network replies come back through the listener methods
 * below, and the quantity and delete callbacks recompute the displayed total.
 */
public class OrderSummaryStepTwoActivity extends AppCompatActivity implements OnProductQuantityClickListener, ApiResponseListener, OnCartItemDeleteClickListener {
    ListView lvdata;
    Button btnsubmit, btnapply, btnselecteddatetime;
    MyCartAdapter adapter;
    ApiClient apiClient;
    TextView tvclear, tvtotal, tvpoints, tvname, tvmobile, tvaddress;
    EditText edpromocode;
    RadioButton rbpromocode, rbpoint;
    /**
     * Comes from the intent extras and is passed to the adapter; onCartItemDeleteClicked removes
     * entries from this list directly before notifying the adapter.
     */
    ArrayList<ProductObject> selected_products;
    AddressObject addressObject;
    String selected_date;
    TimeSlotObject selected_time_slot;
    /**
     * Both response parsers reset status and message and then overwrite them, and the result is
     * read straight after on the main thread, so each reply sees only its own values.
     */
    boolean status = false;
    String message = "";
    UserObject userObject = null;
    /**
     * When true, submit sends no per-product quantity parameters; the field stays false if the
     * intent has no such key.
     */
    boolean from_cart = false;
    /**
     * Stays empty until a payment radio button is checked, and submit refuses to send the order
     * while it is empty; otherwise it holds "cash" or "credit".
     */
    String paymentType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_step_two);
        apiClient = new ApiClient(this);
        // If the launching intent has no extras, the product list, address, date and time slot all
        // stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selected_products = (ArrayList<ProductObject>) bundle.get("selected_products");
            addressObject = (AddressObject) bundle.get("address_object");
            selected_date = (String) bundle.get("selected_date");
            selected_time_slot = (TimeSlotObject) bundle.get("selected_time");
            if (bundle.containsKey("from_cart")) {
                from_cart = bundle.getBoolean("from_cart");
            }
        }
        // The stored user is kept as a Gson JSON string; when the preference is empty or missing,
        // userObject stays null.
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(json, UserObject.class);
        }
        setActionbar();
        // init must run before fillData, because fillData attaches the footer to lvdata, which
        // init looks up.
        init();
        fillData();
    }

    public void fillData() {
        // Inflating with lvdata as the parent but not attaching lets the footer take list layout
        // params while addFooterView does the actual attach; passing false marks the footer as not
        // selectable.
        ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.choose_order_summary_step_two_footer, lvdata, false);
        //add footer to the listview before adding adapter
        lvdata.addFooterView(footer, null, false);

        //find the views inside the footer
        tvtotal = (TextView) footer.findViewById(R.id.tvtotal);
        rbpromocode = (RadioButton) footer.findViewById(R.id.rbpromocode);
        rbpoint = (RadioButton) footer.findViewById(R.id.rbpoint);
        tvpoints = (TextView) footer.findViewById(R.id.tvpoints);
        edpromocode = (EditText) footer.findViewById(R.id.edpromocode);
        btnapply = (Button) footer.findViewById(R.id.btnapply);
        btnselecteddatetime = (Button) footer.findViewById(R.id.btnselecteddatetime);
        tvname = (TextView) footer.findViewById(R.id.tvname);
        tvmobile = (TextView) footer.findViewById(R.id.tvmobile);
        tvaddress = (TextView) footer.findViewById(R.id.tvaddress);
        tvclear = (TextView) footer.findViewById(R.id.tvclear);

        // Only the checked id is compared against rbcash and rbcredit; the two button variables
        // are looked up but not otherwise used.
        RadioGroup rgpaymentType = (RadioGroup) footer.findViewById(R.id.rgpaymentType);
        RadioButton rbcash, rbcredit;
        rbcash = (RadioButton) footer.findViewById(R.id.rbcash);
        rbcredit = (RadioButton) footer.findViewById(R.id.rbcredit);

        rgpaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // These are two separate checks, so a checked id that matches neither button
                // leaves paymentType unchanged.
                if (checkedId == R.id.rbcash) {
                    paymentType = "cash";
                }
                if (checkedId == R.id.rbcredit) {
                    paymentType = "credit";
                }
            }
        });
        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank code is ignored silently, with no request and no dialog; the reply is
                // handled under the "applyPromocode.php" branch of onSuccessResponse.
                if (!edpromocode.getText().toString().equalsIgnoreCase("")) {
                    Global.showProgressDialog(OrderSummaryStepTwoActivity.this);
                    apiClient.applyPromocode("applyPromocode.php",
                            edpromocode.getText().toString());
                }
            }
        });
        // Unchecking both discount options and disabling code entry means submit sends neither
        // promocode_id nor mera_banda_point.
        tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbpoint.setChecked(false);
                rbpromocode.setChecked(false);
                edpromocode.setEnabled(false);
                btnapply.setEnabled(false);
            }
        });
        // Checking the promo-code option unchecks the points option and enables code entry, and
        // the points listener below does the reverse, so a click leaves at most one discount
        // option checked.
        rbpromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbpromocode.isChecked()) {
                    rbpoint.setChecked(false);
                    edpromocode.setEnabled(true);
                    btnapply.setEnabled(true);
                }
            }
        });
        rbpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbpoint.isChecked()) {
                    rbpromocode.setChecked(false);
                    edpromocode.setEnabled(false);
                    btnapply.setEnabled(false);
                }
            }
        });
        // The total is the sum of price times quantity, both parsed from strings: price "50" with
        // quantity "2" plus price "30" with quantity "1" gives 130.0, shown as "130.0". A
        // non-numeric string throws NumberFormatException.
        double total = 0;
        for (int i = 0; i < selected_products.size(); i++) {
            ProductObject productObject = selected_products.get(i);
            total = total + (Double.parseDouble(productObject.product_price) * Integer.parseInt(productObject.product_quantity));
        }
        tvpoints.setText(String.format("%s - Merabanda Points", userObject.mera_banda_point));
        tvtotal.setText(String.valueOf(total));
        tvname.setText(addressObject.name);
        tvmobile.setText(userObject.mobile);
        // Shows building and street on the first line, then landmark, city and state each on a
        // line of its own.
        tvaddress.setText(addressObject.building + " " + addressObject.street + "\n" + addressObject.landmark + "\n" + addressObject.city_name + "\n" + addressObject.state_name);
        // The date-time button shows the chosen date followed by the slot's start and end times,
        // for example "<date> <start> to <end>".
        btnselecteddatetime.setText(selected_date + " " + selected_time_slot.starttime + " to " + selected_time_slot.endtime);
        adapter = new MyCartAdapter(this, 0, selected_products);
        lvdata.setAdapter(adapter);
    }

    /**
     * Puts the layout's Toolbar in place of the action bar, enables the up arrow, and hides the
     * built-in title in favour of the toolbar's own tvtitle view.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Order Summary");
    }

    /**
     * Binds the list and sets the submit handler, which checks its input, builds form parameters
     * from the fields and the footer state, and posts the order.
     */
    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty product list, or an order with no payment type, never reaches the server.
                if (adapter.getProducts().size() == 0) {
                    Global.showAlertDialog(OrderSummaryStepTwoActivity.this, getResources().getString(R.string.txt_no_product_to_proceed));
                } else if (paymentType.equalsIgnoreCase("")) {
                    Global.showAlertDialog(OrderSummaryStepTwoActivity.this, getResources().getString(R.string.txt_please_select_payment_type));
                } else {
                    // The progress dialog stays up until isConnected, onSuccessResponse or
                    // onErrorResponse dismisses it.
                    Global.showProgressDialog(OrderSummaryStepTwoActivity.this);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userid", userObject.user_id);
                    params.put("address_id", addressObject.address_id);
                    params.put("job_date", selected_date);
                    params.put("payment_type", paymentType);
                    params.put("job_time", selected_time_slot.id);
                    // At most one discount field is sent. promocode_id carries the typed text when
                    // the promo option is checked and the box is not blank; otherwise, if points
                    // is checked, mera_banda_point is "1".
                    if (rbpromocode.isChecked()) {
                        if (!edpromocode.getText().toString().equalsIgnoreCase("")) {
                            params.put("promocode_id", edpromocode.getText().toString());
                        }
                    } else if (rbpoint.isChecked()) {
                        params.put("mera_banda_point", "1");
                    }
                    // Each quantity is keyed by product id: product 7 with quantity "3" becomes
                    // "product_quantity[7]" = "3". A repeated id overwrites the earlier entry in
                    // the HashMap.
                    if (!from_cart) {
                        ArrayList<ProductObject> productObjectArrayList = adapter.getProducts();
                        if (productObjectArrayList.size() > 0) {
                            for (int i = 0; i < productObjectArrayList.size(); i++) {
                                ProductObject productObject = productObjectArrayList.get(i);
                                params.put("product_quantity[" + productObject.product_id + "]", productObject.product_quantity);
                            }
                        }
                    }
                    // The reply arrives in onSuccessResponse or onErrorResponse with the service
                    // name "placeOrder.php".
                    apiClient.placeOrder("placeOrder.php", params);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after super.onBackPressed has started finishing the
        // activity.
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns true at once; the cart and search items start their activity with
        // the enter animation and then fall through to super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_my_cart) {
            Intent intent = new Intent(this, MyCartActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlusClicked(int position) {
        if (adapter != null) {
            ArrayList<ProductObject> productObjectArrayList = adapter.getProducts();
            double total = 0;
            for (int i = 0; i < productObjectArrayList.size(); i++) {
                ProductObject productObject = productObjectArrayList.get(i);
                total = total + (Double.parseDouble(productObject.product_price) * Integer.parseInt(productObject.product_quantity));
            }
            tvtotal.setText(String.valueOf(total));
        }
    }

    @Override
    public void onMinusClicked(int position) {
        if (adapter != null) {
            ArrayList<ProductObject> productObjectArrayList = adapter.getProducts();
            double total = 0;
            for (int i = 0; i < productObjectArrayList.size(); i++) {
                ProductObject productObject = productObjectArrayList.get(i);
                total = total + (Double.parseDouble(productObject.product_price) * Integer.parseInt(productObject.product_quantity));
            }
            tvtotal.setText(String.valueOf(total));
        }
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The callback may arrive off the UI thread, so the dialog work is posted to the main
        // looper; the progress dialog is dismissed in either case, and the no-internet dialog
        // appears only when not connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(OrderSummaryStepTwoActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        // Dispatches on the service name, ignoring case; any exception while handling a reply is
        // swallowed, leaving the screen as it was after the progress dialog closed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("placeOrder.php")) {
                    try {
                        processPlaceOrderResponse(responseString);
                        // The server message is shown for success and failure alike; on success
                        // the thank-you screen is started, and this activity is not finished.
                        Global.showAlertDialog(OrderSummaryStepTwoActivity.this, message);
                        if (status) {
                            Intent intent = new Intent(OrderSummaryStepTwoActivity.this, ThankyouActivity.class);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(OrderSummaryStepTwoActivity.this);
                        }
                    } catch (Exception e) {
                    }
                }
                if (requestService.equalsIgnoreCase("applyPromocode.php")) {
                    try {
                        processApplyPromocodeResponse(responseString);
                        Global.showAlertDialog(OrderSummaryStepTwoActivity.this, message);
                        // A successful apply locks the code: the field and the button are disabled
                        // and the button text changes, so the code can't be edited or sent again
                        // from here.
                        if (status) {
                            edpromocode.setEnabled(false);
                            btnapply.setText(getResources().getString(R.string.txt_applied));
                            btnapply.setEnabled(false);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int statusCode) {
        // For any service, an error shows the raw response string as the dialog text.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(OrderSummaryStepTwoActivity.this, responseString);
            }
        });
    }

    /**
     * Resetting first means unparseable JSON yields status false with an empty message. If
     * "status" parses but "message" is missing, status keeps its value and message stays empty.
     * For example, {"status":true,"message":"Order placed"} gives true and "Order placed".
     */
    public void processPlaceOrderResponse(String responseString) {
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as processPlaceOrderResponse, with the same reset-first behaviour, but for the
     * promo-code reply.
     */
    public void processApplyPromocodeResponse(String responseString) {
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCartItemDeleteClicked(int position) {
        // Removes by index from the backing list before notifying the adapter; a position outside
        // the list throws IndexOutOfBoundsException before the total is recomputed.
        selected_products.remove(position);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            ArrayList<ProductObject> productObjectArrayList = adapter.getProducts();
            double total = 0;
            for (int i = 0; i < productObjectArrayList.size(); i++) {
                ProductObject productObject = productObjectArrayList.get(i);
                total = total + (Double.parseDouble(productObject.product_price) * Integer.parseInt(productObject.product_quantity));
            }
            tvtotal.setText(String.valueOf(total));
        }
    }
}
