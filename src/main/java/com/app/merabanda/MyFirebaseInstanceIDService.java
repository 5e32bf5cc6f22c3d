/*
 * When Firebase reports a new registration token, sends that token to registerDevice.php together
 * with app and device details. onTokenRefresh creates the context and client first, because
 * sendRegistrationToServer needs the client. The device details are copied from
 * MerabandaApplication.deviceInfo, and the device id is also stored locally as PREF_DEVICE_UID.
 * The server reply is parsed on the main thread into the status and message fields.
 */
package com.app.merabanda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.utils.Global;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements ApiResponseListener {

    private static final String TAG = "MyFirebaseIDService";

    String regid;
    public String appName, appVersion, deviceUDID, deviceName, deviceType, deviceModel, deviceSystemVersion, PlatformType, development;

    Context context;
    String Message = "";
    boolean status = false;
    String message = "";
    ApiClient apiClient;

    @Override
    public void onTokenRefresh() {
        context = getApplicationContext();
        apiClient = new ApiClient(context, this);
        // This callback runs after the token changes, and getToken returns the current token to
        // send.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("token", "Token refreshed");
        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(String token) {

        appName = MerabandaApplication.deviceInfo.appName;
        appVersion = MerabandaApplication.deviceInfo.appVersion;
        deviceUDID = MerabandaApplication.deviceInfo.deviceUDID;
        deviceName = MerabandaApplication.deviceInfo.deviceName;
        deviceType = MerabandaApplication.deviceInfo.deviceType;
        deviceModel = MerabandaApplication.deviceInfo.deviceModel;
        deviceSystemVersion = MerabandaApplication.deviceInfo.deviceSystemVersion;
        PlatformType = MerabandaApplication.deviceInfo.PlatformType;

        // The device id is saved locally before the request is made, whatever the server later
        // replies.
        Global.storePreference("PREF_DEVICE_UID", deviceUDID);

        // Flags are sent as fixed strings: development and production disabled, push enabled. This
        // local variable, not the field with the same name, is what gets sent.
        String development = "disabled";
        String push_enabled = "enabled";
        String production = "disabled";

        apiClient.getRegisterDevice("registerDevice.php",appName, appVersion, deviceUDID, token, deviceName, deviceModel, development, push_enabled, production, deviceSystemVersion);

    }

    @Override
    public void isConnected(boolean isConnected) {

    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {

        // The reply is handled on the main thread through the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                if (requestService.equalsIgnoreCase("registerDevice.php")) {


                    try {
                        processRegisterDeviceResponse(responseString);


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
                Global.showAlertDialog(context,responseString);
            }
        });
    }

    /**
     * Reads the success key rather than status. Both fields are reset first, so an unparseable
     * body leaves status false and the message empty.
     */
    public void processRegisterDeviceResponse(String s) {
        status = false;
        message = "";

        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
        } catch (Exception e) {
        }
    }
}
