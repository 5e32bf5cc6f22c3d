/*
 * Tests the saved-address screens: field-by-field checks on the add form, the list refreshing on
 * return, an edit form opened prefilled, and delete. HomeActivity is held in an ActivityController
 * so it can be paused and stopped while a child screen runs. Restarting and resuming it afterwards
 * is when the list is expected to show the change.
 */
package com.app.merabanda;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.app.model.UserObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends ShopHarness {

    @Test
    public void addFormChecksEachFieldAndTheNewAddressIsListedOnReturn() throws Exception {
        // Signs in so the home screen has a user whose addresses it lists.
        asha();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        final MyAddressFragment mine = drawer(home.get(), R.id.nav_my_addresses, MyAddressFragment.class);
        assertEquals("No saved addresses", mine.tvemptylayout.getText().toString());
        mine.btnaddnewaddress.performClick();
        // Moves home into the background the way a screen opening on top would; the restart at 449
        // brings it back.
        home.pause().stop();

        AddAnAddressActivity add = next(home.get(), AddAnAddressActivity.class);
        // The layouts, fields, error strings and values are parallel arrays in the order the form
        // checks its fields.
        TextInputLayout[] layouts = {add.input_layout_building, add.input_layout_street, add.input_layout_landmark,
                add.input_layout_city, add.input_layout_state, add.input_layout_pin, add.input_layout_mobile};
        EditText[] fields = {add.edbuilding, add.edstreet, add.edlandmark, add.edcity, add.edstate, add.edpin, add.edmobile};
        int[] errors = {R.string.err_msg_building, R.string.err_msg_street, R.string.err_msg_landmark, R.string.err_msg_city,
                R.string.err_msg_state, R.string.err_msg_pin, R.string.err_msg_mobile};
        // The five-digit mobile fills the field but must fail the separate valid-mobile check at
        // 441.
        String[] values = {"12 Lake View", "MG Road", "Near park", "Pune", "Maharashtra", "411001", "98765"};
        // On pass i, fields 0 to i-1 are filled, so the form must stop at field i; for example,
        // pass 0 expects the building error and pass 6 the mobile error.
        for (int i = 0; i < fields.length; i++) {
            add.btnsubmit.performClick();
            // String.valueOf turns a missing error into "null", so a failure shows a readable
            // mismatch.
            assertEquals(add.getString(errors[i]), String.valueOf(layouts[i].getError()));
            fields[i].setText(values[i]);
        }
        add.btnsubmit.performClick();
        assertEquals(add.getString(R.string.err_msg_valid_mobile), String.valueOf(add.input_layout_mobile.getError()));
        add.edmobile.setText("9876543210");
        add.btnsubmit.performClick();
        assertEquals("Address added", alertText());
        assertTrue(add.isFinishing());

        // The server takes an empty landmark or a short mobile, so one row proves the refused submits sent nothing.
        home.restart().resume();
        // The adapter appears only once the reload reply has reached the fragment.
        waitUntil(() -> mine.adapter != null);
        assertEquals(1, mine.lvdata.getAdapter().getCount());
        assertEquals("12 Lake View", text(row(mine.lvdata, 0), R.id.tvaddressline1));
    }

    @Test
    public void editOpensPrefilledAndChangesTheRowThenDeleteRemovesIt() throws Exception {
        UserObject asha = asha();
        // Saves an address on the server before home opens, so the list starts with one row.
        addAddress(asha.user_id);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        final MyAddressFragment mine = drawer(home.get(), R.id.nav_my_addresses, MyAddressFragment.class);
        // Opens the edit form from the first row's edit button.
        row(mine.lvdata, 0).findViewById(R.id.ibedit).performClick();
        home.pause().stop();

        EditAnAddressActivity edit = next(home.get(), EditAnAddressActivity.class);
        assertEquals("12 Lake View", edit.edbuilding.getText().toString());
        assertEquals("411001", edit.edpin.getText().toString());
        assertEquals(asha.mobile, edit.edmobile.getText().toString());
        edit.edstreet.setText("FC Road");
        edit.btnsubmit.performClick();
        assertEquals("Address updated", alertText());
        home.restart().resume();
        // Waits for the second address line of row 0 to show the new street after home resumes.
        waitUntil(() -> text(row(mine.lvdata, 0), R.id.tvaddressline2).equals("FC Road"));

        row(mine.lvdata, 0).findViewById(R.id.ibdelete).performClick();
        // Accepts the confirmation dialog that carries this text.
        confirm("Do you want to delete this address?");
        waitUntil(() -> mine.lvdata.getAdapter().getCount() == 0);
        // Checks the server as well as the screen: it has no addresses left for this user.
        assertEquals("No saved addresses", api("getAddress.php", "userid", asha.user_id).getString("message"));
    }
}
