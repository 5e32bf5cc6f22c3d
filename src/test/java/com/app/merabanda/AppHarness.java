package com.app.merabanda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.model.UserObject;
import com.app.stubserver.ApiServer;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server, started once and emptied before
 * each test, as the start command joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("merabanda.api.url", server.baseUrl());
        }
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Lets the server's replies reach the main looper until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for an alert (or a toast) and returns its text. */
    static String alertText() throws Exception {
        final Dialog[] shown = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shown[0] = ShadowDialog.getLatestDialog();
                return shown[0] instanceof AlertDialog && shown[0].isShowing();
            }
        });
        String text = ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();
        shown[0].dismiss();
        return text;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last, with the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Signs in through the login screen, as the user does, and returns the stored user. */
    static UserObject login(String username, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.edusername.setText(username);
        login.edpassword.setText(password);
        login.btnlogin.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !Global.getPreference("PREF_USER", "").isEmpty();
            }
        });
        return new Gson().fromJson(Global.getPreference("PREF_USER", ""), UserObject.class);
    }

    static UserObject asha() throws Exception {
        return login("asha@example.com", "asha123");
    }
}
