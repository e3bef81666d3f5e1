/*
 * Exercises the menu screens against the test server. In the categories grid the first delivery
 * category heads the screen and the second fills a large tile ahead of the grid. The products
 * pager has one tab per category. Which products are listed depends on the DataModel pickup flag,
 * and tapping add updates the cart bar's count and total. The bar's order button starts the
 * delivery or the pickup checkout according to the same flag. The category list is cleared before
 * reopening, so the pickup listing shows the takeaway categories instead of the four delivery
 * ones.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daltelor.kfc.controllers.CategoriesListing;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.controllers.OrderForPickupActivity;
import com.daltelor.kfc.controllers.ProductsListing;
import com.daltelor.kfc.fragments.ProductFragment;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The categories grid and the products by category with the cart bar. */
public class MenuTest extends AppHarness {

    @Test
    public void categoriesShowTheOfferHeaderTheLargeTileAndTheGrid() {
        fetchApiKey();
        CategoriesListing listing = open(CategoriesListing.class, null);
        GridView grid = listing.findViewById(R.id.grid_categories);
        // The grid's adapter appearing marks that the categories have loaded.
        waitFor(() -> grid.getAdapter() != null);
        // Four delivery categories: the first heads the screen, the second (an even count) is the large tile.
        assertEquals("Piletina", ((TextView) listing.findViewById(R.id.category_special_offer).findViewById(R.id.category_header_label)).getText().toString());
        View large = listing.findViewById(R.id.category_item_large);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals("Burgeri", ((TextView) large.findViewById(R.id.category_header_label)).getText().toString());
        // Four categories minus the header and the large tile leaves two in the grid.
        assertEquals(2, grid.getAdapter().getCount());

        // Grid position 1 is the fourth category, because the first two are taken by the header
        // and the tile. The listing receives it as the category extra.
        grid.performItemClick(null, 1, 1);
        Intent products = nextStarted(listing);
        assertEquals(ProductsListing.class.getName(), products.getComponent().getClassName());
        assertEquals("Pića", products.<Category>getParcelableExtra("category").getName());

        // The delivery check ends the screen's blocking dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void productsOfTheChosenTypeGoIntoTheCartAndTheBarOpensItsCheckout() {
        fetchApiKey();
        ProductsListing listing = open(ProductsListing.class, null);
        ViewPager pager = listing.findViewById(R.id.pager_products);
        waitFor(() -> pager.getAdapter() != null);
        // Four tabs, one per delivery category.
        assertEquals(4, pager.getAdapter().getCount());
        // Chicken for delivery has no takeaway-only bucket; burgers lose the gift priced 0.
        assertEquals(List.of("Pileća krilca", "Pileći batak"), names(listing, "Piletina"));
        assertEquals(List.of("Klasik burger", "Ljuti burger"), names(listing, "Burgeri"));

        // The add button of the first chicken row is tapped twice. Rows are rebuilt through
        // getView, so each tap goes through a fresh row's listener.
        ListView chicken = productFragment(listing, "Piletina").getListView();
        chicken.getAdapter().getView(0, null, chicken).findViewById(R.id.btn_add).performClick();
        chicken.getAdapter().getView(0, null, chicken).findViewById(R.id.btn_add).performClick();
        TextView bar = listing.findViewById(R.id.shopping_cart_text);
        // Two of the first item give a count of 2, and the total of 840 means each costs 420.
        assertEquals(context.getString(R.string.txt_shopping_cart) + " (2) = 840 RSD", bar.getText().toString());
        listing.findViewById(R.id.shopping_cart_btn_order).performClick();
        // In delivery mode the bar starts the delivery checkout.
        assertEquals(OrderActivity.class.getName(), nextStarted(listing).getComponent().getClassName());

        // Pickup: the categories offered for takeaway, opened at the given category's tab.
        Category burgers = DataModel.getObject().getCategoryList().get(1);
        DataModel.getObject().setPickup(true);
        DataModel.getObject().setCategoryList(null);
        listing = open(ProductsListing.class, new Intent(context, ProductsListing.class).putExtra("category", burgers));
        ViewPager pickupPager = listing.findViewById(R.id.pager_products);
        waitFor(() -> pickupPager.getAdapter() != null);
        // Three takeaway categories. The pager opens on the burgers tab at index 1, and chicken
        // now also lists the takeaway-only bucket.
        assertEquals(3, pickupPager.getAdapter().getCount());
        assertEquals(1, pickupPager.getCurrentItem());
        assertEquals(List.of("Pileća krilca", "Pileći batak", "Kofa piletine"), names(listing, "Piletina"));
        listing.findViewById(R.id.shopping_cart_btn_order).performClick();
        assertEquals(OrderForPickupActivity.class.getName(), nextStarted(listing).getComponent().getClassName());
    }

    /**
     * Waits for the attached fragment whose category argument has the given name. The lambda
     * yields null while no fragment matches.
     */
    private static ProductFragment productFragment(ProductsListing listing, String category) {
        return waitFor(() -> {
            for (Fragment f : listing.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductFragment && category.equals(f.getArguments().<Category>getParcelable("category").getName())) {
                    return (ProductFragment) f;
                }
            }
            return null;
        });
    }

    /**
     * Reads the product names in adapter order, once the fragment's list adapter is set.
     */
    private static List<String> names(ProductsListing listing, String category) {
        ProductFragment fragment = productFragment(listing, category);
        waitFor(() -> fragment.getListAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            names.add(((Product) fragment.getListAdapter().getItem(i)).getName());
        }
        return names;
    }
}
