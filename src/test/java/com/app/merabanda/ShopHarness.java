/*
 * Static helpers for the Robolectric shop, order and address tests. api() posts URL-encoded forms
 * straight to the test server, so a test can seed state or check it without the UI. groceries()
 * and category() build the objects that activities receive as their "object" extra. row(), text()
 * and confirm() read list rows, text views and dialogs. chooseAndContinue() and drawer() drive
 * multi-step screens and wait for asynchronous loading before they return.
 */
package com.app.merabanda;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.ProductCategoryObject;
import com.app.model.ServiceCategoryObject;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the shop, order and address tests. */
public abstract class ShopHarness extends AppHarness {

    /** Posts a form straight to the server, to set up or read its state. */
    static JSONObject api(String endpoint, String... keysAndValues) throws Exception {
        // Builds "k1=v1&k2=v2" from alternating keys and values, so api("viewCart.php", "userid",
        // "1000") sends "userid=1000". An odd argument count throws ArrayIndexOutOfBoundsException
        // at i + 1.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        // Writing to the output stream below turns the request into a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The "\A" delimiter makes Scanner return the whole response as one token. The response
        // must therefore be a single JSON object, or the JSONObject constructor throws.
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    static void addAddress(String userId) throws Exception {
        api("setAddress.php", "userid", userId, "building", "12 Lake View", "street", "MG Road", "landmark", "Near park",
                "city", "Pune", "state", "Maharashtra", "pin", "411001", "mobile", "9876543210");
    }

    /** The home tile of the Groceries product node. */
    static ServiceCategoryObject groceries() {
        ServiceCategoryObject object = new ServiceCategoryObject();
        object.service_cat_id = "6";
        object.service_cat_name = "Groceries";
        object.type = "product";
        return object;
    }

    static ProductCategoryObject category(String id, String name) {
        ProductCategoryObject object = new ProductCategoryObject();
        object.product_cat_id = id;
        object.product_cat_name = name;
        return object;
    }

    /**
     * A null convertView makes the adapter inflate a fresh row on every call, so a view fetched
     * earlier does not reflect later changes and callers must fetch the row again.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Answers Yes to the confirmation dialog showing the given question. */
    static void confirm(String question) {
        // Asserts the dialog's message before clicking Yes. Idling the main looper then runs the
        // callbacks the click posted before the test goes on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Months and days carry no leading zero, so 5 March 2024 gives "2024-3-5".
     */
    static String unpadded(DateTime day) {
        return day.getYear() + "-" + day.getMonthOfYear() + "-" + day.getDayOfMonth();
    }

    static void pickSlot(OrderSummaryStepOneActivity one, int slot) {
        // Clicks the list item at index slot, passing slot as both position and id.
        one.btnselecttime.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, slot, slot);
    }

    /** On step one: taps a day cell, the second time slot and the first address, then Continue. */
    static DateTime chooseAndContinue(final OrderSummaryStepOneActivity one, int dayCell) throws Exception {
        // Waits for one.adapter to be set before touching the picker; its day cells are children
        // of the picker's first child.
        waitUntil(() -> one.adapter != null);
        ((ViewGroup) one.picker.getChildAt(0)).getChildAt(dayCell).performClick();
        pickSlot(one, 1);
        row(one.lvdata, 0).findViewById(R.id.rbselection).performClick();
        one.btncontinue.performClick();
        // Returns the current time plus dayCell days, so cell 0 stands for today.
        return new DateTime().plusDays(dayCell);
    }

    /** Opens a drawer item's fragment and waits for its list or its empty message. */
    static <T extends Fragment> T drawer(final HomeActivity home, int item, final Class<T> type) throws Exception {
        home.onNavigationItemSelected(home.nav_view.getMenu().findItem(item));
        waitUntil(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The && short-circuits on the type check, so the lookups below only run once the
            // requested fragment is in content_frame. The wait ends when the list has an adapter
            // or the empty message has text.
            return type.isInstance(f) && (((ListView) f.getView().findViewById(R.id.lvdata)).getAdapter() != null
                    || text(f.getView(), R.id.tvemptylayout).length() > 0);
        });
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }
}
