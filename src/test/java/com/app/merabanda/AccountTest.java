/*
 * Runs account flows through the real screens against the test server: a password reset by mailed
 * link, changing the password from settings, editing profile names, and verifying a new phone
 * number with a texted code. Each step clicks views and reads the resulting alert with alertText.
 * The result is then checked again by signing in or by reading the stored user from the PREF_USER
 * preference. The server's outbox supplies the mailed link and the texted codes.
 */
package com.app.merabanda;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.model.UserObject;
import com.app.utils.Constants;
import com.app.utils.Global;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppHarness {

    @Test
    public void forgottenPasswordIsResetThroughTheMailedLink() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        forgot(login, "asha@example.com");
        assertEquals("We have mailed a password reset link to asha@example.com", alertText());
        // Pulls the reset link, with its token, out of the first outbox message; find() must
        // succeed before group() can be read.
        Matcher mailed = Pattern.compile("https://shop\\.example/reset_password\\?token=\\w+").matcher(server.outbox().get(0));
        assertTrue(mailed.find());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mailed.group()));
        // Resolving through the package manager checks that the manifest routes this link to the
        // reset screen, not just that the class exists.
        ResolveInfo handler = login.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ResetPasswordActivity.class.getName(), handler.activityInfo.name);
        // setClassName pins the resolved component while the intent keeps the link's data URI.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, link.setClassName(login, handler.activityInfo.name));
        reset.ednewpassword.setText("sunrise9");
        reset.edconfirm_newpassword.setText("sunrise9");
        reset.btnsubmit.performClick();
        assertEquals("Your password has been reset, please log in", alertText());

        LoginActivity again = next(reset, LoginActivity.class);
        again.edusername.setText("asha@example.com");
        again.edpassword.setText("asha123");
        again.btnlogin.performClick();
        // The old password is refused and the new one signs in, which proves the reset took effect
        // on the server.
        assertEquals("Wrong password", alertText());
        assertEquals("1", login("asha@example.com", "sunrise9").user_id);
    }

    @Test
    public void settingsChangePasswordFollowsTheAccountType() throws Exception {
        HomeActivity home = HomeTest.home();
        HomeTest.drawer(home, R.id.nav_settings);
        SettingsFragment settings = (SettingsFragment) HomeTest.current(home);
        settings.lay_change_password.performClick();
        // next() takes the started intent off the queue, so the next() at 339 sees only the intent
        // from the second click.
        ChangePasswordActivity change = next(home, ChangePasswordActivity.class);
        // Constants.account_type is static; switching it makes the same settings row open the
        // no-change screen instead.
        Constants.account_type = Constants.TYPE_GOOGLE_LOGIN;
        settings.lay_change_password.performClick();
        next(home, NoChangePasswordActivity.class);

        // The change screen opened by the first click is still used for the actual change.
        change.ednewpassword.setText("asha456");
        change.edconfirm_newpassword.setText("asha456");
        change.btnsubmit.performClick();
        assertEquals("Password changed", alertText());
        Intent toHome = shadowOf(change).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Clears the stored user so login()'s wait, which ends when PREF_USER is non-empty,
        // detects this new sign-in.
        Global.storePreference("PREF_USER", "");
        assertEquals("1", login("9876543210", "asha456").user_id);
    }

    @Test
    public void editedNamesAreStoredAsTheServerReturnsThem() throws Exception {
        HomeActivity home = HomeTest.home();
        HomeTest.drawer(home, R.id.nav_edit_profile);
        EditProfileActivity edit = next(home, EditProfileActivity.class);
        // The form opens filled in from the signed-in user.
        assertEquals("Asha", edit.edfirstname.getText().toString());
        assertEquals("Verma", edit.edlastname.getText().toString());
        assertEquals("9876543210", edit.edmobile.getText().toString());
        edit.edfirstname.setText("Ashalata");
        edit.edlastname.setText("Rao");
        edit.btnsubmit.performClick();
        assertEquals("Profile updated", alertText());
        // The stored user is read back from its Gson JSON; name must be the first and last names
        // joined by a space.
        UserObject stored = new Gson().fromJson(Global.getPreference("PREF_USER", ""), UserObject.class);
        assertEquals("Ashalata", stored.first_name);
        assertEquals("Ashalata Rao", stored.name);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aNewNumberIsVerifiedWithTheTextedCode() throws Exception {
        HomeActivity home = HomeTest.home();
        HomeTest.drawer(home, R.id.nav_edit_phone_number);
        EditPhoneNumberActivity phone = next(home, EditPhoneNumberActivity.class);
        phone.edmobile.setText("9000000001");
        phone.btnsubmit.performClick();
        assertEquals("We have sent a code to 9000000001", alertText());
        VerifyOTPActivity verify = next(phone, VerifyOTPActivity.class);
        assertTrue(verify.tvmobile.getText().toString().contains("9000000001"));

        // A wrong code is tried first and must be refused.
        verify.edotp.setText("12345");
        verify.btnsubmit.performClick();
        assertEquals("Wrong or expired code", alertText());
        verify.tvresendotp.performClick();
        assertEquals("We have sent a new code to 9000000001", alertText());
        List<String> outbox = server.outbox();
        // Two messages: the code sent for the number change and the one sent by resend.
        assertEquals(2, outbox.size());
        String text = outbox.get(1);
        // The last six characters of the second text are taken as the code, so only the resent
        // code is used to verify.
        verify.edotp.setText(text.substring(text.length() - 6));
        verify.btnsubmit.performClick();
        assertEquals("Mobile number verified", alertText());
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asks for a reset link through the login screen's dialog. */
    static void forgot(LoginActivity login, String email) {
        login.tvforgotpassword.performClick();
        // Reaches the e-mail field through the dialog's view tree (the custom panel, its first
        // child, then that child's first child), so a change to the dialog layout breaks this
        // lookup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
