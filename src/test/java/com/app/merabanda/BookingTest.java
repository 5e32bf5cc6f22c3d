/*
 * Drives the booking flow from a service's detail screen through its question screens to checkout,
 * the thank-you screen and home. Answers build up in the static list Constants.answers.
 * startBooking signs in, saves an address, opens the service and taps Book. question opens the
 * next screen and checks its title and text; refusesNoAnswer checks that a blank submit alerts,
 * stores nothing and starts nothing; book picks the first address and returns the server's alerted
 * reply.
 */
package com.app.merabanda;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.apifunctions.Api;
import com.app.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.app.merabanda.BrowseTest.category;
import static com.app.merabanda.BrowseTest.tap;
import static com.app.merabanda.BrowseTest.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppHarness {

    /** Asha, with one saved address, taps Book on Kitchen cleaning (textbox, check, radio, textarea). */
    static ServiceDetailActivity bookKitchenCleaning() throws Exception {
        return startBooking("12", "Kitchen cleaning");
    }

    /**
     * The id and name become the category given to the detail screen's intent.
     */
    static ServiceDetailActivity startBooking(String id, String name) throws Exception {
        String asha = asha().user_id;
        ShopHarness.addAddress(asha);
        final ServiceDetailActivity detail = open(ServiceDetailActivity.class, with(category(id, name)));
        // Waits until the description has loaded before tapping Book.
        waitUntil(() -> detail.tvdesc.length() > 0);
        // Drops any intents started while loading, so the peek at 744 can only see the screen the
        // Book tap opened.
        shadowOf(detail).clearNextStartedActivities();
        detail.btnsubmit.performClick();
        // peek leaves the intent queued, so a caller's next() still receives it.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return detail;
    }

    static <T extends Activity> T question(Activity from, Class<T> screen, int number, String text) {
        T question = next(from, screen);
        assertEquals("Question " + number + " of 4", BrowseTest.title(question));
        assertEquals(text, ((TextView) question.findViewById(R.id.tvquestion)).getText().toString());
        return question;
    }

    static void submit(Activity question) {
        question.findViewById(R.id.btnsubmit).performClick();
    }

    static void refusesNoAnswer(Activity question, int stored) throws Exception {
        submit(question);
        assertEquals("Kindly answer the question.", alertText());
        // stored is the count already collected; a refused submit must not change it.
        assertEquals(stored, Constants.answers.size());
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    /** Picks the first address and continues; returns the server's reply as alerted. */
    static String book(CheckoutActivity checkout) throws Exception {
        tap(BrowseTest.filled(checkout.lvdata), 0, R.id.rbselection);
        checkout.btncontinue.performClick();
        return alertText();
    }

    @Test
    public void questionsOfEveryTypeLeadThroughCheckoutToABookingListedInMyOrders() throws Exception {
        ServiceDetailActivity detail = bookKitchenCleaning();
        QuestionInputActivity q1 = question(detail, QuestionInputActivity.class, 1, "Kitchen size in sq ft?");
        refusesNoAnswer(q1, 0);
        q1.edanswer.setText("120");
        // "120" is 3 characters and 143 remain, so the limit is 146; "Mind the tiles" at 791
        // checks it again with 14 + 132.
        assertEquals("143 characters left", q1.tvcharacterleft.getText().toString());
        submit(q1);
        QuestionMultipleChoiceActivity q2 = question(q1, QuestionMultipleChoiceActivity.class, 2, "Which extras do you need?");
        refusesNoAnswer(q2, 1);
        // Row 1's checkbox is the "Fridge" option, as the answers checked at 795 show.
        tap(q2.lvdata, 1, R.id.cboption);
        submit(q2);
        QuestionSingleChoiceActivity q3 = question(q2, QuestionSingleChoiceActivity.class, 3, "Is the kitchen in use every day?");
        refusesNoAnswer(q3, 2);
        tap(q3.lvdata, 0, R.id.rboption);
        submit(q3);
        QuestionInputActivity q4 = question(q3, QuestionInputActivity.class, 4, "Any special instructions?");
        q4.edanswer.setText("Mind the tiles");
        assertEquals("132 characters left", q4.tvcharacterleft.getText().toString());
        submit(q4);

        CheckoutActivity checkout = next(q4, CheckoutActivity.class);
        // One answer per question, in the order the questions were asked.
        assertEquals(Arrays.asList("120", "Fridge", "Yes", "Mind the tiles"), Constants.answers);
        assertEquals("Your Kitchen cleaning booking #1001 has been received", book(checkout));
        ThankyouActivity thanks = next(checkout, ThankyouActivity.class);
        thanks.btnhome.performClick();
        HomeActivity home = next(thanks, HomeActivity.class);
        // Selects the menu item directly rather than through the drawer.
        home.onNavigationItemSelected(home.nav_view.getMenu().findItem(R.id.nav_my_orders));
        // The fragment is swapped in asynchronously, so the test waits for it.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyOrdersFragment);
        ListView orders = BrowseTest.filled(((MyOrdersFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).lvdata);
        assertEquals(1, orders.getAdapter().getCount());
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("Kitchen cleaning", ((TextView) row.findViewById(R.id.tvdesc)).getText().toString().trim());
        assertEquals("899.00", ((TextView) row.findViewById(R.id.tvamount)).getText().toString());
    }

    @Test
    public void answeringAnEarlierQuestionAgainReplacesItsAnswer() throws Exception {
        QuestionInputActivity q1 = next(bookKitchenCleaning(), QuestionInputActivity.class);
        q1.edanswer.setText("120");
        submit(q1);
        QuestionMultipleChoiceActivity q2 = next(q1, QuestionMultipleChoiceActivity.class);
        tap(q2.lvdata, 0, R.id.cboption);
        submit(q2);
        // Going back from question 3 returns to question 2 with its earlier choice still ticked.
        next(q2, QuestionSingleChoiceActivity.class).onBackPressed();

        // Tapping row 0 again unticks it, while rows 1 and 2 are ticked, so the answer becomes
        // "Fridge,Oven", with no space after the comma.
        tap(q2.lvdata, 0, R.id.cboption);
        tap(q2.lvdata, 1, R.id.cboption);
        tap(q2.lvdata, 2, R.id.cboption);
        submit(q2);
        QuestionSingleChoiceActivity q3 = question(q2, QuestionSingleChoiceActivity.class, 3, "Is the kitchen in use every day?");
        tap(q3.lvdata, 1, R.id.rboption);
        submit(q3);
        QuestionInputActivity q4 = next(q3, QuestionInputActivity.class);
        q4.edanswer.setText("None");
        submit(q4);

        CheckoutActivity checkout = next(q4, CheckoutActivity.class);
        // Still four entries, so answering question 2 again replaced its earlier answer instead of
        // adding a new one.
        assertEquals(Arrays.asList("120", "Fridge,Oven", "No", "None"), Constants.answers);
        assertEquals("Your Kitchen cleaning booking #1001 has been received", book(checkout));
    }

    @Test
    public void aRefusedBookingKeepsItsAnswersAndAnAddressGoneFromTheServerLeavesTheList() throws Exception {
        QuestionInputActivity q = next(startBooking("22", "Drain unblocking"), QuestionInputActivity.class);
        q.edanswer.setText("Kitchen sink");
        submit(q);
        // Kept as a controller so the checkout screen can be paused and resumed later.
        ActivityController<CheckoutActivity> controller =
                Robolectric.buildActivity(CheckoutActivity.class, shadowOf(q).getNextStartedActivity()).setup();
        CheckoutActivity checkout = controller.get();
        BrowseTest.filled(checkout.lvdata);
        final String address = checkout.addressObjects.get(0).address_id;
        // Deletes the listed address on the server while the screen still shows it.
        ApiClientTest.json(c -> c.deleteAddress(Api.deleteAddress, address));
        // The server refuses the booking with its own message.
        assertEquals("Unknown address", book(checkout));
        // A refused booking leaves the collected answers in place.
        assertEquals(Arrays.asList("Kitchen sink"), Constants.answers);

        // Resuming reloads the addresses, so the deleted one leaves the list.
        controller.pause().resume();
        HomeTest.settle();
        assertEquals(0, checkout.lvdata.getCount());
        // After a new address is saved, another resume lists it and the same answers book
        // successfully.
        ShopHarness.addAddress(checkout.userObject.user_id);
        controller.pause().resume();
        assertEquals("Your Drain unblocking booking #1002 has been received", book(checkout));
    }
}
