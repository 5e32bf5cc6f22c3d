/*
 * Lets the signed-in user enter a new password twice and send it with the stored user's id through
 * ApiClient's changePassword request. onCreate restores the user from the "PREF_USER" preference,
 * wires the submit button and builds the toolbar. submitform runs the two checks in order and
 * shows a progress dialog before the request. The listener callbacks post their work to the main
 * thread, dismiss that dialog and show the server's message. When the reply's status is true, the
 * app restarts at HomeActivity with a cleared task.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class ChangePasswordActivity extends AppCompatActivity implements ApiResponseListener{

    TextInputLayout input_layout_new_password,
            input_layout_confirm_new_password;
    EditText ednewpassword,
            edconfirm_newpassword;
    Button btnsubmit;

    ApiClient apiClient;

    UserObject userObject = null;
    /**
     * processResponse sets this from the last reply, and onSuccessResponse reads it straight after
     * that call.
     */
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        apiClient=new ApiClient(this);
        // The user is stored as a JSON string; an empty preference leaves userObject null.
        String user=Global.getPreference("PREF_USER","");
        if (user!=null && !user.equalsIgnoreCase("")) {
            userObject=new Gson().fromJson(user, UserObject.class);
        }

        init();
        setActionbar();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_change_password));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; it goes through onBackPressed so the exit
        // animation plays.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        input_layout_new_password = (TextInputLayout) findViewById(R.id.input_layout_new_password);
        ednewpassword = (EditText) findViewById(R.id.ednewpassword);
        input_layout_confirm_new_password = (TextInputLayout) findViewById(R.id.input_layout_confirm_new_password);
        edconfirm_newpassword = (EditText) findViewById(R.id.edconfirm_newpassword);

        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitform();
            }
        });
    }

    /**
     * The confirm check runs only after the new password passes, so at most one field is flagged
     * per tap. The password is sent exactly as typed, not trimmed.
     */
    private void submitform() {
        if(!validatePassword()){
            return;
        }

        if(!validateConfirmPassword()){
            return;
        }

        Global.showProgressDialog(this);
        apiClient.changePassword("changePassword.php",userObject.user_id,ednewpassword.getText().toString());
    }

    /**
     * Whitespace-only input counts as empty; a passing check clears any error left from an earlier
     * tap.
     */
    private boolean validatePassword() {
        if (ednewpassword.getText().toString().trim().isEmpty()) {
            input_layout_new_password.setError(getString(R.string.err_msg_new_password));
            requestFocus(ednewpassword);
            return false;
        } else {
            input_layout_new_password.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateConfirmPassword() {
        if (edconfirm_newpassword.getText().toString().trim().isEmpty()) {
            input_layout_confirm_new_password.setError(getString(R.string.err_msg_confirm_new_password));
            requestFocus(edconfirm_newpassword);
            return false;
        } else if (!edconfirm_newpassword.getText().toString().equals(ednewpassword.getText().toString())) {
            input_layout_confirm_new_password.setError(getString(R.string.err_msg_password_mismatch));
            requestFocus(edconfirm_newpassword);
            return false;
        } else {
            input_layout_confirm_new_password.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Switches the keyboard to always visible only when the field took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void isConnected(boolean isConnected) {
        final boolean connected = isConnected;
        // Posting to a Handler on the main looper runs the dialog calls on the main thread
        // whichever thread invoked the listener.
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!connected) {
                    Global.noInternetConnectionDialog(ChangePasswordActivity.this);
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
                if (requestService.equalsIgnoreCase("changePassword.php")) {
                    try {
                        processResponse(responseString);
                        Global.showAlertDialog(ChangePasswordActivity.this, message);
                        // The message alert is shown in every case. When status is true, starting
                        // HomeActivity with NEW_TASK and CLEAR_TASK clears the existing task, and
                        // finish plus the exit animation close this screen.
                        if (status) {
                            Intent intent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            AnimUtils.activityexitAnim(ChangePasswordActivity.this);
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
                Global.showAlertDialog(ChangePasswordActivity.this, responseString);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Fills status and message rather than returning them. Both are reset first, so an unparseable
     * reply leaves false and an empty message instead of the previous values. status is read
     * before message, so {"status":true} alone yields true with an empty message.
     */
    public void processResponse(String response) {
        Log.d("Response String", response);
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
