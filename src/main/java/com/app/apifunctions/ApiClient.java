/*
 * Sends the app's server calls through OkHttp and reports each outcome to one ApiResponseListener.
 * A constructor must run first: it picks the listener and sets timeouts and a disk cache on this
 * instance's own client. Nearly every public method checks ConnectivityReceiver first. It then
 * builds a form-encoded POST to Api.MainUrl plus the service name, with the stored device id and
 * an Authkey header, and hands it to executeRequest; when offline it only calls isConnected(false)
 * on the listener. executeRequest enqueues the call and turns the reply into onSuccessResponse or
 * onErrorResponse, tagged with the same service name so one listener can tell its calls apart.
 */
package com.app.apifunctions;

import android.content.Context;
import android.util.Log;

import com.app.merabanda.ConnectivityReceiver;
import com.app.merabanda.R;
import com.app.utils.Global;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps no per-call state beyond the shared client, so several calls can be in flight at once.
 * Each reply is routed back only by the service-name string passed in, so the listener cannot tell
 * apart two overlapping calls made with the same name.
 */
public class ApiClient {

    //Objects
    private Context context;
    /**
     * Receives every success, error and offline notice. Both constructors set it. Inside the
     * callbacks it is called on OkHttp's worker thread, so implementations that update views have
     * to move that work to the main thread themselves.
     */
    private ApiResponseListener acListener;
    /**
     * One client per ApiClient instance. The constructors set its timeouts and cache before any
     * request, and every call made through this instance uses those settings.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Keeps the context for reading error strings inside the callbacks, and takes the listener
     * from that same context.
     */
    public ApiClient(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement
        // ApiResponseListener, so this constructor only suits contexts that handle their own
        // results.
        acListener = (ApiResponseListener) context;
        try {
            // The three limits are given in TimeUnit.SECONDS, so each is 10000 seconds. A stalled
            // call reaches onFailure only once one of these limits runs out.
            client.setConnectTimeout(10000, TimeUnit.SECONDS);
            client.setWriteTimeout(10000, TimeUnit.SECONDS);
            client.setReadTimeout(10000, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        // Responses are cached in an "http" subfolder of the app's cache directory, which Android
        // may clear when storage runs low.
        File httpCacheDirectory = new File(context.getCacheDir(), "http");
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes, about 10 MiB. OkHttp's cache stores only GET
            // responses, so of the calls here only sendGetRequest can be served from it.
            Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
            client.setCache(cache);
        } catch (Exception e) {
            // If the cache cannot be created, the client keeps working without one; requests still
            // run, just uncached.
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Use this constructor when results should go to a listener other than the context. The
     * timeout and cache setup below is the same as in the first constructor.
     */
    public ApiClient(Context context, ApiResponseListener acListener) {
        this.context = context;
        this.acListener = acListener;
        try {
            client.setConnectTimeout(10000, TimeUnit.SECONDS);
            client.setWriteTimeout(10000, TimeUnit.SECONDS);
            client.setReadTimeout(10000, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        File httpCacheDirectory = new File(context.getCacheDir(), "http");
        try {
            Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
            client.setCache(cache);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Every request from this class goes through here. enqueue returns at once and OkHttp runs the
     * call on its own worker thread, so results arrive later through the listener. servicename is
     * only a tag here; the URL is already inside request.
     */
    public void executeRequest(final String servicename, Request request) {
        try {
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Log.d("result - failure", "fail");
                            // Any I/O failure, such as a timeout or an unreachable host, reaches
                            // the listener as code 404 with the unable-to-connect text. The
                            // non-200 branch below also reports 404, so only the message text
                            // tells the two cases apart.
                            acListener.onErrorResponse(servicename, context.getResources().getString(R.string.txt_unable_to_connect), HttpURLConnection.HTTP_NOT_FOUND);
                        }

                        @Override
                        public void onResponse(final Response response) throws IOException {
                            Log.d("Response : ", response.toString());
                            // Only an exact 200 counts as success. Any other status, for example
                            // 201, 204 or 500, takes the error branch.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                final int responseCode = response.code();
                                // string() reads the whole body into memory and closes it, so the
                                // body can be read only once. The raw text is passed to the
                                // listener unparsed; each caller parses it.
                                final String responseData = response.body().string();
                                Log.d("result - result ok", responseData);
                                acListener.onSuccessResponse(servicename, responseData, responseCode);
                            } else {
                                Log.d("result - result cancel", "error");
                                // The real status code is not passed on: a 500 reaches the
                                // listener as 404 with the generic something-wrong text.
                                acListener.onErrorResponse(servicename, context.getResources().getString(R.string.txt_some_thing_wrong), HttpURLConnection.HTTP_NOT_FOUND);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Builds a GET whose base address is servicename itself, not Api.MainUrl plus a name, so
     * callers pass a full URL. There is no connectivity check here, so an offline call ends in
     * onFailure rather than isConnected(false). A null map throws NullPointerException at keySet.
     */
    public void sendGetRequest(final String servicename, final HashMap<String, String> getStringData) {
        String url = servicename;
        String getRequestData = "";
        Set keys = getStringData.keySet();
        // Pairs are appended as given, in HashMap iteration order, which need not match insertion
        // order. Each pair is followed by '&'.
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String data = getStringData.get(key);
            getRequestData += key + "=" + data + "&";
        }

        // Strips the trailing '&': for a map holding a=1 and b=2 the loop may yield a=1&b=2&, and
        // the URL becomes servicename?a=1&b=2. With an empty map the string stays empty and the
        // URL ends in a bare '?'.
        if (getRequestData != null && (getRequestData.length() > 0) && (getRequestData.charAt(getRequestData.length() - 1) == '&')) {
            getRequestData = getRequestData.substring(0, getRequestData.length() - 1);
        }

        url = url + "?" + getRequestData;
        Log.d("New URL", url);
        Request.Builder builder = new Request.Builder();
        // This builder sends the Authkey header and no deviceuid, unlike the POST methods below.
        builder.addHeader("Authkey", "YOUR_AUTH_KEY");
        builder.url(url);
        builder.get();
        Request request = builder.build();
        // The tag the listener gets back is servicename without the query part, so calls to one
        // base URL with different parameters share a tag.
        executeRequest(servicename, request);
    }


    /**
     * This is the pattern the POST methods below follow. When connected, the stored device id
     * (empty string if none is stored) is added as deviceuid. The form goes to Api.MainUrl +
     * servicename with an Authkey header, and the result comes back through executeRequest. When
     * offline nothing is sent and only isConnected(false) is called.
     */
    public void register(final String servicename, String fname, String lname, String mobno, String email, String password, String referredby) {

        // Connectivity is checked only once, when the call is made. If the network drops after
        // this check, the call ends in onFailure instead.
        if (ConnectivityReceiver.isConnected()) {

            // PREF_DEVICE_UID is read on every call, so a value stored later is picked up by the
            // next request without creating a new ApiClient.
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("fname", fname).add("lname", lname).add("mobno", mobno).add("email", email).add("password", password).add("referredby",referredby).add("deviceuid",deviceuid).build();
            // header() replaces any earlier Authkey value. On a fresh builder this gives the same
            // request as the addHeader calls used in the map-driven methods.
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Unlike the other POST methods, the device id comes from the caller as deviceuid and is not
     * read from preferences, so this call does not depend on PREF_DEVICE_UID being stored.
     */
    public void getRegisterDevice(final String servicename, String appname, String appversion, String
            deviceuid, String devicetoken, String devicename, String devicemodel, String
                                  pushbadge, String pushalert, String pushsound, String deviceversion) {

        if (ConnectivityReceiver.isConnected()) {

            // Ten fields, all strings. The push flags go to the server exactly as the caller
            // formats them.
            RequestBody formBody = new FormEncodingBuilder().add("appname", appname).add("appversion", appversion).add("deviceuid", deviceuid).add("devicetoken", devicetoken).add("devicename", devicename).add("devicemodel", devicemodel).add("pushbadge", pushbadge).add("pushalert", pushalert).add("pushsound", pushsound).add("deviceversion", deviceversion).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Same form as register, except that google_id takes the place of referredby.
     */
    public void registerWithGoogle(final String servicename, String fname, String lname, String mobno, String email, String password, String google_id) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("fname", fname).add("lname", lname).add("mobno", mobno).add("email", email).add("password", password).add("google_id", google_id).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Same as registerWithGoogle, with facebook_id in place of google_id.
     */
    public void registerWithFacebook(final String servicename, String fname, String lname, String mobno, String email, String password, String facebook_id) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("fname", fname).add("lname", lname).add("mobno", mobno).add("email", email).add("password", password).add("facebook_id", facebook_id).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts a new address with userid. editAddress sends these same fields with addressid added
     * first, so keep the two in step when the address fields change.
     */
    public void setAddress(final String servicename, String building, String street, String landmark, String city, String state, String mobile, String pin, String userid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("building", building).add("street", street).add("landmark", landmark).add("city", city).add("state", state).add("mobile", mobile).add("pin", pin).add("userid", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void editAddress(final String servicename, String addressid, String building, String street, String landmark, String city, String state, String mobile, String pin, String userid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("addressid", addressid).add("building", building).add("street", street).add("landmark", landmark).add("city", city).add("state", state).add("mobile", mobile).add("pin", pin).add("userid", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The form carries userid and newpassword plus deviceuid; the caller supplies both ids.
     */
    public void changePassword(final String servicename, String userid, String newpassword) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userid).add("newpassword", newpassword).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends only deviceuid. slider, popularServices and allServices post the same one-field form
     * and differ only in servicename.
     */
    public void getTime(final String servicename) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts mobno and otp together. resendOTP sends the mobno field without otp.
     */
    public void verifyOTP(final String servicename, String mobno, String otp) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("mobno", mobno).add("otp", otp).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void resendOTP(final String servicename, String mobno) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("mobno", mobno).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The parameter new_password is sent under the field name newpassword. noun is sent unchanged
     * under its own name.
     */
    public void resetPassword(final String servicename,String new_password, String noun) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("newpassword", new_password).add("noun", noun).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }
    /**
     * Same one-field form as getTime; only the endpoint differs.
     */
    public void slider(final String servicename) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }


    /**
     * The email field is the only caller-supplied field; login instead sends username and
     * password.
     */
    public void sendForgotPassword(final String servicename, String email) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            
            RequestBody formBody = new FormEncodingBuilder().add("email", email).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The server receives the credential under the field name username, in whatever form the
     * caller passes it, together with password and deviceuid.
     */
    public void login(final String servicename, String username, String password) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            
            RequestBody formBody = new FormEncodingBuilder().add("username", username).add("password", password).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends fname, lname, email, google_id and deviceuid. The google_id field name is the same one
     * registerWithGoogle uses.
     */
    public void loginwithgoogle(final String servicename, String fname, String lname, String email,String password, String googleid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("fname", fname).add("lname", lname).add("email", email).add("google_id", googleid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void loginwithfb(final String servicename, String fname, String lname, String email,String password, String facebookid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            // A null email becomes an empty string, so the form always carries an email field even
            // when none was supplied.
            if(email == null){
                email="";
            }
            RequestBody formBody = new FormEncodingBuilder().add("fname", fname).add("lname", lname).add("email", email).add("facebook_id", facebookid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts userid and deviceuid. getPointHistory, getAddress and myOrders post this same
     * two-field form and differ only in servicename.
     */
    public void viewCart(final String servicename, String userId) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userId).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }
    public void getPointHistory(final String servicename, String userId) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userId).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void getAddress(final String servicename, String userId) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userId).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void myOrders(final String servicename, String userid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Identifies the address by addressid alone; no userid is part of this form.
     */
    public void deleteAddress(final String servicename, String addressid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("addressid", addressid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    // edit name and number
    public void editNameNumber(final String servicename, String firstname,String lastname,String number,String userid) {

        // Server field names differ from the parameter names: number is sent as mobile, and
        // firstname, lastname and userid keep their names.
        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("firstname", firstname).add("lastname", lastname).add("mobile", number).add("userid", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    //update number
    public void updateNumber(final String servicename,String number,String userid) {

        // This endpoint expects mobno and user_id with an underscore, not the userid used by most
        // calls. logout uses user_id as well.
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("mobno", number).add("user_id", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }


    /**
     * Same one-field form as getTime.
     */
    public void popularServices(final String servicename) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void allServices(final String servicename) {

        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }


    /**
     * service_cat_id is the caller's only field. detailsService posts this same form, so the two
     * differ only in the endpoint.
     */
    public void allSubService(final String serviceName,String  serviceCatId) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("service_cat_id", serviceCatId).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + serviceName).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * search_text is posted as given; an empty string is still sent as a request.
     */
    public void searchAll(final String servicename, String searchtext) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("search_text", searchtext).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }
    /**
     * Same form as allSubService; the caller's servicename decides which endpoint answers.
     */
    public void detailsService(final String serviceName,String  serviceCatId) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("service_cat_id", serviceCatId).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + serviceName).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts userid and product_id together, so both ids are needed for each removal.
     */
    public void deleteFromCart(final String servicename, String userid,String productid) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("userid", userid).add("product_id", productid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * question_category is the only caller-supplied field in this form.
     */
    public void getQuestions(final String servicename, String question_category) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("question_category", question_category).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The caller decides the field names: every map entry is copied into the form in HashMap
     * iteration order.
     */
    public void submitAnswers(final String servicename, HashMap<String, String> questionObj) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            FormEncodingBuilder builder = new FormEncodingBuilder();

            for (Map.Entry<String, String> entry : questionObj.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            // Added after the loop, so deviceuid is the last field. If the map already holds a
            // deviceuid key, both values are sent.
            builder.add("deviceuid",deviceuid);
            RequestBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("Authkey", "YOUR_AUTH_KEY");
            requestBuilder.url(Api.MainUrl + servicename);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Same map-driven form as submitAnswers, so the map's keys must be the field names the server
     * expects.
     */
    public void addToCart(final String servicename, HashMap<String, String> cartObj) {
        if (ConnectivityReceiver.isConnected()) {
            
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            
            FormEncodingBuilder builder = new FormEncodingBuilder();

            for (Map.Entry<String, String> entry : cartObj.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            builder.add("deviceuid",deviceuid);
            RequestBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("Authkey", "YOUR_AUTH_KEY");
            requestBuilder.url(Api.MainUrl + servicename);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Map-driven overload of placeOrder. The other overload sends the fixed fields userid,
     * job_date, job_time and address_id. Java picks the overload from the argument types, so
     * passing a HashMap selects this one.
     */
    public void placeOrder(final String servicename, HashMap<String, String> placeOrderObj) {
        if (ConnectivityReceiver.isConnected()) {
            
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            
            FormEncodingBuilder builder = new FormEncodingBuilder();

            for (Map.Entry<String, String> entry : placeOrderObj.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            builder.add("deviceuid",deviceuid);
            RequestBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("Authkey", "YOUR_AUTH_KEY");
            requestBuilder.url(Api.MainUrl + servicename);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts product_cat_id. getProducts sends the same form, so only servicename decides which
     * list comes back.
     */
    public void getProductCat(final String servicename, String productcat) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("product_cat_id", productcat).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    public void getProducts(final String servicename, String productcat) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("product_cat_id", productcat).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }
    /**
     * Sends user_id with an underscore, like updateNumber, not userid.
     */
    public void logout(final String servicename, String userid) {

        if (ConnectivityReceiver.isConnected()) {

            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("user_id", userid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + servicename).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Only promocode and deviceuid are sent; no user or cart id goes with the code.
     */
    public void applyPromocode(final String serviceName,String promocode){
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");
            RequestBody formBody = new FormEncodingBuilder().add("promocode", promocode).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + serviceName).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * jobdate and jobtime are posted as given under job_date and job_time, and addressid goes
     * under address_id. No format is checked before sending.
     */
    public void placeOrder(final String serviceName,String userid,String jobdate,String jobtime,String addressid) {
        if (ConnectivityReceiver.isConnected()) {
            String deviceuid = Global.getPreference("PREF_DEVICE_UID", "");

            RequestBody formBody = new FormEncodingBuilder().add("userid", userid).add("job_date", jobdate).add("job_time", jobtime).add("address_id", addressid).add("deviceuid",deviceuid).build();
            Request request = new Request.Builder().url(Api.MainUrl + serviceName).header("Authkey", "YOUR_AUTH_KEY").post(formBody).build();
            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(false);
        }
    }
}
