/*
 * Checkout tests on top of ShopHarness, which reaches the server directly through api() both to
 * seed carts and addresses and to read results back. An order goes from the cart or product list,
 * to step one (date, slot and address), to step two (payment, promo code or points), then to the
 * thank-you screen. The tests then check My Orders, the points history and the emptied cart. They
 * also check the refusals each step gives for missing, past or deleted choices.
 */
package com.app.merabanda;

import android.content.Intent;
import android.view.View;

import com.app.model.UserObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopHarness {

    @Test
    public void cartOrderWithAPromoCodeIsListedInMyOrdersAndEmptiesTheCart() throws Exception {
        UserObject asha = asha();
        // The cart holds two of product 101 and one of 103, which step two totals as 390.0.
        api("addToCart.php", "userid", asha.user_id, "product_quantity[101]", "2", "product_quantity[103]", "1");
        addAddress(asha.user_id);
        assertEquals("No orders yet", text(drawer(open(HomeActivity.class, null), R.id.nav_my_orders, MyOrdersFragment.class).getView(), R.id.tvemptylayout));

        final MyCartActivity cart = open(MyCartActivity.class, null);
        waitUntil(() -> cart.adapter != null);
        cart.btnsubmit.performClick();
        OrderSummaryStepOneActivity one = next(cart, OrderSummaryStepOneActivity.class);
        // Slot index 1 is the one shown as 11:00 AM to 01:00 PM; the chosen day comes back for the
        // date check.
        DateTime day = chooseAndContinue(one, 1);
        OrderSummaryStepTwoActivity two = next(one, OrderSummaryStepTwoActivity.class);
        assertEquals("390.0", two.tvtotal.getText().toString());
        assertEquals("12 Lake View MG Road\nNear park\nPune\nMaharashtra", two.tvaddress.getText().toString());
        assertEquals(unpadded(day) + " 11:00 AM to 01:00 PM", two.btnselecteddatetime.getText().toString());

        // The cash button is found by id from the root view of step two.
        two.tvtotal.getRootView().findViewById(R.id.rbcash).performClick();
        two.rbpromocode.performClick();
        two.edpromocode.setText("BOGUS");
        two.btnapply.performClick();
        // An invalid code is refused with an alert naming it, and the screen stays usable for a
        // second code.
        assertEquals("Invalid promo code BOGUS", alertText());
        two.edpromocode.setText("WELCOME10");
        two.btnapply.performClick();
        assertEquals("Promo code applied: 10% off", alertText());
        assertEquals("Applied", two.btnapply.getText().toString());
        two.btnsubmit.performClick();
        // 10% off 390 is 39, so 351.00 is due.
        assertEquals("Order #1001 placed, amount to pay 351.00", alertText());

        ThankyouActivity thanks = next(two, ThankyouActivity.class);
        thanks.btnhome.performClick();
        assertTrue(thanks.isFinishing());
        // peek leaves the intent queued, so next can still start HomeActivity from it.
        Intent toHome = shadowOf(thanks).peekNextStartedActivity();
        // assertEquals requires exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toHome.getFlags());
        HomeActivity home = next(thanks, HomeActivity.class);
        MyOrdersFragment orders = drawer(home, R.id.nav_my_orders, MyOrdersFragment.class);
        assertEquals(1, orders.lvdata.getAdapter().getCount());
        assertEquals("351.00", text(row(orders.lvdata, 0), R.id.tvamount));
        // The server stores the payment type as "cash".
        assertEquals("cash", api("myOrders.php", "userid", asha.user_id).getJSONArray("items").getJSONObject(0).getString("payment_type"));

        shadowOf(home).clickMenuItem(R.id.action_my_cart);
        final MyCartActivity emptied = next(home, MyCartActivity.class);
        // The cart's message is set only when the reply arrives, so the test waits for it.
        waitUntil(() -> !emptied.message.isEmpty());
        assertEquals("Your cart is empty", emptied.tvemptylayout.getText().toString());
    }

    @Test
    public void directOrderPaidWithPointsLowersTheBalanceInPoints() throws Exception {
        addAddress(asha().user_id);
        // A direct order starts from the product list of category 62 instead of the cart.
        final ProductListActivity list = open(ProductListActivity.class, new Intent().putExtra("object", category("62", "Oil")));
        waitUntil(() -> list.adapter != null);
        row(list.lvdata, 0).findViewById(R.id.cbselection).performClick();
        list.btncontinue.performClick();
        OrderSummaryStepOneActivity one = next(list, OrderSummaryStepOneActivity.class);
        chooseAndContinue(one, 0);
        OrderSummaryStepTwoActivity two = next(one, OrderSummaryStepTwoActivity.class);
        assertEquals("120 - Merabanda Points", two.tvpoints.getText().toString());
        two.rbpoint.performClick();
        two.btnsubmit.performClick();
        // Choosing points alone is refused; a payment type is still required.
        assertEquals("Please select a payment type.", alertText());
        two.tvtotal.getRootView().findViewById(R.id.rbcredit).performClick();
        two.btnsubmit.performClick();
        assertEquals("Order #1001 placed, amount to pay 30.00", alertText());
        next(two, ThankyouActivity.class);

        final PointsActivity points = open(PointsActivity.class, null);
        waitUntil(() -> points.adapter != null);
        // The balance drops from 120 to 0. The history lists three entries with the newest first:
        // the redemption at row 0 and the welcome bonus at row 2.
        assertEquals("0", points.tvpoints.getText().toString());
        assertEquals(3, points.lvdata.getAdapter().getCount());
        View latest = row(points.lvdata, 0);
        assertEquals("-120", text(latest, R.id.tvpoints));
        assertEquals("Redeemed on order #1001", text(latest, R.id.tvdesc));
        assertEquals("Welcome bonus", text(row(points.lvdata, 2), R.id.tvdesc));
    }

    @Test
    public void stepOneRefusesMissingOrPastChoicesAndStepTwoAnEmptyOrder() throws Exception {
        UserObject asha = asha();
        api("addToCart.php", "userid", asha.user_id, "product_quantity[101]", "1");
        final MyCartActivity cart = open(MyCartActivity.class, null);
        waitUntil(() -> cart.adapter != null);
        cart.btnsubmit.performClick();
        // Step one is built from the intent the cart started, through a controller, so it can be
        // paused and resumed to reload addresses.
        ActivityController<OrderSummaryStepOneActivity> controller =
                Robolectric.buildActivity(OrderSummaryStepOneActivity.class, shadowOf(cart).getNextStartedActivity()).setup();
        final OrderSummaryStepOneActivity one = controller.get();
        waitUntil(() -> one.message.equals("No saved addresses"));

        one.btncontinue.performClick();
        assertEquals("Please select a date.", alertText());
        // A past date is refused, and selected_date falls back to today in unpadded form.
        one.picker.setDate(new DateTime().minusDays(1));
        assertEquals("Please select today or a future date.", alertText());
        assertEquals(unpadded(new DateTime()), one.selected_date);
        one.btncontinue.performClick();
        assertEquals("Please select a time slot.", alertText());
        pickSlot(one, 0);
        one.btncontinue.performClick();
        assertEquals("Please select an address.", alertText());

        addAddress(asha.user_id);
        // Resuming reloads the address list, but nothing is selected yet, so continuing is still
        // refused.
        controller.pause().resume();
        waitUntil(() -> one.adapter != null);
        one.btncontinue.performClick();
        assertEquals("Please select an address.", alertText());
        row(one.lvdata, 0).findViewById(R.id.rbselection).performClick();
        // After the selected address is deleted on the server and the screen resumes, the
        // selection is gone along with it.
        api("deleteAddress.php", "addressid", one.addressObjects.get(0).address_id);
        controller.pause().resume();
        waitUntil(() -> one.message.equals("No saved addresses"));
        one.btncontinue.performClick();
        assertEquals("Please select an address.", alertText());

        addAddress(asha.user_id);
        controller.pause().resume();
        waitUntil(() -> one.adapter != null);
        row(one.lvdata, 0).findViewById(R.id.rbselection).performClick();
        one.btncontinue.performClick();

        OrderSummaryStepTwoActivity two = next(one, OrderSummaryStepTwoActivity.class);
        row(two.lvdata, 0).findViewById(R.id.tvremove).performClick();
        // Removing the only item asks for confirmation; the total becomes 0.0 and the order is
        // refused.
        confirm("Do you want to delete this item?");
        assertEquals("0.0", two.tvtotal.getText().toString());
        two.btnsubmit.performClick();
        assertEquals("No product to proceed.", alertText());
    }
}
