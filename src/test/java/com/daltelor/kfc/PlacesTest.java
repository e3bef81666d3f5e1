/*
 * Covers the map, coupons and info screens. The map test searches the map's view tree for a text
 * holding a camera description and each restaurant's title or address. Passing an empty list to
 * showLocations gives the no-locations toast. Coupons from the server fill the list, and
 * showCoupons with an empty list swaps it for the empty text. A single coupon shows its image once
 * it is loaded, and the info entries start view intents for the shop's pages.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelor.kfc.controllers.CouponActivity;
import com.daltelor.kfc.controllers.CouponsActivity;
import com.daltelor.kfc.controllers.InfoActivity;
import com.daltelor.kfc.controllers.LocationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Restaurants on the map, coupons and the info pages. */
public class PlacesTest extends AppHarness {

    @Test
    public void theMapGetsAMarkerPerRestaurantAndTheCameraFitsThem() {
        LocationsActivity map = open(LocationsActivity.class, null);
        // The text is found by searching the map's view tree for one containing Camera, waiting
        // until it appears.
        TextView mapText = waitFor(() -> findText(map.findViewById(R.id.map), "Camera"));
        String shown = mapText.getText().toString();
        for (String marker : new String[]{"KFC Knez Mihailova", "Knez Mihailova 21, Beograd", "KFC Ušće", "KFC Promenada"}) {
            assertTrue(shown, shown.contains(marker));
        }
        // Called directly with no restaurants to reach the empty case.
        map.showLocations(new ArrayList<>());
        assertEquals(context.getString(R.string.error_no_locations), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponsAreListedOrTheEmptyTextShownAndACouponShowsItsImage() {
        fetchApiKey();
        CouponsActivity coupons = open(CouponsActivity.class, null);
        ListView list = coupons.findViewById(R.id.pager_coupons);
        waitFor(() -> list.getAdapter() != null);
        // Two coupons come from the server, so the empty text stays hidden.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, coupons.findViewById(R.id.txt_empty_coupons).getVisibility());
        coupons.showCoupons(new ArrayList<>());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.txt_empty_coupons).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        CouponActivity coupon = open(CouponActivity.class, null);
        ImageView image = coupon.findViewById(R.id.img_coupon);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, coupon.findViewById(R.id.txt_empty_coupon).getVisibility());
    }

    @Test
    public void infoOpensTheShopsPagesInTheBrowser() {
        InfoActivity info = open(InfoActivity.class, null);
        info.showTermsOfPurchase(null);
        Intent terms = nextStarted(info);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms URL is asserted exactly, while company info is only checked for having some
        // data URI.
        assertEquals("https://shop.example/c/opsti-uslovi-kupovine", terms.getDataString());
        info.showCompanyInfo(null);
        assertNotNull(nextStarted(info).getData());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text contains the part, or null if none does.
     */
    private static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
