package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.widgets.OrderDetailsView;
import com.daltelor.kfc.widgets.StepCounter;

import java.util.List;

/**
 * Active orders: each order's status as steps, then its items.
 */
public class ActiveOrdersAdapter extends ArrayAdapter<Order> {

    public ActiveOrdersAdapter(Context context, List<Order> orders) {
        super(context, 0, orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_active_order, parent, false);
        }
        Order order = getItem(position);
        // A pending order has its first step in progress; each later status completes one more.
        int current = Order.Status.STEPS.indexOf(order.getStatus()) - 1;
        ((StepCounter) convertView.findViewById(R.id.step_counter)).addItems(current, getContext().getResources().getStringArray(R.array.order_steps));
        ((OrderDetailsView) convertView.findViewById(R.id.order_details)).addDetails(order);
        return convertView;
    }
}
