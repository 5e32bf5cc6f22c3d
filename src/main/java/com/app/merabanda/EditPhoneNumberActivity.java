/*
 * Changes the signed-in user's mobile number. The entered number is checked and sent through
 * ApiClient to updateNumber.php along with the stored user's user_id. The reply arrives through
 * this activity's ApiResponseListener callbacks, which are posted back to the main thread.
 * processUpdateResponse fills status and message. On success, the PREF_USER JSON is rewritten with
 * the new mobile and VerifyOTPActivity is opened with that number.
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

public class EditPhoneNumberActivity extends AppCompatActivity implements ApiResponseListener {
    EditText edmobile;
    Button btnsubmit;
    /**
     * Parsed from PREF_USER in onCreate and null if nothing is stored; submitForm needs its
     * user_id.
     */
    UserObject userObject = null;
    TextInputLayout input_layout_mobile;
    ApiClient apiClient;
    /**
     * Written by processUpdateResponse and read right after it in onSuccessResponse.
     */
    boolean status = false;
    String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_number);
        String user = Global.getPreference("PREF_USER", "");
        if (user != null && !user.equalsIgnoreCase("")){
            userObject = new Gson().fromJson(user, UserObject.class);
        }
        // Registers this activity to receive the replies to its requests.
        apiClient = new ApiClient(this);
        init();
        setActionbar();
    }


    public void setActionbar() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_add_phone_number));
    }

    /**
     * Plays the exit animation after going back; both the back key and the toolbar's home arrow go
     * through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(EditPhoneNumberActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init(){
        input_layout_mobile = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        edmobile = (EditText) findViewById(R.id.edmobile);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    /**
     * Sends the number exactly as typed; the check uses trimmed text, so leading or trailing
     * spaces are sent along.
     */
    private void submitForm() {
        if (!validateMobile()){
            return;
        }
        Global.showProgressDialog(this);
        apiClient.updateNumber("updateNumber.php", edmobile.getText().toString(), userObject.user_id);
    }
    /**
     * Rejects blank input, then anything under 10 characters after trimming. For example, "12345"
     * fails and "9876543210" passes; the characters are not otherwise checked.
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
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void isConnected(final boolean isConnected) {
        // Moves the work to the main thread so the dialogs are handled on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected){
                    Global.noInternetConnectionDialog(EditPhoneNumberActivity.this);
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
                // Only replies for the service sent in submitForm are processed.
                if (requestService.equalsIgnoreCase("updateNumber.php")){
                    try {
                        processUpdateResponse(responseString);
                        Global.showAlertDialog(EditPhoneNumberActivity.this, message);
                        if (status){
                            // Reloads the stored user before changing it, so fields saved since
                            // onCreate are kept; if nothing is stored, the object from onCreate is
                            // used.
                            String user = Global.getPreference("PREF_USER", "");
                            if (user != null && !user.equalsIgnoreCase("")){
                                userObject = new Gson().fromJson(user, UserObject.class);
                            }
                            userObject.mobile = edmobile.getText().toString();
                            // Saving the JSON here lets later readers of PREF_USER see the new
                            // number.
                            Global.storePreference("PREF_USER", new Gson().toJson(userObject));
                            // The alert is shown before the verification screen opens, and this
                            // activity stays on the back stack below it.
                            Intent intent = new Intent(EditPhoneNumberActivity.this, VerifyOTPActivity.class);
                            intent.putExtra("mobile", edmobile.getText().toString());
                            startActivity(intent);
                            AnimUtils.activityenterAnim(EditPhoneNumberActivity.this);
                        }
                    } catch (Exception e){}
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
                Global.showAlertDialog(EditPhoneNumberActivity.this,responseString);
            }
        });
    }


    public void processUpdateResponse(String response){
        // Expects JSON with a boolean "status" and a string "message". On a parse failure, status
        // is false and message empty.
        Log.d("Response String", response);
        // Reset first, so a reply that fails to parse cannot carry over an earlier result.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // status is assigned before message is read, so a body with "status" true and no
            // "message" still counts as success, with an empty message.
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
