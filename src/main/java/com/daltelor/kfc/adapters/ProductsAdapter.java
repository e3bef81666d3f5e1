/*
 * Binds products to rows showing name, description, image and price formatted with the currency.
 * Each row's add button puts one piece of that product into the shared cart singleton, then asks
 * the cart fragment to redraw.
 */
package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelor.kfc.R;
import com.daltelor.kfc.fragments.ShoppingCartFragment;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.util.NumberFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Product rows; the add button puts one piece in the cart and refreshes the cart bar.
 */
public class ProductsAdapter extends ArrayAdapter<Product> {

    /**
     * May be null. Adding still works then, but no cart bar is refreshed.
     */
    private ShoppingCartFragment cartFragment;

    public ProductsAdapter(Context context, List<Product> products, ShoppingCartFragment cartFragment) {
        super(context, 0, products);
        this.cartFragment = cartFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_product, parent, false);
        }
        final Product product = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.description)).setText(product.getDescription());
        ((TextView) convertView.findViewById(R.id.price)).setText(NumberFormatter.formatNumber(product.getPrice()) + " " + getContext().getString(R.string.currency));
        Picasso.with(getContext()).load(product.getImage()).into((ImageView) convertView.findViewById(R.id.image));
        // The listener is set again on every bind, so a recycled row adds the product it shows now
        // and not the one it showed before.
        convertView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is the app-wide singleton, so the addition is visible to every screen
                // that reads it.
                ShoppingCart.getObject().addProduct(product);
                if (cartFragment != null) {
                    cartFragment.updateView();
                }
            }
        });
        return convertView;
    }
}
