/*
 * Edits the user's first name, last name and mobile. The form is filled from the PREF_USER JSON,
 * each field is checked, and the values go through ApiClient to editNameNumber.php with the user's
 * user_id. Replies come back through the ApiResponseListener callbacks, which move to the main
 * thread and dismiss the progress dialog. On a successful reply, processUpdateResponse saves the
 * first user record in "items" as the new PREF_USER value. The success callback then shows the
 * server message and closes the screen.
 */
package com.app.merabanda;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Parsed from PREF_USER in onCreate and null when nothing is stored; filldata and submitForm
     * both read it.
     */
    UserObject userObject = null;
    TextInputLayout input_layout_first_name, input_layout_lastname, input_layout_mobile;
    EditText edfirstname, edlastname, edmobile;
    Button btnsubmit;
    ApiClient apiClient;
    /**
     * Filled by processUpdateResponse and read right after it in onSuccessResponse.
     */
    boolean status = false;
    String message = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        String user = Global.getPreference("PREF_USER", "");
        if (user != null && !user.equalsIgnoreCase("")){
            userObject = new Gson().fromJson(user, UserObject.class);
        }
        apiClient = new ApiClient(this);
        init();
        setActionbar();
        // Runs after init, since it writes into the text fields that init looks up.
        filldata();
    }
    /**
     * Copies the stored names and mobile into the inputs.
     */
    public void filldata(){
        edfirstname.setText(userObject.first_name);
        edlastname.setText(userObject.last_name);
        edmobile.setText(userObject.mobile);
    }


    public void setActionbar() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_edit_profile));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(EditProfileActivity.this);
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
        input_layout_first_name = (TextInputLayout) findViewById(R.id.input_layout_first_name);
        edfirstname = (EditText) findViewById(R.id.edfirstname);
        input_layout_lastname = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        edlastname = (EditText) findViewById(R.id.edlastname);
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
     * Stops at the first failing field, checked in the order first name, last name, mobile, so
     * only that one is flagged and focused. Values are sent untrimmed, as typed.
     */
    private void submitForm() {
        if (!validateFirstName()){
            return;
        }
        if (!validateLastName()){
            return;
        }
        if (!validateMobile()){
            return;
        }
        Global.showProgressDialog(this);
        apiClient.editNameNumber("editNameNumber.php", edfirstname.getText().toString(), edlastname.getText().toString(),
                edmobile.getText().toString(), userObject.user_id);
    }
    /**
     * A trimmed empty value sets the error and focuses the field; otherwise any earlier error is
     * cleared and true is returned.
     */
    private boolean validateFirstName() {
        if (edfirstname.getText().toString().trim().isEmpty()){
            input_layout_first_name.setError(getString(R.string.err_msg_firstname));
            requestFocus(edfirstname);
            return false;
        } else {
            input_layout_first_name.setErrorEnabled(false);
        }
        return true;

    }
    private boolean validateLastName() {
        if (edlastname.getText().toString().trim().isEmpty()){
            input_layout_lastname.setError(getString(R.string.err_msg_lastname));
            requestFocus(edlastname);
            return false;
        } else {
            input_layout_lastname.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Rejects blank input, then anything shorter than 10 characters after trimming; "987654321"
     * fails and "9876543210" passes.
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
     * Switches the window to show the keyboard only if the view took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posted to the main thread so the dialogs are touched only on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected){
                    Global.noInternetConnectionDialog(EditProfileActivity.this);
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
                // Only the editNameNumber.php reply is handled; others just close the dialog.
                if (requestService.equalsIgnoreCase("editNameNumber.php")){
                    try {
                        processUpdateResponse(responseString);
                        // The message is shown whether or not the update succeeded; only success
                        // goes back.
                        Global.showAlertDialog(EditProfileActivity.this, message);
                        if (status){
                            onBackPressed();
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
                Global.showAlertDialog(EditProfileActivity.this,responseString);
            }
        });
    }

    public void processUpdateResponse(String response){
        // Expects JSON with a boolean "status" and a string "message". On a parse failure, status
        // is false and message empty.
        Log.d("Response String", response);
        // Reset before parsing, so a bad body yields a failure rather than the previous result.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            // status and message are set before "items" is read. A missing "items" key therefore
            // still leaves status true and closes the screen, while the stored user stays
            // unchanged. An empty array also leaves it unchanged.
            if (status){
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                if (jsonArray.length() > 0){
                    // Stores the first record's JSON text and ignores the rest of the array; this
                    // activity's own userObject is not refreshed.
                    Global.storePreference("PREF_USER",jsonArray.getJSONObject(0).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
