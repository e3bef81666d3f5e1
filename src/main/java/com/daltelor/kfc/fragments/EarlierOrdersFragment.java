/*
 * Lists past orders in an expandable list, in reverse of the order they are received. onCreateView
 * binds the views and starts a GetPreviousOrders task with this fragment and the client_secret
 * resource. The orders arrive through updateList, which fills the list and makes a tap on a row
 * toggle that group.
 */
package com.daltelor.kfc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.EarlierOrdersAdapter;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetPreviousOrders;

import java.util.Collections;
import java.util.List;

public class EarlierOrdersFragment extends Fragment {

    private ExpandableListView orderList;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_earlier_orders, container, false);

        // retrieve the ListView item
        orderList = (ExpandableListView) rootView.findViewById(R.id.list_earlier_orders);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        AsyncTaskRunner.runTask(new GetPreviousOrders(this, getActivity()), getResources().getString(R.string.client_secret));
        return rootView;
    }

    /**
     * Opens OrderActivity; the View argument is not read.
     */
    public void order(View view) {
        startActivity(new Intent(getActivity(), OrderActivity.class));
    }

    public void updateList(List<Order> orderArrayList) {
        // A null or empty list changes nothing, so the empty view stays visible.
        if (orderArrayList != null && orderArrayList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Reverses the caller's list in place, so orders received as A, B, C are shown as C,
            // B, A and the caller also sees the reversed list.
            Collections.reverse(orderArrayList);
            EarlierOrdersAdapter adapter = new EarlierOrdersAdapter(getActivity(), orderArrayList, orderList);
            orderList.setAdapter(adapter);
            orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Treats the clicked position as a group index and flips that group between
                    // expanded and collapsed.
                    if (orderList.isGroupExpanded(position)) {
                        orderList.collapseGroup(position);
                    } else {
                        orderList.expandGroup(position);
                    }
                }
            });
        }
    }
}
