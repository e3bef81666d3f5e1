/*
 * Drives the home screen under Robolectric against the test endpoints. The tests check that the
 * screen loads the delivery and coupon state, and that choosing pickup or delivery sets the pickup
 * flag on the shared DataModel and starts the product listing. They also check that choosing
 * pickup first empties the ShoppingCart, which like DataModel is reached through getObject(). The
 * drawer test depends on item positions that shift by two once the user is logged in, and on
 * logout clearing the saved credentials.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelor.kfc.controllers.ConfirmationActivity;
import com.daltelor.kfc.controllers.CouponsActivity;
import com.daltelor.kfc.controllers.HomeActivity;
import com.daltelor.kfc.controllers.InfoActivity;
import com.daltelor.kfc.controllers.LocationsActivity;
import com.daltelor.kfc.controllers.OnBoardingActivity;
import com.daltelor.kfc.controllers.OrdersTabActivity;
import com.daltelor.kfc.controllers.ProductsListing;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.ShoppingCart;

import org.junit.Test;

/** Home, its drawer, the confirmation's way back and the user's push token. */
public class HomeTest extends AppHarness {

    @Test
    public void homeOffersDeliveryAndCouponsAndOpensTheChosenMenu() {
        fetchApiKey();
        HomeActivity home = open(HomeActivity.class, null);
        // The coupon view turning visible marks that the screen's loading has finished, and only
        // then are the hold wrapper and the delivery flag checked.
        waitFor(() -> home.findViewById(R.id.coupon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.wrap_delivery_hold).getVisibility());
        assertFalse(DataModel.getObject().isDeliveryDisabled());

        // A product goes into the cart first so that the next step can show that choosing pickup
        // empties it.
        ShoppingCart.getObject().addProduct(new Product(101, "Pileća krilca", 420));
        home.showPickup(null);
        assertTrue(DataModel.getObject().isPickup());
        assertTrue(ShoppingCart.getObject().getProductList().isEmpty());
        // Both choices start ProductsListing and differ only in the pickup flag they leave set.
        assertEquals(ProductsListing.class.getName(), nextStarted(home).getComponent().getClassName());

        home.showDelivery(null);
        assertFalse(DataModel.getObject().isPickup());
        assertEquals(ProductsListing.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void deliveryOnHoldShowsTheHoldTextAndKeepsDeliveryClosed() throws Exception {
        fetchApiKey();
        // Turns the server's delivery hold on. The finally block turns it off even when an
        // assertion fails, because the setting lasts beyond this test.
        call("POST", "https://api.example/test/delivery-hold", "on=true");
        try {
            HomeActivity home = open(HomeActivity.class, null);
            TextView holdText = home.findViewById(R.id.txt_delivery_hold);
            // The hold text comes from the server, so the test waits for it before checking that
            // the wrapper is shown.
            waitFor(() -> holdText.getText().toString().contains("obustavljena"));
            assertEquals(View.VISIBLE, home.findViewById(R.id.wrap_delivery_hold).getVisibility());
            home.showDelivery(null);
            // With delivery on hold, tapping delivery starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            call("POST", "https://api.example/test/delivery-hold", "on=false");
        }
    }

    @Test
    public void closingTheConfirmationOpensHomeAndThenTheOrders() {
        ConfirmationActivity confirmation = open(ConfirmationActivity.class, null);
        // Closing the confirmation starts home. Opening home with that same intent makes it start
        // the orders screen straight away.
        confirmation.close(null);
        Intent home = nextStarted(confirmation);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(OrdersTabActivity.class.getName(), nextStarted(open(HomeActivity.class, home)).getComponent().getClassName());
    }

    @Test
    public void homeSendsThePushTokenHeldForTheDevice() throws Exception {
        String apiKey = fetchApiKey();
        // The token is set before home opens. The test then asks the test endpoint for the token
        // stored under this API key until it contains the value.
        DataModel.getObject().setPushToken("push-home");
        open(HomeActivity.class, null);
        waitFor(() -> call("GET", "https://api.example/test/push-token/" + apiKey, null).contains("push-home"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensByIndex() {
        // Not logged in: header, login, register, home (this screen), delivery, pickup, orders, map, coupons, info.
        HomeActivity home = open(HomeActivity.class, null);
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Ten entries while logged out.
        assertEquals(10, drawer.getAdapter().getCount());
        assertTrue(click(home, drawer, 1).getBooleanExtra("should_login", false));
        assertTrue(click(home, drawer, 2).getBooleanExtra("should_register", false));
        // The header and home's own entry start nothing, and click returns null when no activity
        // was started.
        assertNull(click(home, drawer, 3));
        assertNull(click(home, drawer, 0));
        assertEquals(ProductsListing.class.getName(), click(home, drawer, 4).getComponent().getClassName());
        // The delivery and pickup entries set the pickup flag before starting the listing, just as
        // the home buttons do.
        assertFalse(DataModel.getObject().isPickup());
        assertEquals(ProductsListing.class.getName(), click(home, drawer, 5).getComponent().getClassName());
        assertTrue(DataModel.getObject().isPickup());
        // Positions 6 to 9 map in order to the orders, map, coupons and info screens.
        Class<?>[] rest = {OrdersTabActivity.class, LocationsActivity.class, CouponsActivity.class, InfoActivity.class};
        for (int i = 0; i < rest.length; i++) {
            assertEquals(rest[i].getName(), click(home, drawer, 6 + i).getComponent().getClassName());
        }

        // Logged in: no login or register entries, the same screens two places earlier, and logout.
        DataModel.getObject().setLoggedIn(true);
        // Saved credentials, so that the logout step can show they are removed.
        prefs().edit().putString("email", "marko@example.com").putString("password", "marko123").commit();
        home = open(HomeActivity.class, null);
        drawer = home.findViewById(R.id.left_drawer);
        // With login and register gone, home moves from position 3 to 1 and now starts
        // HomeActivity, and info moves from 9 to 7.
        assertEquals(HomeActivity.class.getName(), click(home, drawer, 1).getComponent().getClassName());
        assertEquals(ProductsListing.class.getName(), click(home, drawer, 2).getComponent().getClassName());
        assertEquals(InfoActivity.class.getName(), click(home, drawer, 7).getComponent().getClassName());

        // The logout row is the last one. It is clicked on the row view the adapter builds rather
        // than through performItemClick.
        drawer.getAdapter().getView(drawer.getAdapter().getCount() - 1, null, drawer).performClick();
        Intent logout = nextStarted(home);
        assertEquals(OnBoardingActivity.class.getName(), logout.getComponent().getClassName());
        // Logout clears the logged-in flag and the stored email and password, and starts
        // onboarding.
        assertFalse(DataModel.getObject().isLoggedIn());
        assertNull(prefs().getString("email", null));
        assertNull(prefs().getString("password", null));
    }

    /**
     * Clicks a drawer position, passing the position as the id too, and returns the next activity
     * home started, or null if it started none.
     */
    private static Intent click(HomeActivity home, ListView drawer, int position) {
        drawer.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }
}
