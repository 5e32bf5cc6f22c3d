/*
 * Robolectric tests of the browsing screens: the full category list, sub-categories, search and
 * service detail. Each screen is launched with a ServiceCategoryObject under the extra "object".
 * The static helpers then read the screen's title and its list rows, tap a row, and check which
 * activity the screen started and the id carried in that intent's own "object" extra. Rows are
 * read by calling the adapter's getView with no recycled view, so each read inflates a fresh row
 * rather than inspecting what is on screen. The expected names and ids are the data the harness's
 * server returns.
 */
package com.app.merabanda;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.ProductCategoryObject;
import com.app.model.ServiceCategoryObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppHarness {

    /**
     * Screens read their category from the key "object", and assertOpens reads the same key back
     * from the intents those screens send.
     */
    static Intent with(ServiceCategoryObject object) {
        return new Intent().putExtra("object", object);
    }

    /**
     * Only the id and name are set, and type is always "service"; any other field keeps its
     * default.
     */
    static ServiceCategoryObject category(String id, String name) {
        ServiceCategoryObject object = new ServiceCategoryObject();
        object.service_cat_id = id;
        object.service_cat_name = name;
        object.type = "service";
        return object;
    }

    /**
     * Casts the view with id tvtitle to TextView, so a screen without that view fails here with a
     * NullPointerException.
     */
    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvtitle)).getText().toString();
    }

    /**
     * The adapter is only set once the screen's request is answered, so callers wait here before
     * reading rows. The same list is returned so the call can be chained.
     */
    static ListView filled(final ListView list) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static List<String> rows(ListView list) throws Exception {
        List<String> names = new ArrayList<>();
        // The loop condition calls filled on every pass. Only the first pass actually waits; later
        // passes find the adapter already set.
        for (int i = 0; i < filled(list).getAdapter().getCount(); i++) {
            // getView(i, null, list) builds a new row view for position i, and its tvtitle text is
            // taken as the row's name.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvtitle)).getText().toString());
        }
        return names;
    }

    static void tap(ListView list, int row, int id) {
        // The click reaches whatever listener the adapter attached while building this fresh row.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    /** Taps a row and returns the intent the screen then sent. */
    static Intent tapRow(Activity screen, ListView list, int row) {
        // lay_main is the row's clickable container.
        tap(list, row, R.id.lay_main);
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap's intent
        // is read once. If the tap starts nothing, this returns null and assertOpens then fails.
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Object object = intent.getSerializableExtra("object");
        // Product screens carry a ProductCategoryObject and are checked by product_cat_id; any
        // other extra is cast to ServiceCategoryObject.
        assertEquals(id, object instanceof ProductCategoryObject
                ? ((ProductCategoryObject) object).product_cat_id : ((ServiceCategoryObject) object).service_cat_id);
    }

    @Test
    public void moreTileListsAllCategoriesAndEachOpensTheScreenForItsKind() throws Exception {
        AllServicesCategoryActivity all = open(AllServicesCategoryActivity.class,
                with(category("0", "More")));
        // The title shows the name passed in the extra.
        assertEquals("More", title(all));
        assertEquals(Arrays.asList("Cleaning", "Plumbing", "Electrician", "Appliance repair", "Pest control", "Groceries",
                "Cleaning supplies"), rows(all.lvdata));
        // One row of each kind is tapped. Row 0 (id 1) opens sub-categories and row 4 (id 5) opens
        // the service detail. Row 5 (id 6) opens the product-category screen and row 6 (id 7)
        // opens the product list.
        assertOpens(SubCategoryActivity.class, "1", tapRow(all, all.lvdata, 0));
        assertOpens(ServiceDetailActivity.class, "5", tapRow(all, all.lvdata, 4));
        assertOpens(ProductCategoryActivity.class, "6", tapRow(all, all.lvdata, 5));
        assertOpens(ProductListActivity.class, "7", tapRow(all, all.lvdata, 6));
    }

    @Test
    public void subCategoriesListTheChildrenOrTheServersMessage() throws Exception {
        SubCategoryActivity cleaning = open(SubCategoryActivity.class, with(category("1", "Cleaning")));
        assertEquals("Cleaning", title(cleaning));
        assertEquals(Arrays.asList("Sofa cleaning", "Kitchen cleaning", "Bathroom cleaning"), rows(cleaning.lvdata));
        assertOpens(ServiceDetailActivity.class, "11", tapRow(cleaning, cleaning.lvdata, 0));

        // a service with no children, as a home tile of one would open it
        final SubCategoryActivity pest = open(SubCategoryActivity.class, with(category("5", "Pest control")));
        // The empty message only appears once the reply arrives, so the test waits for it to
        // become visible before reading it.
        waitUntil(() -> pest.tvemptylayout.getVisibility() == View.VISIBLE);
        assertEquals("No sub-services in Pest control", pest.tvemptylayout.getText().toString());
        // When there are no children, the list is hidden rather than shown empty.
        assertEquals(View.GONE, pest.lvdata.getVisibility());
    }

    @Test
    public void searchNamesRowsByTypeOpensServicesAndShowsTheMessageForNoMatch() throws Exception {
        SubCategoryActivity from = open(SubCategoryActivity.class, with(category("1", "Cleaning")));
        // The search action on the sub-category screen's menu starts SearchActivity, which next
        // takes from the started intents.
        shadowOf(from).clickMenuItem(R.id.action_search);
        final SearchActivity search = next(from, SearchActivity.class);
        search.edsearch.setText("clean");
        search.btnsearch.performClick();
        // "clean" matches names regardless of case and returns both services and products. Row 0,
        // "Cleaning" with id 1, opens sub-categories. Row 2, "Kitchen cleaning" with id 12, opens
        // the detail screen.
        assertEquals(Arrays.asList("Cleaning", "Sofa cleaning", "Kitchen cleaning", "Bathroom cleaning", "Cleaning supplies",
                "Floor cleaner 1 L"), rows(search.lvdata));
        assertOpens(SubCategoryActivity.class, "1", tapRow(search, search.lvdata, 0));
        assertOpens(ServiceDetailActivity.class, "12", tapRow(search, search.lvdata, 2));

        // A second search on the same screen replaces the rows; with no match, the list is hidden
        // and the message quotes the query.
        search.edsearch.setText("zzz");
        search.btnsearch.performClick();
        waitUntil(() -> search.tvemptylayout.getVisibility() == View.VISIBLE);
        assertEquals("Nothing matches \"zzz\"", search.tvemptylayout.getText().toString());
        assertEquals(View.GONE, search.lvdata.getVisibility());
    }

    @Test
    public void serviceDetailShowsItsAdvantagesOnceAfterEveryResumeAndCuesTheVideo() throws Exception {
        // A controller is built instead of calling open, so the test can pause and resume this
        // same instance later.
        ActivityController<ServiceDetailActivity> controller = Robolectric.buildActivity(ServiceDetailActivity.class,
                with(category("11", "Sofa cleaning"))).setup();
        final ServiceDetailActivity detail = controller.get();
        String description = "Shampoo and vacuum cleaning of fabric and leather sofas at your home.";
        waitUntil(() -> detail.tvdesc.getText().toString().equals(description));
        assertEquals("Sofa cleaning", title(detail));
        ViewGroup player = (ViewGroup) detail.findViewById(R.id.youtube_view);
        // The first child of the youtube_view container is a TextView whose text starts with the
        // play sign U+25B6.
        assertEquals("\u25B6 Sofa0Clean1", ((TextView) player.getChildAt(0)).getText().toString());

        // Clearing the description lets the next wait tell that the details were loaded again
        // after the resume.
        detail.tvdesc.setText("");
        controller.pause().resume();
        waitUntil(() -> detail.tvdesc.getText().toString().equals(description));
        List<String> advantages = new ArrayList<>();
        for (int i = 0; i < detail.lay_advantages.getChildCount(); i++) {
            advantages.add(((TextView) detail.lay_advantages.getChildAt(i).findViewById(R.id.tvadvantages)).getText().toString());
        }
        // Exactly three rows remain after a pause and resume, so reloading replaces the advantages
        // instead of appending to them.
        assertEquals(Arrays.asList("Trained staff", "Safe shampoos", "Dries in 4 hours"), advantages);
    }
}
