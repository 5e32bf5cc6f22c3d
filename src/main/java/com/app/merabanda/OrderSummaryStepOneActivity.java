/*
 * Runs the first order-summary step, where the user picks a delivery date on a horizontal picker,
 * a time slot from a server list and one saved address. Continue forwards these to the second
 * step, together with the products passed in. Each resume rebuilds the address list and the button
 * listeners, then fetches time slots. The time-slot reply in turn requests the user's addresses,
 * so the two calls run one after the other. Server replies come through ApiResponseListener, are
 * posted to the main thread and routed by service name to parsers that fill the lists and the
 * shared status and message fields. Address rows report delete and edit taps by position, and a
 * delete is confirmed first, sent to the server, and the row is removed only once the reply
 * succeeds.
 */
package com.app.merabanda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.ChooseAddressAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.horizontaldatepicker.DatePickerListener;
import com.app.horizontaldatepicker.HorizontalPicker;
import com.app.model.AddressObject;
import com.app.model.ProductObject;
import com.app.model.TimeSlotObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.DU;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSummaryStepOneActivity extends AppCompatActivity implements DatePickerListener, ApiResponseListener, OnAddressOperationClickListener {

    View view;
    HorizontalPicker picker;
    ApiClient apiClient;
    /**
     * Written by each process parser and read straight after it. Every parser resets it to false
     * first, so a reply that fails to parse counts as a failure.
     */
    boolean status = false;
    /**
     * Server message from the last parsed reply, empty until one parses. It is shown in an alert
     * when status is false.
     */
    String message = "";
    ArrayList<TimeSlotObject> timeSlotObjects = new ArrayList<>();
    Button btnaddnewaddress;
    ListView lvdata;
    ArrayList<AddressObject> addressObjects = new ArrayList<>();
    ChooseAddressAdapter adapter;
    Button btnselecttime = null;
    Button btncontinue = null;
    UserObject userObject = null;
    /**
     * Row index of the last delete or edit tap, -1 when there is none. The delete reply uses it
     * because the reply carries no row index.
     */
    int clicked_position = -1;
    /**
     * Empty means no valid date is chosen, and Continue refuses to proceed while it is empty.
     */
    String selected_date = "";
    ArrayList<ProductObject> selected_products;
    TimeSlotObject selected_time_slot;
    /**
     * Passed unchanged to the next step, and stays false when the extra is absent.
     */
    boolean from_cart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_step_one);

        Bundle bundle = getIntent().getExtras();
        // Extras may be absent, which leaves selected_products null and from_cart false.
        if (bundle != null){
            // The product list arrives under the key "selected_products" and is forwarded as-is on
            // Continue.
            selected_products = (ArrayList<ProductObject>) bundle.get("selected_products");
            if (bundle.containsKey("from_cart")){
                from_cart = bundle.getBoolean("from_cart");
            }
        }

        picker = findViewById(R.id.datePicker);
        // Registers this activity as the listener before init, so picks reach onDateSelected.
        picker.setListener(this)
                .init();

        // The signed-in user is stored as JSON. When the preference is null or empty, userObject
        // stays null, and its user_id is read later for the address request.
        String json = Global.getPreference("PREF_USER", "");
        if (json != null && !json.equalsIgnoreCase("")){
            userObject = new Gson().fromJson(json, UserObject.class);
        }

        setActionbar();
    }
    public void setActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_order_summary_step_1));
    }

    @Override
    protected void onResume() {
        super.onResume();

        apiClient = new ApiClient(this);

        // Starts from an empty list on each resume. The list and adapter are rebuilt from the
        // address reply, so coming back from the add or edit screens refetches the rows.
        addressObjects = new ArrayList<>();
        lvdata = findViewById(R.id.lvdata);
        // The old adapter holds the list replaced above, so it goes until the reply brings rows.
        adapter = null;
        lvdata.setAdapter(null);
        btnaddnewaddress = findViewById(R.id.btnaddnewaddress);
        btnaddnewaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OrderSummaryStepOneActivity.this, AddAnAddressActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);

            }
        });
        btnselecttime = findViewById(R.id.btnselecttime);
        btnselecttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeSelectionDialog();
            }
        });

        btncontinue = findViewById(R.id.btncontinue);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in the order date, time, address, so only the first missing choice is
                // reported.
                if (selected_date.equalsIgnoreCase("")) {
                    Global.showAlertDialog(OrderSummaryStepOneActivity.this, getResources().getString(R.string.txt_please_select_date));
                }
                else if (selected_time_slot == null) {
                    Global.showAlertDialog(OrderSummaryStepOneActivity.this, getResources().getString(R.string.txt_please_select_time));
                }
                else {
                    // adapter is null when no address rows were loaded, which leads to the
                    // select-address alert.
                    AddressObject addressObject = adapter != null ? adapter.getCheckedOption() : null;
                    if (addressObject != null){

                        Intent intent = new Intent(OrderSummaryStepOneActivity.this, OrderSummaryStepTwoActivity.class);
                        intent.putExtra("selected_products", selected_products);
                        intent.putExtra("address_object", addressObject);
                        intent.putExtra("selected_date", selected_date);
                        intent.putExtra("selected_time", selected_time_slot);
                        intent.putExtra("from_cart", from_cart);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);

                    } else {
                        Global.showAlertDialog(OrderSummaryStepOneActivity.this, getResources().getString(R.string.txt_please_select_address));
                    }
                }

            }
        });

        // Loading starts with time slots. The address request is sent only from the time-slot
        // reply handler.
        Global.showProgressDialog(this);
        apiClient.getTime("getTime.php");

    }

    void showTimeSelectionDialog(){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.txt_select_time));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Rows are added in the same order as timeSlotObjects, so the dialog's index maps straight
        // back to a slot. For example, tapping the second row selects timeSlotObjects.get(1). An
        // empty slot list shows a dialog with only the cancel button.
        for (int i = 0; i < timeSlotObjects.size(); i++){
            arrayAdapter.add(timeSlotObjects.get(i).starttime + " to " + timeSlotObjects.get(i).endtime);
        }
        builderSingle.setNegativeButton(getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selected_time_slot = timeSlotObjects.get(which);
                btnselecttime.setText(selected_time_slot.starttime + " to " + selected_time_slot.endtime);
            }
        });
        builderSingle.show();
    }

    @Override
    public void onDateSelected(DateTime dateSelected) {

        DateTime nowDatetime = new DateTime();

        // Built from the picked fields without zero padding, whereas nowDate below is zero-padded.
        // Both strings go through DU.getTimestampFromDate, so the comparison relies on that parser
        // reading both forms.
        String selDate = dateSelected.getYear() + "-" + dateSelected.getMonthOfYear() + "-" + dateSelected.getDayOfMonth();
        Calendar now = Calendar.getInstance();
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());

        // Today and later dates are kept. An earlier date clears the selection, moves the picker
        // back to now and shows an alert.
        if (DU.getTimestampFromDate(selDate) >= DU.getTimestampFromDate(nowDate)) {
            selected_date = dateSelected.getYear() + "-" + dateSelected.getMonthOfYear() + "-" + dateSelected.getDayOfMonth();
        } else {
            selected_date = "";
            picker.setDate(nowDatetime);
            Global.showAlertDialog(this, getResources().getString(R.string.txt_please_select_current_next_date));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, giving the exit transition.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up arrow behaves like Back, including the exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_my_cart) {
            Intent intent = new Intent(OrderSummaryStepOneActivity.this, MyCartActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);
        } else if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(OrderSummaryStepOneActivity.this, SearchActivity.class);
            startActivity(intent);
            AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);
        }

        // The cart and search items also fall through to the superclass after starting their
        // screens.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posted to the main looper so the dialog work runs on the UI thread, whichever thread
        // calls back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every connection result closes the progress dialog, and the no-internet dialog
                // appears only when disconnected.
                Global.dismissProgressDialog();
                if (!isConnected){
                    Global.noInternetConnectionDialog(OrderSummaryStepOneActivity.this);
                }
            }
        });

    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Branches match the service name case-insensitively. Exceptions inside a branch
                // are caught and dropped, so a failing branch shows nothing further.
                if (requestService.equalsIgnoreCase("getTime.php")){
                    try {

                        processGetTimeResponse(responseString);
                        if (!status) {
                            //show main message from the server
                            Global.showAlertDialog(OrderSummaryStepOneActivity.this, message);
                        }

                        // The address request follows whether or not the time reply succeeded. It
                        // needs the userObject loaded in onCreate.
                        Global.showProgressDialog(OrderSummaryStepOneActivity.this);
                        apiClient.getAddress("getAddress.php", userObject.user_id);

                    } catch (Exception e) {

                    }
                }
                if (requestService.equalsIgnoreCase("getAddress.php")){
                    try {

                        processAddressResponse(responseString);
                        if (status) {
                            // An empty list leaves the ListView with no adapter, so Continue then
                            // reports that no address is selected.
                            if (addressObjects.size() > 0) {
                                adapter = new ChooseAddressAdapter(OrderSummaryStepOneActivity.this, 0, addressObjects, OrderSummaryStepOneActivity.this);
                                lvdata.setAdapter(adapter);
                            }
                        } else {
                            //show main message from the server
                            Global.showAlertDialog(OrderSummaryStepOneActivity.this, message);
                        }

                    } catch (Exception e) {

                    }
                }

                if (requestService.equalsIgnoreCase("submitAnswers.php")){
                    try {

                        processSubmitAnswerResponse(responseString);

                        // The message is shown whatever the status, and on success the thank-you
                        // screen opens as well.
                        Global.showAlertDialog(OrderSummaryStepOneActivity.this, message);

                        if (status){

                            Intent intent = new Intent(OrderSummaryStepOneActivity.this, ThankyouActivity.class);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);
                        }


                    } catch (Exception e) {

                    }
                }

                if (requestService.equalsIgnoreCase("deleteAddress.php")){
                    try {

                        processDeleteAddressResponse(responseString);

                        if (status) {
                            // The adapter was constructed with the current addressObjects list, so
                            // removing the row at clicked_position and notifying updates the
                            // visible rows. clicked_position then returns to -1.
                            if (adapter != null){
                                addressObjects.remove(clicked_position);
                                clicked_position = -1;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            //show main message from the server
                            Global.showAlertDialog(OrderSummaryStepOneActivity.this, message);
                        }

                    } catch (Exception e) {

                    }
                }

            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Errors only close the progress dialog and show the raw response text, and no
                // fields change.
                Global.showAlertDialog(OrderSummaryStepOneActivity.this, responseString);
            }
        });
    }

    public void processGetTimeResponse(String responseString){
        // The list, status and message are reset before parsing. For example, a reply with status
        // true but no message key sets status to true, then throws on getString, leaving message
        // empty and no slots.
        timeSlotObjects = new ArrayList<>();
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status){
                // items is read only when status is true, and each element is mapped to a
                // TimeSlotObject through Gson. If an element fails, the slots parsed before it
                // stay in the list.
                JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++){
                    JSONObject itemJson = items.getJSONObject(i);
                    TimeSlotObject timeSlotObject = new Gson().fromJson(itemJson.toString(), TimeSlotObject.class);
                    timeSlotObjects.add(timeSlotObject);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void processAddressResponse(String responseString){
        // Same pattern as processGetTimeResponse, but it replaces addressObjects with a fresh list
        // and maps each item to an AddressObject.
        addressObjects = new ArrayList<>();
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status){
                JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++){
                    JSONObject itemJson = items.getJSONObject(i);
                    AddressObject addressObject = new Gson().fromJson(itemJson.toString(), AddressObject.class);
                    addressObjects.add(addressObject);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads only status and message, since this reply carries no payload to store.
     */
    public void processSubmitAnswerResponse(String responseString){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like processSubmitAnswerResponse, it keeps only status and message. The row removal itself
     * happens in the reply handler.
     */
    public void processDeleteAddressResponse(String responseString){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAddressDeleteClicked(final int position) {

        // Stored before the dialog opens so the delete reply knows which row to remove.
        clicked_position = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through Yes or No. No leaves clicked_position
        // set but sends nothing.
        builder.setCancelable(false);

        builder.setMessage(getResources().getString(R.string.txt_do_you_want_to_delete_address));

        builder.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends the row's address_id. The row leaves the list only after the server reply
                // reports success.
                AddressObject addressObject =  addressObjects.get(position);
                Global.showProgressDialog(OrderSummaryStepOneActivity.this);
                apiClient.deleteAddress("deleteAddress.php", addressObject.address_id);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }

    @Override
    public void onAddressEditClicked(int position) {

        clicked_position = position;

        Intent intent = new Intent(OrderSummaryStepOneActivity.this, EditAnAddressActivity.class);
        // The whole AddressObject goes to the edit screen under the key "object", and the list is
        // refetched on the next onResume.
        intent.putExtra("object", addressObjects.get(position));
        startActivity(intent);
        AnimUtils.activityenterAnim(OrderSummaryStepOneActivity.this);
    }
}
