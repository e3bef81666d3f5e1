/*
 * Binds cart items to rows showing name, quantity and line sum. A single click listener per row
 * handles plus, minus and remove. It computes the new quantity, writes it through the cart
 * singleton, redraws the rows, and then asks the owning MyShoppingCart screen to recompute its
 * total.
 */
package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltelor.kfc.R;
import com.daltelor.kfc.controllers.MyShoppingCart;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.util.NumberFormatter;

import java.util.List;

/**
 * Cart rows with quantity up and down and remove; each change refreshes the cart's total.
 */
public class ShoppingCartAdapter extends ArrayAdapter<CartItem> {

    /**
     * Screen whose total is refreshed after each quantity change.
     */
    private MyShoppingCart cart;

    public ShoppingCartAdapter(Context context, List<CartItem> items, MyShoppingCart cart) {
        super(context, 0, items);
        this.cart = cart;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cart, parent, false);
        }
        final CartItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getProduct().getName());
        ((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(item.getQuantity()));
        ((TextView) convertView.findViewById(R.id.price)).setText(NumberFormatter.formatNumber(item.getSum()) + " " + getContext().getString(R.string.currency));

        // One listener serves all three buttons, and the view id picks the action. It is rebuilt
        // on every bind so that it captures this row's item.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove asks for quantity 0. Plus adds one and minus subtracts one. With a
                // quantity of 3, plus gives 4, minus gives 2 and remove gives 0.
                int quantity = v.getId() == R.id.btn_remove ? 0 : item.getQuantity() + (v.getId() == R.id.btn_plus ? 1 : -1);
                ShoppingCart.getObject().changeQuantity(item, quantity);
                // Redraw the rows first so counts and sums match the cart, then refresh the total.
                notifyDataSetChanged();
                cart.refreshTotal();
            }
        };
        convertView.findViewById(R.id.btn_plus).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_minus).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_remove).setOnClickListener(listener);
        return convertView;
    }
}
