/*
 * Collects a new delivery address from seven text fields, checks the fields one at a time, and
 * sends them with the stored user's id through ApiClient's setAddress request. onCreate restores
 * the user from the "PREF_USER" preference, builds the toolbar and wires the submit button to
 * submitform. ApiClient reports back through the three ApiResponseListener callbacks. Each
 * callback posts its work to the main thread and dismisses the progress dialog shown at submit. On
 * success the reply is parsed into the shared status and message fields, the message is shown, and
 * the screen closes only when status is true.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AddAnAddressActivity extends AppCompatActivity implements ApiResponseListener{

    /**
     * Each layout wraps the EditText with the same suffix below it and shows that field's
     * validation error.
     */
    TextInputLayout input_layout_building,
            input_layout_street,
            input_layout_landmark,
            input_layout_city,
            input_layout_state,
            input_layout_pin,
            input_layout_mobile;
    EditText edbuilding,
            edstreet,
            edlandmark,
            edcity,
            edstate,
            edpin,
            edmobile;
    Button btnsubmit;

    ApiClient apiClient;
    /**
     * processAddAddressResponse fills this from the last setAddress reply, and onSuccessResponse
     * reads it right after that call; it is reset before each parse.
     */
    boolean status = false;
    String message = "";

    UserObject userObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_an_address);

        // The user is stored as a JSON string; when the preference is empty, userObject stays
        // null.
        String user=Global.getPreference("PREF_USER","");
        if (user!=null && !user.equalsIgnoreCase("")) {
            userObject=new Gson().fromJson(user, UserObject.class);
        }

        apiClient=new ApiClient(this);
        // Keeps the keyboard closed on entry; requestFocus switches it to always visible once a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setActionbar();
        init();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_add_new_address));
    }

    public void init() {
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
            public void onClick(View view) {
                submitform();
            }
        });
    }

    /**
     * Fields are checked in screen order and the first failure stops the chain, so only that field
     * gets an error and focus. For example, with building filled and street empty, street is
     * flagged and the fields from landmark onward are not examined on this tap. The values are
     * sent as typed and untrimmed, even though the checks trim them.
     */
    private void submitform() {
        if (!validateBuilding()) {
            return;
        }

        if (!validateStreet()) {
            return;
        }

        if (!validateLandmark()) {
            return;
        }

        if (!validateCity()) {
            return;
        }

        if (!validateState()) {
            return;
        }

        if (!validatePin()) {
            return;
        }

        if (!validateMobile()) {
            return;
        }

        // The dialog stays up until one of the listener callbacks dismisses it.
        Global.showProgressDialog(this);
        apiClient.setAddress("setAddress.php", edbuilding.getText().toString(),edstreet.getText().toString(),edlandmark.getText().toString(),
                edcity.getText().toString(),edstate.getText().toString(),edmobile.getText().toString(),edpin.getText().toString(),userObject.user_id);
    }


    /**
     * Whitespace-only text counts as empty; on success, setErrorEnabled(false) clears an error
     * left from an earlier tap.
     */
    private boolean validateBuilding() {
        if (edbuilding.getText().toString().trim().isEmpty()) {
            input_layout_building.setError(getString(R.string.err_msg_building));
            requestFocus(edbuilding);
            return false;
        } else {
            input_layout_building.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateStreet() {
        if (edstreet.getText().toString().trim().isEmpty()) {
            input_layout_street.setError(getString(R.string.err_msg_street));
            requestFocus(edstreet);
            return false;
        } else {
            input_layout_street.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLandmark() {
        if (edlandmark.getText().toString().trim().isEmpty()) {
            input_layout_landmark.setError(getString(R.string.err_msg_landmark));
            requestFocus(edlandmark);
            return false;
        } else {
            input_layout_landmark.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateCity() {
        if (edcity.getText().toString().trim().isEmpty()) {
            input_layout_city.setError(getString(R.string.err_msg_city));
            requestFocus(edcity);
            return false;
        } else {
            input_layout_city.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateState() {
        if (edstate.getText().toString().trim().isEmpty()) {
            input_layout_state.setError(getString(R.string.err_msg_state));
            requestFocus(edstate);
            return false;
        } else {
            input_layout_state.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePin() {
        if (edpin.getText().toString().trim().isEmpty()) {
            input_layout_pin.setError(getString(R.string.err_msg_pin));
            requestFocus(edpin);
            return false;
        } else {
            input_layout_pin.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateMobile() {
        if (edmobile.getText().toString().trim().isEmpty()) {
            input_layout_mobile.setError(getString(R.string.err_msg_mobile));
            requestFocus(edmobile);
            return false;
        } else if (edmobile.getText().toString().trim().length() < 10) {
            input_layout_mobile.setError(getString(R.string.err_msg_valid_mobile));
            requestFocus(edmobile);
            return false;
        } else {
            input_layout_mobile.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The keyboard mode changes only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen and returns true; the cart and search items start their activity
        // with the enter animation and then fall through to the superclass call.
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

    @Override
    public void isConnected(boolean connected) {
        final boolean isConnected = connected;
        // A Handler on the main looper runs the body on the main thread whichever thread called
        // the listener, which the dialog calls need.
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AddAnAddressActivity.this);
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
                Global.dismissProgressDialog();
                // Only the setAddress reply is handled, but the dialog is dismissed first for any
                // request type.
                if (requestService.equalsIgnoreCase("setAddress.php")) {
                    try {
                        processAddAddressResponse(responseString);
                        Global.showAlertDialog(AddAnAddressActivity.this, message);
                        // The message is shown whether or not the request succeeded; the screen
                        // closes only when status is true.
                        if (status) {
                            onBackPressed();
                        }
                    } catch (Exception e) { }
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
                Global.showAlertDialog(AddAnAddressActivity.this, responseString);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Parses the reply into the status and message fields rather than returning them, so the
     * caller must read those fields right after this call.
     */
    public void processAddAddressResponse(String response) {
        Log.d("Response String", response);
        // Resetting first means an unparseable reply leaves status false and message empty, never
        // values from a previous submission.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // status is read before message, so a reply like {"status":true} with no message
            // leaves status true and message empty; {"status":true,"message":"Added"} gives true
            // and "Added".
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
