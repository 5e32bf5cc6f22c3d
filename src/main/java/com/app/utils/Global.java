/*
 * Keeps the application context and at most one progress dialog in static fields shared by all
 * screens. init must run before any preference call, because preferences() reads the default
 * SharedPreferences of that context. showProgressDialog first closes any dialog already showing,
 * so spinners never stack, and dismissProgressDialog is harmless when none is open. Dialogs appear
 * only on an Activity that isn't finishing; otherwise an alert falls back to a toast and a
 * progress dialog is skipped.
 */
package com.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.app.merabanda.R;

/**
 * Preferences and dialogs shared by every screen. The Application hands over its context at start,
 * so preferences can be read without one; the dialogs take the screen they show on.
 */
public class Global {

    /**
     * Stores the application context rather than the caller, so this static field does not hold on
     * to a screen.
     */
    static Context appContext;
    /**
     * A single slot: replaced on each show and set back to null on every dismiss.
     */
    static ProgressDialog progressDialog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static String getPreference(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void storePreference(String key, String value) {
        // apply() updates the in-memory values at once, so a getPreference right after sees the
        // new value.
        preferences().edit().putString(key, value).apply();
    }

    public static void showProgressDialog(Context context) {
        // Runs before the canShow check, so the old spinner closes even when no new one can be
        // shown.
        dismissProgressDialog();
        if (!canShow(context)) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.txt_please_wait));
        // Back cannot close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        // Skipped when there is no dialog or it is already hidden, and a failing dismiss is
        // ignored; the slot is cleared either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        progressDialog = null;
    }

    /**
     * A context that can't hold a window (a service's application context) gets a toast instead.
     */
    public static void showAlertDialog(Context context, String message) {
        if (!canShow(context)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        // The OK button has no listener, so it only closes the alert.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.txt_ok, null)
                .show();
    }

    public static void noInternetConnectionDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.txt_no_internet_connection));
    }

    static boolean canShow(Context context) {
        // False for any context that is not an Activity, and for an activity after finish().
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
