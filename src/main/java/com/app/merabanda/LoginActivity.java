/*
 * With a stored user it opens HomeActivity and closes; otherwise it shows the sign-in form.
 * submitForm checks that both fields are filled, then calls login.php. The reply is parsed into
 * the shared status and message fields, and on success the user JSON and login type are stored
 * before HomeActivity opens. The forgot-password dialog posts an e-mail address to
 * sendForgotPassword.php and shows the reply's message. All ApiClient callbacks post to the main
 * thread and dismiss the progress dialog there.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.customui.CEditText;
import com.app.utils.AnimUtils;
import com.app.utils.Constants;
import com.app.utils.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher. A stored user goes straight on to HomeActivity; otherwise the user signs in with an
 * e-mail or mobile number and a password, or asks for a password reset link.
 */
public class LoginActivity extends AppCompatActivity implements ApiResponseListener {

    TextInputLayout input_layout_username, input_layout_password;
    EditText edusername, edpassword;
    Button btnlogin;
    TextView tvforgotpassword;
    ApiClient apiClient;
    /**
     * status and message hold the result of the latest processResponse call and are read right
     * after it in the same callback.
     */
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty PREF_USER skips the form; finish and return keep the login layout from being
        // built.
        if (!Global.getPreference("PREF_USER", "").equalsIgnoreCase("")) {
            startActivity(new Intent(this, HomeActivity.class));
            AnimUtils.activityenterAnim(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        apiClient = new ApiClient(this);
        init();
        setActionbar();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_login));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    void init() {
        input_layout_username = (TextInputLayout) findViewById(R.id.input_layout_username);
        edusername = (EditText) findViewById(R.id.edusername);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        edpassword = (EditText) findViewById(R.id.edpassword);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        tvforgotpassword = (TextView) findViewById(R.id.tvforgotpassword);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        tvforgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });
    }

    private void submitForm() {
        // Fields are checked in order and the first empty one stops the submit, so only one error
        // shows and focus goes there.
        if (!validate(input_layout_username, edusername, R.string.err_msg_username)) {
            return;
        }
        if (!validate(input_layout_password, edpassword, R.string.err_msg_password)) {
            return;
        }
        Global.showProgressDialog(this);
        // The username is trimmed but the password is sent as typed, so spaces around it count.
        apiClient.login("login.php", edusername.getText().toString().trim(), edpassword.getText().toString());
    }

    private boolean validate(TextInputLayout inputLayout, EditText editText, int errorId) {
        // Because of the trim, a field of only spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            inputLayout.setError(getString(errorId));
            requestFocus(editText);
            return false;
        } else {
            // Turning the error off also removes a message left by an earlier failed check.
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        // requestFocus returns true only when the field took focus; the soft keyboard is then
        // forced open.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    void showForgotPasswordDialog() {
        final EditText edemail = new CEditText(this);
        edemail.setHint(R.string.hint_email);
        edemail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        FrameLayout frame = new FrameLayout(this);
        // 20 dp in pixels, used as side padding: at density 2.0 it is 40 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(edemail);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.txt_forgot_password)
                .setMessage(R.string.txt_forgot_password_message)
                .setView(frame)
                .setPositiveButton(R.string.txt_send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show so that an empty address keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edemail.getText().toString().trim().isEmpty()) {
                    edemail.setError(getString(R.string.err_msg_email));
                    edemail.requestFocus();
                    return;
                }
                // The dialog closes only once an address is given, and the request then runs
                // behind the progress dialog.
                dialog.dismiss();
                Global.showProgressDialog(LoginActivity.this);
                apiClient.sendForgotPassword("sendForgotPassword.php", edemail.getText().toString().trim());
            }
        });
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(LoginActivity.this);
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
                if (requestService.equalsIgnoreCase("login.php")) {
                    processLoginResponse(responseString);
                    // status here is the value processLoginResponse left, including the false it
                    // sets when storing the user fails.
                    if (status) {
                        Constants.account_type = Constants.TYPE_NORMAL_LOGIN;
                        // Stored as text so MerabandaApplication can restore account_type with
                        // Integer.parseInt on the next launch.
                        Global.storePreference(Constants.PREF_LOGIN_TYPE, String.valueOf(Constants.TYPE_NORMAL_LOGIN));
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        AnimUtils.activityenterAnim(LoginActivity.this);
                        // finish removes the login screen, so Back from HomeActivity does not
                        // return here.
                        finish();
                    } else {
                        Global.showAlertDialog(LoginActivity.this, message);
                    }
                } else if (requestService.equalsIgnoreCase("sendForgotPassword.php")) {
                    // The message is shown whether status is true or false.
                    processResponse(responseString);
                    Global.showAlertDialog(LoginActivity.this, message);
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The error text is shown as received.
                Global.showAlertDialog(LoginActivity.this, responseString);
            }
        });
    }

    /**
     * On success items[0] is stored as the user JSON, the way EditProfileActivity stores it.
     */
    void processLoginResponse(String response) {
        // status and message come from here; the user is stored only when status is true.
        processResponse(response);
        if (status) {
            try {
                JSONArray jsonArray = new JSONObject(response).getJSONArray("items");
                // Only the first element of items is kept, as a JSON string.
                Global.storePreference("PREF_USER", jsonArray.getJSONObject(0).toString());
            } catch (Exception e) {
                e.printStackTrace();
                // A reply without a usable items array counts as failure, so HomeActivity is not
                // opened and the reply's message is shown instead.
                status = false;
            }
        }
    }

    void processResponse(String response) {
        Log.d("Response String", response);
        // Reset first so a reply that cannot be parsed reads as failure with an empty message, not
        // as the previous result.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            // If message is missing after a true status, status stays true and message stays
            // empty: {"status":true} gives true and "".
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
