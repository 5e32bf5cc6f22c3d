/*
 * Tests of the home screen after sign-in: tiles, list rows, the auto-advancing slider, drawer
 * navigation, logout and referral sharing. home() signs Asha in, opens HomeActivity and calls
 * settle(), which waits until no progress dialog is showing, so replies land before the next step
 * swaps fragments. drawer() fires a navigation menu item and settles the same way. current() reads
 * whichever fragment sits in content_frame. shownDot reads the indicator's private page field by
 * reflection, so a rename of that field breaks it.
 */
package com.app.merabanda;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.app.customui.CirclePageIndicator;
import com.app.utils.Constants;
import com.app.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {

    @Test
    public void homeShowsTilesRowsSliderAndTheDevicesUserPoints() throws Exception {
        // The instance-id service is started and its status field is awaited before home opens.
        final MyFirebaseInstanceIDService push = Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        waitUntil(() -> push.status);
        HomeActivity home = home();
        assertEquals("120 Merabanda Points", home.tvmerabandapoints.getText().toString());

        ChooseServiceFragment choose = (ChooseServiceFragment) current(home);
        assertTiles(choose, "Cleaning", "Plumbing", "Electrician", "Appliance repair", "Groceries", "More");
        ListView rows = choose.lvdata;
        String[] rowNames = {"Cleaning", "Plumbing", "Appliance repair"};
        // The adapter has one item more than the named rows, and position 0 is not a named row.
        // Titles are therefore read from i + 1; with three names the count is 4.
        assertEquals(1 + rowNames.length, rows.getAdapter().getCount());
        for (int i = 0; i < rowNames.length; i++) {
            TextView title = (TextView) rows.getAdapter().getView(i + 1, null, rows).findViewById(R.id.tvtitle);
            assertEquals(rowNames[i], title.getText().toString());
        }

        assertEquals(4, choose.vpPopularproducts.getAdapter().getCount());
        for (int turn = 1; turn <= 4; turn++) {
            // Each 7 seconds of main-looper time moves the slider one page, and the pager wraps
            // after its 4 pages. At turn 4, 4 % 4 = 0 brings it back to the first page, and the
            // indicator's dot must follow.
            shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
            assertEquals(turn % 4, choose.vpPopularproducts.getCurrentItem());
            assertEquals(turn % 4, shownDot(choose.mIndicator));
        }
    }

    @Test
    public void moreThanNinePopularServicesFillTheTilesWithMoreLastAndHomeGoesOnLoading() throws Exception {
        // Ten popular ids are served, but only nine tiles exist and the ninth is always More. The
        // tiles therefore show ids 1 to 7 and 11, and ids 12 and 13 get no tile.
        server.popular("1", "2", "3", "4", "5", "6", "7", "11", "12", "13");
        HomeActivity home = home();
        ChooseServiceFragment choose = (ChooseServiceFragment) current(home);
        assertTiles(choose, "Cleaning", "Plumbing", "Electrician", "Appliance repair", "Pest control", "Groceries",
                "Cleaning supplies", "Sofa cleaning", "More");
        assertEquals(4, choose.vpPopularproducts.getAdapter().getCount());
        // The ninth tile, More, opens the full category list.
        choose.layservice9.performClick();
        assertEquals(AllServicesCategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsShowTheirFragmentsAndOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        Fragment first = current(home);
        // Each pair is a menu id and the fragment class it shows. Home is last, so the loop ends
        // back on ChooseServiceFragment.
        Object[][] items = {{R.id.nav_my_orders, MyOrdersFragment.class}, {R.id.nav_my_addresses, MyAddressFragment.class},
                {R.id.nav_refer_friends, ReferFriendsFragment.class}, {R.id.nav_settings, SettingsFragment.class},
                {R.id.nav_privacy_policy, PrivacyPolicyFragment.class}, {R.id.nav_home, ChooseServiceFragment.class}};
        for (Object[] item : items) {
            drawer(home, (Integer) item[0]);
            assertEquals(item[1], current(home).getClass());
            // The toolbar title is set to the selected menu item's title.
            assertEquals(home.nav_view.getMenu().findItem((Integer) item[0]).getTitle(), home.tvtitle.getText());
            if (item[1] == PrivacyPolicyFragment.class) {
                assertEquals("http://shop.example/privacy_policy",
                        shadowOf(((PrivacyPolicyFragment) current(home)).webView).getLastLoadedUrl());
            }
        }
        // Going back home builds a new ChooseServiceFragment rather than reusing the first one.
        assertNotSame(first, current(home));

        // These items start activities instead of swapping the fragment in content_frame.
        Object[][] screens = {{R.id.nav_points, PointsActivity.class}, {R.id.nav_edit_profile, EditProfileActivity.class},
                {R.id.nav_edit_phone_number, EditPhoneNumberActivity.class}};
        for (Object[] screen : screens) {
            drawer(home, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_logout);
        // Logout clears PREF_USER and also the login type.
        waitUntil(() -> Global.getPreference("PREF_USER", "").isEmpty());
        assertEquals("", Global.getPreference(Constants.PREF_LOGIN_TYPE, ""));
        LoginActivity login = next(home, LoginActivity.class);
        // The login screen that opens is not itself finishing.
        assertFalse(login.isFinishing());
    }

    @Test
    public void referFriendsSharesTheCodeThroughEachChannel() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.nav_refer_friends);
        ReferFriendsFragment refer = (ReferFriendsFragment) current(home);
        assertEquals("ASHA50", refer.tvreferralcode.getText().toString());
        String link = Global.getPreference(Constants.PREF_APP_URL, "");

        // Twitter copies the share text to the clipboard and shows an alert before opening the
        // tweet URL, which ends with the code.
        Intent tweet = share(home, refer, R.id.tvtwitter);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("Merabanda Points - ASHA50"));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The alert is the second-newest shown dialog, because another dialog is shown after it.
        TextView alert = (TextView) shown.get(shown.size() - 2).findViewById(android.R.id.message);
        assertEquals("Share text copied to clipboard.", alert.getText().toString());
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getDataString().endsWith("ASHA50"));

        Intent sms = share(home, refer, R.id.tvsms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The message carries the code, a newline and a space, then the app link stored in
        // preferences.
        assertTrue(sms.getStringExtra("sms_body").contains("ASHA50\n " + link));

        // Other apps get a plain-text ACTION_SEND wrapped in a chooser.
        Intent chooser = share(home, refer, R.id.tvother);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA50\n " + link));

        assertEquals("com.facebook.FacebookActivity", share(home, refer, R.id.tvfacebook).getComponent().getClassName());
    }

    /** Signs Asha in and opens home once its requests are answered. */
    static HomeActivity home() throws Exception {
        asha();
        HomeActivity home = open(HomeActivity.class, null);
        // Settling before returning means each test starts with the home requests already
        // answered.
        settle();
        return home;
    }

    static void drawer(HomeActivity home, int item) throws Exception {
        // performIdentifierAction with flags 0 runs the item's selection handler just as a tap
        // would.
        home.nav_view.getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Waits until the screen's requests are answered, so no reply reaches a replaced fragment. */
    static void settle() throws Exception {
        waitUntil(() -> {
            // A null latest dialog also passes, because instanceof is false for null.
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog) || !latest.isShowing();
        });
    }

    /** The home tiles, in order, show the given names. */
    static void assertTiles(ChooseServiceFragment choose, String... names) {
        // Only the first names.length tiles are checked; passing more than nine names throws
        // ArrayIndexOutOfBoundsException.
        TextView[] tiles = {choose.tvservice1, choose.tvservice2, choose.tvservice3, choose.tvservice4, choose.tvservice5,
                choose.tvservice6, choose.tvservice7, choose.tvservice8, choose.tvservice9};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tiles[i].getText().toString());
        }
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Intent share(HomeActivity home, ReferFriendsFragment refer, int channel) {
        // The invite dialog is opened afresh for each channel, and the channel's view is clicked
        // in the newest dialog.
        refer.btninvitefriends.performClick();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static int shownDot(CirclePageIndicator indicator) throws Exception {
        Field page = CirclePageIndicator.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        return page.getInt(indicator);
    }
}
