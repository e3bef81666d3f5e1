/*
 * Checks the cart screen through its row and checkout buttons, and checks the ShoppingCart rules
 * directly; each test starts from an empty cart.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelor.kfc.controllers.MyShoppingCart;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.controllers.OrderForPickupActivity;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.ShoppingCart;

import org.junit.Test;

/** The cart screen and the cart's rules. */
public class CartTest extends AppHarness {

    @Test
    public void quantitiesAndRemovalChangeTheTotalAndCheckoutFollowsTheOrderType() {
        ShoppingCart.getObject().addProduct(new Product(101, "Pileća krilca", 420));
        ShoppingCart.getObject().addProduct(new Product(401, "Limunada", 220));
        MyShoppingCart cart = open(MyShoppingCart.class, null);
        TextView total = cart.findViewById(R.id.txt_total_price);
        // 420 + 220 = 640.
        assertEquals("640 RSD", total.getText().toString());

        // Row 0 is the wings, and two of them make 2 × 420 + 220 = 1060.
        press(cart, 0, R.id.btn_plus);
        assertEquals("1060 RSD", total.getText().toString());
        // The lemonade's single piece goes to zero, which removes its row: 1060 − 220 = 840.
        press(cart, 1, R.id.btn_minus);
        assertEquals("840 RSD", total.getText().toString());

        // The order type in DataModel picks the next screen: the delivery checkout by default, and
        // pickup after setPickup(true).
        cart.order(null);
        assertEquals(OrderActivity.class.getName(), nextStarted(cart).getComponent().getClassName());
        DataModel.getObject().setPickup(true);
        cart.order(null);
        assertEquals(OrderForPickupActivity.class.getName(), nextStarted(cart).getComponent().getClassName());

        // Once the cart is empty, the empty message shows and checkout is hidden.
        press(cart, 0, R.id.btn_remove);
        assertEquals("0 RSD", total.getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txt_my_shopping_cart_empty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.btn_checkout).getVisibility());

        // In edit mode the order button only closes the screen.
        MyShoppingCart editing = open(MyShoppingCart.class, new Intent(context, MyShoppingCart.class).putExtra("editMode", true));
        editing.order(null);
        assertTrue(editing.isFinishing());
    }

    @Test
    public void cartCountsPiecesAndSumsUnitPriceTimesQuantity() {
        ShoppingCart cart = ShoppingCart.getObject();
        Product wings = new Product(101, "Pileća krilca", 420);
        // A repeated id raises the existing line's quantity, so two rows hold three pieces: 2 ×
        // 420 + 220.5 = 1060.5.
        cart.addProduct(wings);
        cart.addProduct(wings);
        cart.addProduct(new Product(401, "Limunada", 220.5));
        assertEquals(2, cart.getProductList().size());
        assertEquals("3", cart.size());
        assertEquals(1060.5, cart.getTotal(), 0.001);

        CartItem lemonade = cart.getProductList().get(1);
        // Quantity 0 removes the line, leaving the two wings.
        cart.changeQuantity(lemonade, 0);
        assertEquals("2", cart.size());
        cart.emptyCart();
        assertEquals(0, cart.getTotal(), 0);
    }

    /**
     * Clicks a button in a row view built fresh by the list's adapter, so the row need not be on
     * screen.
     */
    private static void press(MyShoppingCart cart, int row, int button) {
        ListView list = cart.findViewById(R.id.list_shopping_cart);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }
}
