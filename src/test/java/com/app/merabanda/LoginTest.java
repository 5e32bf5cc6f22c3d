/*
 * Tests login: a wrong password raises an alert and stores no user. The right password stores the
 * user, opens home and records a normal login.
 */
package com.app.merabanda;

import com.app.model.UserObject;
import com.app.utils.Constants;
import com.app.utils.Global;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppHarness {

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneReachesHome() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.edusername.setText("9876543210");
        login.edpassword.setText("wrong");
        login.btnlogin.performClick();
        assertEquals("Wrong password", alertText());
        // PREF_USER stays empty after the refusal.
        assertEquals("", Global.getPreference("PREF_USER", ""));

        login.edpassword.setText("asha123");
        login.btnlogin.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !Global.getPreference("PREF_USER", "").isEmpty();
            }
        });
        next(login, HomeActivity.class);
        // A normal login is recorded in two places: the static account_type and PREF_LOGIN_TYPE,
        // which is "1".
        assertEquals(Constants.TYPE_NORMAL_LOGIN, Constants.account_type);
        assertEquals("1", Global.getPreference(Constants.PREF_LOGIN_TYPE, ""));
    }
}
