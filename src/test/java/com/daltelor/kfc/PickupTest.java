/*
 * Drives the pickup checkout with the pickup flag set and one product in the cart. The restaurant
 * spinner lists a placeholder plus the takeaway restaurants, and the form is refused until a
 * restaurant is chosen. A valid order starts the confirmation and empties the cart. The server
 * stores it with the push token set beforehand, and the analytics log must hold a checkout hit
 * naming the screen and the product. The second test checks the form errors, that the chosen
 * payment method survives a background cycle, and that the time picker's result fills the pickup
 * time.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelor.kfc.controllers.ConfirmationActivity;
import com.daltelor.kfc.controllers.OrderForPickupActivity;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.ShoppingCart;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Pickup checkout paid in cash, with the checkout's analytics hit and the order's push token. */
public class PickupTest extends AppHarness {

    @Test
    public void aCashPickupAtATakeawayRestaurantIsStoredAndConfirmed() throws Exception {
        fetchApiKey();
        DataModel.getObject().setPickup(true);
        DataModel.getObject().setPushToken("push-order");
        ShoppingCart.getObject().addProduct(new Product(103, "Kofa piletine", 1290));
        OrderForPickupActivity checkout = open(OrderForPickupActivity.class, null);
        Spinner restaurant = checkout.findViewById(R.id.frm_city);
        // The placeholder, then only the two restaurants that offer takeaway.
        waitFor(() -> restaurant.getCount() == 3);
        // Index 2 is the second restaurant, after the placeholder at 0.
        assertEquals("KFC Ušće", restaurant.getItemAtPosition(2).toString());
        // With no time picked, the field shows the as-soon-as-possible text.
        assertEquals(context.getString(R.string.asap), ((TextView) checkout.findViewById(R.id.frm_pickup_time)).getText().toString());

        type(checkout, R.id.frm_firstname, "Ana");
        type(checkout, R.id.frm_lastname, "Jović");
        type(checkout, R.id.frm_phone_mobile, "0641234567");
        type(checkout, R.id.frm_email, "ana@example.com");
        ((CheckBox) checkout.findViewById(R.id.cb_terms_of_service)).setChecked(true);
        // All fields are filled and the terms accepted, so the refusal and the shown error come
        // from the unselected restaurant.
        checkout.order(null);
        assertEquals(context.getString(R.string.error_order_form_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.frm_city_error).getVisibility());

        restaurant.setSelection(2);
        checkout.order(null);
        assertEquals(ConfirmationActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
        assertTrue(ShoppingCart.getObject().getProductList().isEmpty());
        // Waits until the first stored order has a push_token that is not JSON null; the lambda
        // yields null until then.
        JsonObject stored = waitFor(() -> {
            JsonObject order = storedOrders().get(0).getAsJsonObject();
            return order.get("push_token").isJsonNull() ? null : order;
        });
        assertEquals("pickup", stored.get("type").getAsString());
        assertEquals("pending", stored.get("status").getAsString());
        // A total of 1290 is the single bucket's price at quantity one.
        assertEquals(1290, stored.get("total").getAsInt());
        assertEquals("push-order", stored.get("push_token").getAsString());

        boolean checkoutHit = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Any one log line with the screen name, the product and the checkout word is enough,
            // and |= keeps the flag once it is set.
            checkoutHit |= item.msg.contains("screen=Checkout for pickup") && item.msg.contains("Kofa piletine") && item.msg.contains("checkout");
        }
        assertTrue(checkoutHit);
    }

    @Test
    public void theFormNeedsNamesPhoneEmailTheTermsAndThePickerSetsTheTime() {
        ShoppingCart.getObject().addProduct(new Product(103, "Kofa piletine", 1290));
        // Built with a controller rather than open, so that the lifecycle can be driven below.
        ActivityController<OrderForPickupActivity> controller = Robolectric.buildActivity(OrderForPickupActivity.class).setup();
        OrderForPickupActivity checkout = controller.get();
        // Cash at first; a card chosen stays chosen when the app comes back from the background.
        RadioGroup methods = checkout.findViewById(R.id.radio_group_payment_methods);
        assertEquals(R.id.radio_button_cash, methods.getCheckedRadioButtonId());
        methods.check(R.id.radio_button_card);
        // Runs a full background-and-return cycle, after which the card must still be checked.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.id.radio_button_card, methods.getCheckedRadioButtonId());
        // An email without a domain while the other fields stay empty, so every field plus the
        // terms box gets an error.
        type(checkout, R.id.frm_email, "ana");
        checkout.order(null);
        assertEquals(context.getString(R.string.error_order_form_not_valid), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.frm_firstname, R.id.frm_lastname, R.id.frm_phone_mobile, R.id.frm_email}) {
            assertNotNull(((EditText) checkout.findViewById(id)).getError());
        }
        assertNotNull(((CheckBox) checkout.findViewById(R.id.cb_terms_of_service)).getError());

        checkout.findViewById(R.id.frm_pickup_time).performClick();
        // The picker is looked up by its tag on the platform fragment manager, not the support
        // one.
        TimePickerDialog picker = (TimePickerDialog) waitFor(() -> checkout.getFragmentManager().findFragmentByTag("Timepicker"));
        assertTrue(picker.isVisible());
        // Calls the listener directly with 9:05, and the field shows two-digit hours and minutes.
        checkout.onTimeSet(picker, 9, 5, 0);
        assertEquals("09:05", ((TextView) checkout.findViewById(R.id.frm_pickup_time)).getText().toString());
    }
}
