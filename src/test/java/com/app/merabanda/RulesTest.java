package com.app.merabanda;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RulesTest extends AppHarness {

    @Test
    public void passwordFormsRefuseEmptyFieldsOneAtATime() {
        ChangePasswordActivity change = open(ChangePasswordActivity.class, null);
        change.btnsubmit.performClick();
        assertEquals("Please enter new password", String.valueOf(change.input_layout_new_password.getError()));
        change.ednewpassword.setText("new123");
        change.btnsubmit.performClick();
        assertNull(change.input_layout_new_password.getError());
        assertEquals("Please confirm new password", String.valueOf(change.input_layout_confirm_new_password.getError()));

        ResetPasswordActivity reset = open(ResetPasswordActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/reset_password?token=abc")));
        reset.edconfirm_newpassword.setText("new123");
        reset.btnsubmit.performClick();
        assertEquals("Please enter new password", String.valueOf(reset.input_layout_new_password.getError()));
        assertNull(reset.input_layout_confirm_new_password.getError());
    }

    @Test
    public void anErrorReplyFromTheClientThreadReachesTheScreensAlert() throws Exception {
        final ServiceDetailActivity detail = open(ServiceDetailActivity.class, BrowseTest.with(BrowseTest.category("11", "Sofa cleaning")));
        Thread okHttp = new Thread(() -> detail.onErrorResponse("detailsService.php", detail.getString(R.string.txt_unable_to_connect), 404));
        okHttp.start();
        okHttp.join();
        assertEquals("Unable to connect to the server. Please try again.", alertText());
    }
}
