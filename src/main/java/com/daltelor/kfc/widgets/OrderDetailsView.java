/*
 * Compound view that inflates the order-details layout into itself and, through addDetails, shows
 * an order's id and one row per cart item with the product name, quantity and line sum followed by
 * the currency.
 */
package com.daltelor.kfc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.util.NumberFormatter;

public class OrderDetailsView extends LinearLayout {
    LayoutInflater inflater;
    Context context;

    public OrderDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The inflater is kept for addDetails to build rows; if the service is missing, no layout
        // is inflated and the ids addDetails looks up are absent.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_order_details, this);
        }
    }

    public void addDetails(Order order) {
        ((TextView) findViewById(R.id.txt_order_id)).setText(context.getResources().getString(R.string.txt_order_id) +
                " " + order.getOrderId());

        LinearLayout ll = (LinearLayout) findViewById(R.id.list_order_details);
        // Old rows are cleared, so calling addDetails again replaces the list rather than
        // appending.
        ll.removeAllViews();

        for (CartItem item : order.getCartItems()) {
            // Inflated against ll for its layout params but not attached; addView below adds it.
            View v = inflater.inflate(R.layout.view_order_item_details, ll, false);
            ((TextView) v.findViewById(R.id.name)).setText(item.getProduct().getName());
            ((TextView) v.findViewById(R.id.count)).setText("x" + item.getQuantity());
            ((TextView) v.findViewById(R.id.price)).setText(NumberFormatter.formatNumber(item.getSum()) +
                    " " + getContext().getString(R.string.currency));
            ll.addView(v);
        }
    }
}
