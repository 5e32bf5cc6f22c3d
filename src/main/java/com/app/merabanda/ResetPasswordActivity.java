/*
 * Lets a user set a new password after arriving through a link. onCreate takes a reset token from
 * the link, and the submit button runs the two field checks in order. Only when both pass does it
 * show a progress dialog and send the new password with the token through ApiClient. Replies come
 * back through the ApiResponseListener callbacks, each posted to the main thread before touching
 * the UI. processResponse fills the shared status and message fields, which onSuccessResponse
 * reads to show an alert and, on success, return to the login screen.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.utils.AnimUtils;
import com.app.utils.Global;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements ApiResponseListener {
    TextInputLayout input_layout_new_password;
    EditText ednewpassword;
    TextInputLayout input_layout_confirm_new_password;
    EditText edconfirm_newpassword;
    Button btnsubmit;
    ApiClient apiClient;
    /**
     * Written by processResponse and read right after it in onSuccessResponse, so the two must run
     * in that order for each reply.
     */
    boolean status = false;
    String message = "";
    /**
     * Set once in onCreate from the opening link and sent unchanged with every reset request from
     * this screen.
     */
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        apiClient = new ApiClient(this);

        // The reset token is the value after the last '=' in the opening link
        int index = getIntent().getData().toString().lastIndexOf("=") + 1;
        // For a link ending in "?token=abc123", lastIndexOf finds the '=' and the +1 starts the
        // substring after it, giving "abc123". A link with no '=' gives -1 + 1 = 0, so the whole
        // link string becomes the token.
        token = getIntent().getData().toString().substring(index);
        // Removes every single quote anywhere in the token, so "abc123'" becomes "abc123".
        token = token.replaceAll("'", "");
        init();
        setActionbar();

    }

    /**
     * Returns false for null or empty input without running the matcher; otherwise the whole
     * string must match Android's built-in email pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Installs the layout's toolbar as the action bar and shows the up arrow. It hides the
     * built-in title so that only the toolbar's own title TextView shows the screen name.
     */
    public void setActionbar() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) actionBar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_reset_password));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(ResetPasswordActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar up arrow reuses back handling, so it gets the same exit animation as the
            // hardware back key.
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

        // Each tap re-runs validation from the start, so a corrected field clears its error on the
        // next submit.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitform();
            }
        });
    }

    /**
     * Fields are checked in order. The first blank one, or a confirmation that differs, stops
     * submission, so only one field shows an error and takes focus at a time.
     */
    private void submitform() {
        if (!validatePassword()) {
            return;
        } else if (!validateConfirmPassword()) {
            return;
        } else {
            // The dialog stays up until isConnected, onSuccessResponse or onErrorResponse
            // dismisses it.
            Global.showProgressDialog(ResetPasswordActivity.this);

            // The service name "resetPassword.php" must match the string onSuccessResponse checks,
            // or the reply is ignored. The password is sent as typed, untrimmed, even though
            // validation trims it.
            apiClient.resetPassword("resetPassword.php", ednewpassword.getText().toString(),token);
        }
    }

    private boolean validatePassword() {
        // Trimming before the check makes a password of only spaces count as blank.
        if (ednewpassword.getText().toString().trim().isEmpty()) {
            input_layout_new_password.setError(getString(R.string.err_msg_new_password));
            requestFocus(ednewpassword);
            return false;
        } else {
            // Clears any error left from an earlier failed submit once the field is filled.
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

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void isConnected(final boolean isConnected) {
        // The work is posted to the main looper so dialog changes run on the UI thread, whatever
        // thread the client calls back on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed in every case; the no-internet dialog appears
                // only when isConnected is false.
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ResetPasswordActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The progress dialog has already been dismissed above, so replies for any other
                // service name are dropped silently.
                if (requestService.equalsIgnoreCase("resetPassword.php")) {
                    try {
                        processResponse(responseString);
                        // The alert shows the server message, which is an empty string when the
                        // reply could not be parsed.
                        Global.showAlertDialog(ResetPasswordActivity.this, message);
                        if (status) {
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            // CLEAR_TOP removes any activities above an existing LoginActivity in
                            // the task, so the login screen ends up on top after a successful
                            // reset.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(ResetPasswordActivity.this);

                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int responseCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The error body is shown as the alert text, as received.
                Global.showAlertDialog(ResetPasswordActivity.this, responseString);
            }
        });
    }

    /**
     * Expects a body like {"status":true,"message":"Done"}. If parsing fails or status is missing,
     * status is false and message empty. If only message is missing, status is updated and message
     * stays empty.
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
