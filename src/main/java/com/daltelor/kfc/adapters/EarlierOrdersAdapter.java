/*
 * Feeds an expandable list in which each order is one group. The group row shows the order id and
 * a localized status label. Expanding a group reveals exactly one child, an OrderDetailsView built
 * from the same Order. Both the group count and the lookups read straight from the list passed in,
 * so that list must not be changed without notifying the adapter.
 */
package com.daltelor.kfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.widgets.OrderDetailsView;

import java.util.List;

/**
 * Earlier orders: the order with its status as a group, its items as the group's one child.
 */
public class EarlierOrdersAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Order> orders;

    public EarlierOrdersAdapter(Context context, List<Order> orders, ExpandableListView listView) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order has one child, which holds the order's item details.
        return 1;
    }

    @Override
    public Order getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public Order getChild(int groupPosition, int childPosition) {
        // The child is the group's own Order, and childPosition is ignored.
        return orders.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are not stable when the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_earlier_order, parent, false);
        }
        Order order = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(context.getString(R.string.txt_order_id) + " " + order.getOrderId());
        // The label comes from the order_statuses array indexed by the enum ordinal, so the array
        // has to list the labels in the enum's declaration order. For example, delivered has
        // ordinal 4 and takes the fifth string. A null status shows an empty label.
        String[] statuses = context.getResources().getStringArray(R.array.order_statuses);
        ((TextView) convertView.findViewById(R.id.status)).setText(order.getStatus() == null ? "" : statuses[order.getStatus().ordinal()]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh details view is built on each call and convertView is never reused, so stale
        // item rows cannot carry over from another order.
        OrderDetailsView details = new OrderDetailsView(context, null);
        details.addDetails(getChild(groupPosition, childPosition));
        return details;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows only display content and do not respond as selectable list items.
        return false;
    }
}
