/*
 * Tests the rules that stop or report requests. Login and password forms flag one missing field at
 * a time and show no dialog, so nothing is sent. With no active network, a no-internet alert
 * appears and the server's outbox stays empty until the network returns. With the server stopped,
 * screens show an unable-to-connect alert and push registration a toast. The server is then
 * restarted on its old port.
 */
package com.app.merabanda;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.app.stubserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppHarness {

    @Test
    public void anEmptyLoginFormAndAnOfflineDeviceSendNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.btnlogin.performClick();
        // With both fields empty, only the username error is shown.
        assertEquals(login.getString(R.string.err_msg_username), login.input_layout_username.getError().toString());
        login.edusername.setText("asha@example.com");
        login.btnlogin.performClick();
        // Filling the username clears its error and moves the error to the password field.
        assertNull(login.input_layout_username.getError());
        assertEquals(login.getString(R.string.err_msg_password), login.input_layout_password.getError().toString());
        // A request is always preceded by the progress dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after going offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AccountTest.forgot(login, "asha@example.com");
        assertEquals(login.getString(R.string.txt_no_internet_connection), alertText());
        shadowOf(network).setActiveNetworkInfo(online);
        AccountTest.forgot(login, "asha@example.com");
        // The reply's alert is read before the outbox is counted.
        alertText();
        // Exactly one message was sent: the attempt made offline sent nothing.
        assertEquals(1, server.outbox().size());
    }

    @Test
    public void aServerThatCanNotBeReachedIsReportedByScreensAndPushRegistration() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        final String unreachable = login.getString(R.string.txt_unable_to_connect);
        // The port is read before stopping so the server can be restarted on the same one.
        int port = server.getPort();
        server.stop();
        try {
            AccountTest.forgot(login, "asha@example.com");
            assertEquals(unreachable, alertText());
            Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                    .create().startCommand(0, 1);
            // Push registration reports the failure as a toast rather than an alert.
            waitUntil(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally puts a live server back in the shared field even when an
            // assertion fails.
            server = ApiServer.start(port);
        }
    }

    @Test
    public void passwordFormsRefuseEmptyOrUnconfirmedFieldsOneAtATime() {
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        change.btnsubmit.performClick();
        assertEquals("Please enter new password", String.valueOf(change.input_layout_new_password.getError()));
        change.ednewpassword.setText("new123");
        change.btnsubmit.performClick();
        assertNull(change.input_layout_new_password.getError());
        assertEquals("Please confirm new password", String.valueOf(change.input_layout_confirm_new_password.getError()));
        change.edconfirm_newpassword.setText("new124");
        change.btnsubmit.performClick();
        // Different passwords are refused on the confirm field, and no dialog is shown.
        assertEquals("Passwords do not match", String.valueOf(change.input_layout_confirm_new_password.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        ResetPasswordActivity reset = open(ResetPasswordActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/reset_password?token=abc")));
        reset.edconfirm_newpassword.setText("new123");
        reset.btnsubmit.performClick();
        // With only the confirm field filled, reset flags the new-password field and leaves the
        // confirm field without an error.
        assertEquals("Please enter new password", String.valueOf(reset.input_layout_new_password.getError()));
        assertNull(reset.input_layout_confirm_new_password.getError());
        reset.ednewpassword.setText("new124");
        reset.btnsubmit.performClick();
        assertEquals("Passwords do not match", String.valueOf(reset.input_layout_confirm_new_password.getError()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
