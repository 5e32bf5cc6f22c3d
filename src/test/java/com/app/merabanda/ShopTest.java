/*
 * UI tests for product browsing, adding products to the cart and removing them. Each test opens an
 * activity with an intent extra and waits until its adapter is set. It then clicks widgets in rows
 * fetched fresh through row(), and checks the result both on screen and on the server through
 * api().
 */
package com.app.merabanda;

import android.content.Intent;
import android.view.View;

import com.app.model.UserObject;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends ShopHarness {

    @Test
    public void productTileListsChildCategoriesAndATapOpensTheProductList() throws Exception {
        final ProductCategoryActivity categories = open(ProductCategoryActivity.class, new Intent().putExtra("object", groceries()));
        waitUntil(() -> categories.adapter != null);
        // The Groceries node has three child categories, and the second row is "Oil".
        assertEquals(3, categories.lvdata.getAdapter().getCount());
        View oil = row(categories.lvdata, 1);
        assertEquals("Oil", text(oil, R.id.tvtitle));

        // Tapping the row's main layout opens the product list, whose toolbar carries the tapped
        // category's name.
        oil.findViewById(R.id.lay_main).performClick();
        final ProductListActivity list = next(categories, ProductListActivity.class);
        assertEquals("Oil", text(list.findViewById(R.id.toolbar), R.id.tvtitle));
        waitUntil(() -> list.adapter != null);
        assertEquals("Sunflower oil 1 L", text(row(list.lvdata, 0), R.id.tvtitle));
    }

    @Test
    public void checkedProductsWithTheirQuantitiesGoToTheCart() throws Exception {
        UserObject asha = asha();
        final ProductListActivity list = open(ProductListActivity.class, new Intent().putExtra("object", category("61", "Rice")));
        waitUntil(() -> list.adapter != null);
        // With nothing checked, Add to cart only shows an alert. Pressing plus on an unchecked row
        // shows a different alert and leaves the quantity unchanged.
        list.btnaddtocart.performClick();
        assertEquals("Please select a product.", alertText());
        View basmati = row(list.lvdata, 0);
        assertEquals("Basmati rice 1 kg", text(basmati, R.id.tvtitle));
        basmati.findViewById(R.id.tvplus).performClick();
        assertEquals("Kindly select the product first.", alertText());

        basmati.findViewById(R.id.cbselection).performClick();
        // After the row is checked, plus raises the first product to quantity 2; the second
        // product is checked at quantity 1.
        basmati.findViewById(R.id.tvplus).performClick();
        row(list.lvdata, 1).findViewById(R.id.cbselection).performClick();
        // Rows are fetched again because an earlier View from row() does not show the new amounts.
        assertEquals("240.0", text(row(list.lvdata, 0), R.id.tvamount));
        assertEquals("380.0", text(row(list.lvdata, 1), R.id.tvamount));
        assertEquals("380.0", list.adapter.getCheckedItems().get(1).product_total_price);
        assertEquals(View.VISIBLE, row(list.lvdata, 1).findViewById(R.id.lay_quantity).getVisibility());
        // Unchecking hides the quantity controls and resets the line total to "0.0". The row is
        // then checked again so that it is still sent at quantity 1.
        row(list.lvdata, 1).findViewById(R.id.cbselection).performClick();
        assertEquals(View.GONE, row(list.lvdata, 1).findViewById(R.id.lay_quantity).getVisibility());
        assertEquals("0.0", list.adapter.getItem(1).product_total_price);
        row(list.lvdata, 1).findViewById(R.id.cbselection).performClick();
        list.btnaddtocart.performClick();
        assertEquals("Added to your cart", alertText());

        // The server keeps cart lines in the order they were added, so product 101 at quantity 2
        // comes first and 102 at quantity 1 second.
        JSONArray cart = api("viewCart.php", "userid", asha.user_id).getJSONArray("items");
        assertEquals(2, cart.length());
        assertEquals("101 2", cart.getJSONObject(0).getString("product_id") + " " + cart.getJSONObject(0).getString("product_quantity"));
        assertEquals("102 1", cart.getJSONObject(1).getString("product_id") + " " + cart.getJSONObject(1).getString("product_quantity"));
    }

    @Test
    public void cartFromTheMenuListsRowsAndRemovesOneOnTheServer() throws Exception {
        UserObject asha = asha();
        // Seeds the cart directly with product_quantity[id] fields, bypassing the UI.
        api("addToCart.php", "userid", asha.user_id, "product_quantity[101]", "2", "product_quantity[105]", "1");
        ProductCategoryActivity categories = open(ProductCategoryActivity.class, new Intent().putExtra("object", groceries()));
        shadowOf(categories).clickMenuItem(R.id.action_my_cart);
        final MyCartActivity cart = next(categories, MyCartActivity.class);
        waitUntil(() -> cart.adapter != null);
        assertEquals(2, cart.lvdata.getAdapter().getCount());
        View rice = row(cart.lvdata, 0);
        assertEquals("Rice", text(rice, R.id.tvtitle));
        // The row title is "Rice", and 240.0 is the line total for quantity 2.
        assertEquals("240.0", text(rice, R.id.tvamount));

        // Removing asks for confirmation. After Yes, the list drops the row and the server keeps
        // only product 105.
        rice.findViewById(R.id.tvremove).performClick();
        confirm("Do you want to delete this item?");
        assertEquals("Removed from your cart", alertText());
        assertEquals(1, cart.lvdata.getAdapter().getCount());
        assertEquals("Pulses", text(row(cart.lvdata, 0), R.id.tvtitle));
        JSONArray left = api("viewCart.php", "userid", asha.user_id).getJSONArray("items");
        assertEquals(1, left.length());
        assertEquals("105", left.getJSONObject(0).getString("product_id"));
    }
}
