/*
 * Drives the delivery checkout against the test backend. The tests cover form validation, the
 * total with the chosen city's delivery charge, card payment through the gateway's page, and how
 * fetched order statuses are handled. payByCard plays the browser's part on the payment page and
 * returns the page's result to the checkout. The checkout then fetches the order's status to
 * choose between the confirmation and a payment-failed toast.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelor.kfc.controllers.ConfirmationActivity;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.controllers.PaymentWebViewActivity;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.ShoppingCart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery checkout, paid by card through the gateway stand-in. */
public class CheckoutTest extends AppHarness {

    @Test
    public void theFormNeedsItsFieldsAValidEmailACityAndTheTerms() throws Exception {
        // The key lets storedOrders list this device's orders.
        fetchApiKey();
        ShoppingCart.getObject().addProduct(new Product(101, "Pileća krilca", 420));
        OrderActivity checkout = open(OrderActivity.class, null);
        Spinner city = checkout.findViewById(R.id.frm_city);
        // The cities load asynchronously; once there are four of them, the selected one is still
        // the prompt.
        waitFor(() -> city.getCount() == 4);
        assertEquals(context.getString(R.string.frm_city_choose_location), city.getSelectedItem().toString());

        // With every field empty, the order is refused with a toast and field errors.
        checkout.order(null);
        assertEquals(context.getString(R.string.error_order_form_not_valid), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) checkout.findViewById(R.id.frm_firstname)).getError());

        fill(checkout);
        // All other fields are valid here, so only the email "ana@" is at fault.
        type(checkout, R.id.frm_email, "ana@");
        checkout.order(null);
        assertNotNull(((EditText) checkout.findViewById(R.id.frm_email)).getError());

        type(checkout, R.id.frm_email, "ana@example.com");
        // Position 0 is the prompt, which counts as no city chosen; the terms box is still
        // unchecked.
        city.setSelection(0);
        checkout.order(null);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.frm_city_error).getVisibility());
        assertNotNull(((CheckBox) checkout.findViewById(R.id.cb_terms_of_service)).getError());
        // None of the refused attempts reached the backend.
        assertEquals(0, storedOrders().size());
    }

    @Test
    public void theTotalAddsTheChosenCitysDeliveryAndFollowsCartEdits() {
        fetchApiKey();
        ShoppingCart.getObject().addProduct(new Product(101, "Pileća krilca", 420));
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        OrderActivity checkout = controller.get();
        Spinner city = checkout.findViewById(R.id.frm_city);
        TextView total = checkout.findViewById(R.id.frm_total_price);
        waitFor(() -> city.getCount() == 4);
        // With no city chosen, the total is the cart alone, shown with one decimal place, unlike
        // the cart screen.
        assertEquals("420.0 RSD", total.getText().toString());
        select(city, "Beograd - Vračar");
        // This city's delivery charge is 150, so 420 + 150 = 570.
        waitFor(() -> total.getText().toString().equals("570.0 RSD"));

        // Back from changing the order in the cart.
        ShoppingCart.getObject().addProduct(new Product(301, "Cezar salata", 380));
        // Coming back runs the restart path, which must reread the cart: 420 + 380 + 150 = 950.
        controller.pause().stop().restart().start().resume();
        assertEquals("950.0 RSD", total.getText().toString());
    }

    @Test
    public void anUnpaidCardOrderEndsAsPaymentFailed() throws Exception {
        OrderActivity checkout = payByCard(false);
        waitForToast(context.getString(R.string.error_payment_failed));
        // No confirmation opens, the stored order is marked paymentfailed, and the cart keeps its
        // item.
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals("paymentfailed", storedOrders().get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(1, ShoppingCart.getObject().getProductList().size());
    }

    @Test
    public void aPaidCardOrderOpensTheConfirmation() throws Exception {
        OrderActivity checkout = payByCard(true);
        assertEquals(ConfirmationActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
        assertTrue(ShoppingCart.getObject().getProductList().isEmpty());
        assertEquals("pending", storedOrders().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void onlyPaymentFailedWarnsAndOnlyLiveStatusesConfirm() {
        fetchApiKey();
        OrderActivity checkout = open(OrderActivity.class, null);
        // None of these statuses shows a toast or opens a screen.
        for (String quiet : new String[]{"rejected", "unknown", "canceled", "paymentcanceled"}) {
            checkout.orderFetched(order(quiet));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(checkout).getNextStartedActivity());
        }
        checkout.orderFetched(order("paymentfailed"));
        assertEquals(context.getString(R.string.error_payment_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        // Back from the payment page, the status of an order the stand-in doesn't hold can't be fetched.
        Intent payment = new Intent(checkout, PaymentWebViewActivity.class);
        // Result code 1 with no data makes the checkout fetch the order's status. The backend
        // holds no such order, so the fetch fails; it must show a toast and leave the latest
        // dialog closed.
        checkout.startActivityForResult(payment, 1);
        shadowOf(checkout).receiveResult(payment, 1, null);
        waitForToast(context.getString(R.string.error_get_order));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A live status such as accepted opens the confirmation.
        checkout.orderFetched(order("accepted"));
        assertEquals(ConfirmationActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The status is spliced into the JSON text, so it must not contain quotes.
     */
    private static Order order(String status) {
        return new Order(JsonParser.parseString("{\"id\": 1, \"status\": \"" + status + "\"}").getAsJsonObject());
    }

    /**
     * Finds each view id by its resource name; the city and the terms box are left to the caller.
     */
    private static void fill(OrderActivity checkout) {
        String[][] fields = {{"frm_firstname", "Ana"}, {"frm_lastname", "Jović"}, {"frm_email", "ana@example.com"},
                {"frm_address", "Njegoševa 10"}, {"frm_floor", "2"}, {"frm_flat", "5"}, {"frm_phone_mobile", "0641234567"}};
        for (String[] field : fields) {
            type(checkout, checkout.getResources().getIdentifier(field[0], "id", checkout.getPackageName()), field[1]);
        }
    }

    /**
     * Selects the last matching item; with no match, the selection stays as it was.
     */
    private static void select(Spinner city, String name) {
        for (int i = 0; i < city.getCount(); i++) {
            if (city.getItemAtPosition(i).toString().equals(name)) city.setSelection(i);
        }
    }

    /** Sends a delivery order and plays the browser's part on the gateway's payment page. */
    private OrderActivity payByCard(boolean paid) throws Exception {
        // A one-item order to a city with a delivery charge, with all fields valid and the terms
        // accepted, goes on to the payment screen.
        fetchApiKey();
        ShoppingCart.getObject().addProduct(new Product(101, "Pileća krilca", 420));
        OrderActivity checkout = open(OrderActivity.class, null);
        Spinner city = checkout.findViewById(R.id.frm_city);
        waitFor(() -> city.getCount() == 4);
        fill(checkout);
        select(city, "Beograd - Vračar");
        ((CheckBox) checkout.findViewById(R.id.cb_terms_of_service)).setChecked(true);
        checkout.order(null);

        Intent payment = nextStarted(checkout);
        assertEquals(PaymentWebViewActivity.class.getName(), payment.getComponent().getClassName());
        JsonObject stored = storedOrders().get(0).getAsJsonObject();
        // The stored total includes delivery: 420 + 150 = 570.
        assertEquals(570, stored.get("total").getAsInt());
        // Sending the order saved the user entry in the preferences, with the chosen city in it.
        assertTrue(prefs().getString("user", "").contains("Vračar"));

        PaymentWebViewActivity page = open(PaymentWebViewActivity.class, payment);
        WebView webView = webView(page);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // The page URL ends with the payment session token.
        String sessionToken = pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
        if (paid) {
            // The gateway's test route marks the session paid, as paying on the page would.
            call("POST", "https://merchantsafeunipay.com/test/payments/" + sessionToken + "/paid", "");
        }
        // call returns the Location of a 3xx instead of following it, so this gives the app's
        // return URL.
        String returnUrl = call("GET", pageUrl, null);
        call("GET", returnUrl, null);
        // Robolectric's web view loads nothing, so the page-finished callback is fired by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, returnUrl);
        assertTrue(page.isFinishing());
        // The page ends with code 1 whether or not the order was paid; the status fetched next
        // decides the outcome.
        assertEquals(1, shadowOf(page).getResultCode());

        shadowOf(checkout).receiveResult(payment, shadowOf(page).getResultCode(), null);
        return checkout;
    }
}
