/*
 * Edits one saved delivery address. The form is filled from an AddressObject passed in the
 * launching intent and from the user JSON stored under PREF_USER, each field is checked, and the
 * edited values go through ApiClient to the editAddress.php service. The activity is its own
 * ApiResponseListener, so the reply comes back through isConnected, onSuccessResponse or
 * onErrorResponse. Each of these moves to the main thread and closes the progress dialog that
 * submitform opened. processEditAddressResponse writes the status and message fields, and the
 * success callback reads them right away to show an alert and, on success, leave the screen.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.model.AddressObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.json.JSONObject;

public class EditAnAddressActivity extends AppCompatActivity implements ApiResponseListener {
    EditText edbuilding, edstreet, edlandmark, edcity, edstate, edpin, edmobile;
    Button btnsubmit;
    /**
     * The address being edited, taken from the "object" extra; its address_id tells the service
     * which record to change.
     */
    AddressObject addressObject;

    TextInputLayout input_layout_building, input_layout_street, input_layout_landmark, input_layout_city, input_layout_state,
            input_layout_pin, input_layout_mobile;
    ApiClient apiClient;
    /**
     * Result of the last parsed reply; processEditAddressResponse writes it and onSuccessResponse
     * reads it immediately afterwards.
     */
    boolean status = false;
    String message = "";
    /**
     * Stays null when no user JSON is stored; its mobile fills the form and its user_id is sent
     * with the request.
     */
    UserObject userObject = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_an_address);
        String user = Global.getPreference("PREF_USER", "");
        if (user != null && !user.equalsIgnoreCase("")){
            userObject = new Gson().fromJson(user, UserObject.class);
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras, addressObject keeps its null default.
        if (bundle != null){
            addressObject = (AddressObject) bundle.get("object");
        }
        // Passes this activity as the listener, so replies land in the callback methods below.
        apiClient = new ApiClient(this);
        // Keeps the keyboard hidden when the screen opens; requestFocus switches it to visible
        // when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setActionbar();
        init();
        // Must run after init, because it writes into the views that init looks up.
        fillData();
    }



    public void setActionbar() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_edit_address));
    }

    public void init(){
        input_layout_building = (TextInputLayout) findViewById(R.id.input_layout_building);
        input_layout_street = (TextInputLayout) findViewById(R.id.input_layout_street);
        input_layout_landmark = (TextInputLayout) findViewById(R.id.input_layout_landmark);
        input_layout_city = (TextInputLayout) findViewById(R.id.input_layout_city);
        input_layout_state = (TextInputLayout) findViewById(R.id.input_layout_state);
        input_layout_pin = (TextInputLayout) findViewById(R.id.input_layout_pin);
        input_layout_mobile = (TextInputLayout) findViewById(R.id.input_layout_mobile);

        edbuilding = (EditText) findViewById(R.id.edbuilding);
        edstreet = (EditText) findViewById(R.id.edstreet);
        edlandmark = (EditText) findViewById(R.id.edlandmark);
        edcity = (EditText) findViewById(R.id.edcity);
        edstate = (EditText) findViewById(R.id.edstate);
        edpin = (EditText) findViewById(R.id.edpin);
        edmobile = (EditText) findViewById(R.id.edmobile);

        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitform();
            }
        });
    }
    /**
     * Copies the address fields and the stored user's mobile into the inputs, reading both objects
     * that onCreate set.
     */
    void fillData(){
        edbuilding.setText(addressObject.building);
        edstreet.setText(addressObject.street);
        edlandmark.setText(addressObject.landmark);
        edcity.setText(addressObject.city_name);
        edstate.setText(addressObject.state_name);
        edpin.setText(addressObject.pin);
        edmobile.setText(userObject.mobile);
    }

    /**
     * Checks the fields from top to bottom and stops at the first one that fails, so only that
     * field gets an error and focus. For example, with street and city both empty, only street is
     * flagged. The checks use trimmed text, but the values are sent untrimmed, exactly as typed.
     */
    private void submitform() {
        if (!validateBuilding()){
            return;
        }
        if (!validateStreet()){
            return;
        }
        if (!validateLandmark()){
            return;
        }
        if (!validateCity()){
            return;
        }
        if (!validateState()){
            return;
        }
        if (!validatePin()){
            return;
        }
        if (!validateMobile()){
            return;
        }
        // Whichever callback answers dismisses this dialog.
        Global.showProgressDialog(this);
        // The argument order differs from the form order: mobile comes before pin, and the user's
        // user_id comes last.
        apiClient.editAddress("editAddress.php", addressObject.address_id, edbuilding.getText().toString(), edstreet.getText().toString(),
                edlandmark.getText().toString(), edcity.getText().toString(), edstate.getText().toString(), edmobile.getText().toString(),
                edpin.getText().toString(), userObject.user_id);
    }

    /**
     * The other validators follow the same pattern. A trimmed empty value sets the layout's error
     * text and focuses the field. Otherwise setErrorEnabled(false) clears any earlier error, and
     * the method returns true.
     */
    private boolean validateBuilding() {
        if (edbuilding.getText().toString().trim().isEmpty()){
            input_layout_building.setError(getString(R.string.err_msg_building));
            requestFocus(edbuilding);
            return false;
        } else {
            input_layout_building.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateStreet() {
        if (edstreet.getText().toString().trim().isEmpty()){
            input_layout_street.setError(getString(R.string.err_msg_street));
            requestFocus(edstreet);
            return false;
        } else {
            input_layout_street.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLandmark() {
        if (edlandmark.getText().toString().trim().isEmpty()){
            input_layout_landmark.setError(getString(R.string.err_msg_landmark));
            requestFocus(edlandmark);
            return false;
        } else {
            input_layout_landmark.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateCity() {
        if (edcity.getText().toString().trim().isEmpty()){
            input_layout_city.setError(getString(R.string.err_msg_city));
            requestFocus(edcity);
            return false;
        } else {
            input_layout_city.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateState() {
        if (edstate.getText().toString().trim().isEmpty()){
            input_layout_state.setError(getString(R.string.err_msg_state));
            requestFocus(edstate);
            return false;
        } else {
            input_layout_state.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePin() {
        if (edpin.getText().toString().trim().isEmpty()){
            input_layout_pin.setError(getString(R.string.err_msg_pin));
            requestFocus(edpin);
            return false;
        } else {
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Runs two checks in turn: blank, then fewer than 10 characters after trimming. Only the
     * length is tested, so "987654321" fails and "9876543210" passes.
     */
    private boolean validateMobile() {
        if (edmobile.getText().toString().trim().isEmpty()){
            input_layout_mobile.setError(getString(R.string.err_msg_mobile));
            requestFocus(edmobile);
            return false;
        } else if (edmobile.getText().toString().trim().length() < 10){
            input_layout_mobile.setError(getString(R.string.err_msg_valid_mobile));
            requestFocus(edmobile);
            return false;
        } else {
            input_layout_mobile.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The window switches to showing the keyboard only when the view actually took focus,
     * overriding the hidden state set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart and search branches start their screens and then reach the superclass call
        // instead of returning true.
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        } else if (id == R.id.action_my_cart) {
            Intent i=new Intent(EditAnAddressActivity.this,MyCartActivity.class);
            startActivity(i);
            AnimUtils.activityenterAnim(EditAnAddressActivity.this);
        } else if (id == R.id.action_search) {
            Intent i=new Intent(EditAnAddressActivity.this,SearchActivity.class);
            startActivity(i);
            AnimUtils.activityenterAnim(EditAnAddressActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posted to the main looper so the dialog work runs on the UI thread, whatever thread
        // ApiClient calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected){
                    Global.noInternetConnectionDialog(EditAnAddressActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Compared without regard to case against the service name used in submitform;
                // replies for other services only close the dialog.
                if (requestService.equalsIgnoreCase("editAddress.php")){
                    try {
                        processEditAddressResponse(responseString);
                        // The server message is shown in both outcomes; only status true also
                        // leaves the screen through onBackPressed.
                        Global.showAlertDialog(EditAnAddressActivity.this, message);
                        if (status){
                            onBackPressed();
                        }
                    } catch (Exception e){

                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Shows the error body from ApiClient as the alert text.
                Global.showAlertDialog(EditAnAddressActivity.this,responseString);
            }
        });
    }


    //Process edit address response
    public void processEditAddressResponse(String response){
        // Expects JSON with a boolean "status" and a string "message". If the body is not JSON or
        // a key is missing, the exception is printed, status is false and message empty.
        Log.d("Response String", response);
        // Reset first, so a reply that fails to parse cannot reuse the status or message of an
        // earlier request.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            // status is assigned before message is read, so a body with "status" true but no
            // "message" key still leaves status true, with message empty.
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
