/*
 * Lets a signed-in user pick one of their saved addresses and submit a booking for a service
 * category along with the answers gathered earlier. onCreate reads the category from the intent
 * extras and the user from stored preferences. Each time the screen resumes, onResume rebuilds the
 * list and buttons and requests the addresses again. ApiClient replies arrive through the listener
 * callbacks, which move to the main thread and branch on the request's service name. Each parse
 * method writes the shared status and message fields, which the callback reads straight after, and
 * a delete reply removes the row recorded in clicked_position.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.ChooseAddressAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.AddressObject;
import com.app.model.ServiceCategoryObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity implements ApiResponseListener,OnAddressOperationClickListener {

    ListView lvdata;
    Button btncontinue,btnaddnewaddress;
    View view;
    ApiClient apiClient;
    ChooseAddressAdapter adapter;
    /**
     * Shared result flag: each process method sets it, and the callback that called it reads it.
     * It is not tied to any one request type.
     */
    boolean status = false;
    /**
     * Server text from the last parsed reply, shown in alert dialogs. It is reset to empty before
     * each parse.
     */
    String message = "";
    UserObject userObject = null;
    ServiceCategoryObject serviceCategoryObject;
    /**
     * Index of the row last tapped for delete or edit, with -1 when none is pending. A successful
     * delete reply removes exactly this index.
     */
    int clicked_position = -1;
    /**
     * Backing list for the address adapter. onResume replaces it, and processAddressResponse
     * appends to it.
     */
    ArrayList<AddressObject> addressObjects = new ArrayList<AddressObject>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // With no extras, serviceCategoryObject stays null.
        Bundle data = getIntent().getExtras();

        if(data!=null){
            serviceCategoryObject = (ServiceCategoryObject)data.get("category_object");
        }

        // The user is kept as a Gson JSON string in preferences and is parsed only when the stored
        // value is non-empty.
        String userdata = Global.getPreference("PREF_USER", "");
        if(userdata != null && !userdata.equalsIgnoreCase("")){
            userObject = new Gson().fromJson(userdata,UserObject.class);
        }

        // This must follow setContentView, because setActionbar looks up the toolbar in the
        // inflated layout.
        setActionbar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // processAddressResponse appends without clearing, so a fresh list on every resume stops
        // rows from doubling when the user returns from the add or edit screens.
        apiClient = new ApiClient(this);
        addressObjects = new ArrayList<>();

        lvdata = (ListView) findViewById(R.id.lvdata);
        // The old adapter holds the list replaced above, so it goes until the reply brings rows.
        adapter = null;
        lvdata.setAdapter(null);
        btnaddnewaddress = (Button)findViewById(R.id.btnaddnewaddress);
        btncontinue = (Button) findViewById(R.id.btncontinue);

        btnaddnewaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckoutActivity.this,AddAnAddressActivity.class);
                startActivity(i);
                AnimUtils.activityenterAnim(CheckoutActivity.this);
            }
        });

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue has no effect until addresses have loaded into an adapter and a row is
                // checked.
                if(adapter!=null){
                    AddressObject addressObject = adapter.getCheckedOption();
                    if(addressObject !=null){

                        HashMap<String,String> params = new HashMap<String, String>();
                        params.put("userid",userObject.user_id);
                        params.put("addressid",addressObject.address_id);
                        params.put("categoryid",serviceCategoryObject.service_cat_id);
                        // The date and time are sent as empty strings from this screen.
                        params.put("job_date","");
                        params.put("job_time","");

                        // Answers are sent as indexed keys. For example, answers ["a","b"] become
                        // answers[0]=a and answers[1]=b.
                        if(Constants.answers.size()>0) {
                            for (int i = 0; i < Constants.answers.size(); i++) {
                                String answer = Constants.answers.get(i);
                                params.put("answers[" + i + "]", answer);
                            }
                        }

                        // The dialog stays up until one of the listener callbacks dismisses it.
                        Global.showProgressDialog(CheckoutActivity.this);
                        apiClient.submitAnswers("submitAnswers.php",params);
                    }
                }
            }
        });

        Global.showProgressDialog(this);
        // The reply comes back to onSuccessResponse under the name "getAddress.php".
        apiClient.getAddress("getAddress.php",userObject.user_id);
    }

    public void setActionbar(){
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, so the title text is placed in the toolbar's own TextView
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView)toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_checkout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(id == R.id.action_my_cart){
            Intent i = new Intent(CheckoutActivity.this,MyCartActivity.class);
            startActivity(i);
            AnimUtils.activityenterAnim(this);
        }
        else if(id == R.id.action_search){
            Intent i = new Intent(CheckoutActivity.this,SearchActivity.class);
            startActivity(i);
            AnimUtils.activityenterAnim(this);
        }

        // The cart and search items also fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void isConnected(final boolean isConnected) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Listener callbacks post to the main looper so they can safely touch dialogs and views,
        // which must be updated on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(CheckoutActivity.this);
                }
            }
        });

    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                // Each branch matches the service name passed to ApiClient, ignoring case. The
                // names differ, so only one branch runs per reply.
                if(requestService.equalsIgnoreCase("getAddress.php")){

                    try{
                        processAddressResponse(responseString);

                        if(status){

                            // An adapter is built only when at least one address arrived.
                            // Otherwise the list stays empty and Continue stays inert.
                            if(addressObjects.size()>0){
                                // Set Adapter
                                adapter = new ChooseAddressAdapter(CheckoutActivity.this,0,addressObjects,CheckoutActivity.this);
                                lvdata.setAdapter(adapter);
                            }
                        }
                        else{
                            Global.showAlertDialog(CheckoutActivity.this,message);
                        }
                    }
                    catch (Exception e){

                    }

                }

                if(requestService.equalsIgnoreCase("submitAnswers.php")){

                    try{
                        processSubmitAnswerResponse(responseString);

                        // The server message is shown whether or not the submit succeeded.
                        Global.showAlertDialog(CheckoutActivity.this,message);

                        if(status){
                            // The collected answers are cleared only once the booking is taken,
                            // so a refused submit can be tried again with them.
                            Constants.answers = new ArrayList<>();
                            Intent i = new Intent(CheckoutActivity.this,ThankyouActivity.class);
                            startActivity(i);
                            AnimUtils.activityenterAnim(CheckoutActivity.this);
                        }
                    }
                    catch (Exception e){

                    }
                }

                if(requestService.equalsIgnoreCase("deleteAddress.php")){

                    try{

                        processDeleteAddressResponse(responseString);
                        if(status){
                            if(adapter != null) {
                                // The adapter was built over addressObjects, so the row is removed
                                // there and then the view is refreshed. Resetting to -1 marks that
                                // no delete is pending.
                                addressObjects.remove(clicked_position);
                                clicked_position = -1;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else{
                            Global.showAlertDialog(CheckoutActivity.this,message);
                        }
                    }
                    catch (Exception e){

                    }

                }


            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String err, int statusCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Any failed request, whatever its service, shows the error text as-is.
                Global.showAlertDialog(CheckoutActivity.this,err);
            }
        });

    }

    /**
     * status and message are reset first, so a reply that fails to parse leaves status false. On
     * success, each item becomes an AddressObject appended to addressObjects. For example, three
     * items add three rows to the list that onResume just cleared.
     */
    public void processAddressResponse(String response){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if(status){
                JSONArray dataArray = jsonObject.getJSONArray("items");
                for(int i=0;i<dataArray.length();i++){
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    AddressObject addressObject = new Gson().fromJson(dataObject.toString(),AddressObject.class);
                    addressObjects.add(addressObject);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads only status and message. A parse failure leaves status false and message empty.
     */
    public void processSubmitAnswerResponse(String response){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same parse as for a submit: only status and message are read, and they fall back to false
     * and empty on failure.
     */
    public void processDeleteAddressResponse(String response){
        status = false;
        message = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAddressDeleteClicked(final int position) {
        // The position is stored before the dialog opens, so the delete reply knows which row to
        // remove.
        clicked_position = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must answer yes or no.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.txt_do_you_want_to_delete_address));
        builder.setPositiveButton(getResources().getString(R.string.txt_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The address is looked up by position when the user confirms, and its id
                        // is sent to the server.
                        AddressObject addressObject = addressObjects.get(position);
                        Global.showProgressDialog(CheckoutActivity.this);
                        apiClient.deleteAddress("deleteAddress.php",addressObject.address_id);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.txt_no),
                new DialogInterface.OnClickListener() {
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
        Intent i = new Intent(this, EditAnAddressActivity.class);
        // The whole AddressObject travels to the edit screen as an extra. On return, onResume
        // reloads the addresses from the server.
        i.putExtra("object",addressObjects.get(position));
        startActivity(i);
        AnimUtils.activityenterAnim(this);

    }
}
