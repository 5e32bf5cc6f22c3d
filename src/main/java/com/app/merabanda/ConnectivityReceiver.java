/*
 * Holds the application context and reports from the active network whether the device is online.
 */
package com.app.merabanda;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells ApiClient whether the device has a network before each request.
 */
public class ConnectivityReceiver {

    static Context appContext;

    public static void init(Context context) {
        // The application context is kept, so the static field holds no activity.
        appContext = context.getApplicationContext();
    }

    public static boolean isConnected() {
        // init must have run first; until then appContext is null.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
