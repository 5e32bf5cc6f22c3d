/*
 * Verifies a phone number with a texted code, and can ask for a new code. onCreate reads the
 * number and builds an ApiClient with this activity as its listener; init then wires the views.
 * Submit sends the trimmed code to verifyOTP.php and resend calls resendOTP.php, each after
 * showing the shared progress dialog. Replies come back through the three listener callbacks,
 * which repost their work onto the main looper. processResponse fills the status and message
 * fields, and the success callback reads them right after; a true status on verifyOTP.php starts
 * HomeActivity in a cleared task.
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
import com.app.utils.AnimUtils;
import com.app.utils.Global;

import org.json.JSONObject;

/**
 * Takes the code sent to the number passed as the "mobile" extra, and can ask for it again. A
 * verified number leads to a fresh HomeActivity.
 */
public class VerifyOTPActivity extends AppCompatActivity implements ApiResponseListener {

    TextInputLayout input_layout_otp;
    EditText edotp;
    TextView tvmobile, tvresendotp;
    Button btnsubmit;
    ApiClient apiClient;
    String mobile = "";
    /**
     * Written by processResponse and read straight after it in onSuccessResponse, so these two
     * fields only ever hold the latest reply.
     */
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Read before init, because init shows the number in tvmobile and both click handlers send
        // it.
        mobile = getIntent().getStringExtra("mobile");
        // The one-argument client reports back to this activity, which implements
        // ApiResponseListener.
        apiClient = new ApiClient(this);
        init();
        setActionbar();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The built-in title is hidden, so the screen title goes into the toolbar's own TextView.
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_verify_otp));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide replaces the transition that finishing would otherwise
        // use.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed so it gets the same exit
            // animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {
        tvmobile = (TextView) findViewById(R.id.tvmobile);
        tvmobile.setText(getString(R.string.txt_otp_sent_to, mobile));
        input_layout_otp = (TextInputLayout) findViewById(R.id.input_layout_otp);
        edotp = (EditText) findViewById(R.id.edotp);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        tvresendotp = (TextView) findViewById(R.id.tvresendotp);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        tvresendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One of the callbacks dismisses this dialog whether the request succeeds, fails
                // or finds no connection.
                Global.showProgressDialog(VerifyOTPActivity.this);
                apiClient.resendOTP("resendOTP.php", mobile);
            }
        });
    }

    private void submitForm() {
        // Whitespace-only input counts as empty, so "   " shows the error and sends nothing.
        if (edotp.getText().toString().trim().isEmpty()) {
            input_layout_otp.setError(getString(R.string.err_msg_otp));
            // The keyboard is forced open only if the field actually took focus.
            if (edotp.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return;
        }
        // Clears an error left by an earlier empty submit.
        input_layout_otp.setErrorEnabled(false);
        Global.showProgressDialog(this);
        // The same trimmed text is sent, so " 123456 " goes out as "123456".
        apiClient.verifyOTP("verifyOTP.php", mobile, edotp.getText().toString().trim());
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The dialog calls touch views, so they are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // When connected, nothing more is shown here.
                if (!isConnected) {
                    Global.noInternetConnectionDialog(VerifyOTPActivity.this);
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
                // Matched case-insensitively against the same service names passed to the
                // ApiClient calls above.
                if (requestService.equalsIgnoreCase("verifyOTP.php")) {
                    processResponse(responseString);
                    // The alert is built before finish(), while Global.canShow still sees this
                    // activity as not finishing.
                    Global.showAlertDialog(VerifyOTPActivity.this, message);
                    if (status) {
                        Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                        // Clearing the task removes every earlier screen, so back from
                        // HomeActivity cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        AnimUtils.activityexitAnim(VerifyOTPActivity.this);
                    }
                } else if (requestService.equalsIgnoreCase("resendOTP.php")) {
                    // A resend only reports the server's message; its status is not acted on.
                    processResponse(responseString);
                    Global.showAlertDialog(VerifyOTPActivity.this, message);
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
                Global.showAlertDialog(VerifyOTPActivity.this, responseString);
            }
        });
    }

    /**
     * Resets both fields first, so a reply that isn't JSON or lacks "status" gives false and ""
     * instead of the previous reply's values. If {"status":true} parses but has no "message",
     * status stays true and the message stays empty.
     */
    void processResponse(String response) {
        Log.d("Response String", response);
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // org.json also accepts the strings "true" or "false" here, in any case.
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
