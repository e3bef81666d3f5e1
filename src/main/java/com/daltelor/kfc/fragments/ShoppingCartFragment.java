/*
 * Shows a cart bar with the item count, the formatted total and an order button, reading its data
 * from the ShoppingCart and DataModel shared objects. onActivityCreated binds the text and button,
 * wires the button, then calls updateView. Other code can call the public updateView after the
 * cart changes to redraw the bar and the options menu. The button opens the pickup or the delivery
 * order screen, based on the pickup flag at the moment of the click.
 */
package com.daltelor.kfc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltelor.kfc.R;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.controllers.OrderForPickupActivity;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.util.NumberFormatter;

import java.util.List;

public class ShoppingCartFragment extends Fragment {

    public static String CART_FRAGMENT_TAG = "shopping_cart_fragment";

    private List<CartItem> productList;

    private TextView cartText;
    private ImageButton cartButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        productList = ShoppingCart.getObject().getProductList();

        cartText = (TextView) getView().findViewById(R.id.shopping_cart_text);
        cartButton = (ImageButton) getView().findViewById(R.id.shopping_cart_btn_order);
        cartButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read on each click, so a switch between pickup and delivery after setup
                        // takes effect.
                        if (DataModel.getObject().isPickup()) {
                            getActivity().startActivity(new Intent(getContext(), OrderForPickupActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getContext(), OrderActivity.class));
                        }
                    }
                }
        );

        updateView();
    }

    /**
     * Needs onActivityCreated to have run first, since cartButton and cartText are bound there.
     */
    public void updateView() {

        productList = ShoppingCart.getObject().getProductList();
        // Invalidated before the view check, so the menu refreshes even when this fragment has no
        // view.
        getActivity().supportInvalidateOptionsMenu();

        View shoppingCart = getView();

        if (shoppingCart == null) return;

        if (productList.isEmpty()) {

            // An empty cart hides the whole fragment view, not just its contents.
            shoppingCart.setVisibility(View.GONE);

        } else {

            shoppingCart.setVisibility(View.VISIBLE);

            // With 3 items this reads as the cart label, then " (3) = ", then the formatted total
            // followed by RSD.
            String data = getResources().getString(R.string.txt_shopping_cart) + " ("
                    + ShoppingCart.getObject().size() + ")"
                    + " = " + NumberFormatter.formatNumber(ShoppingCart.getObject().getTotal()) + " RSD";

            int drawable = DataModel.getObject().isPickup() ? R.drawable.icon_pickup : R.drawable.icon_delivery;
            cartButton.setImageDrawable(getResources().getDrawable(drawable));
            cartButton.setVisibility(View.VISIBLE);

            cartText.setGravity(Gravity.START);
            cartText.setText(data);

        }
    }
}
