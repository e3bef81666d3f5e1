/*
 * Shows active orders in a list and keeps it current by polling. Each fetch is handed to
 * AsyncTaskRunner with the client_secret string resource, and a successful result replaces the
 * ListView adapter. onResume starts a Handler loop that fetches at once and then every 15 seconds,
 * and onPause removes it, so polling runs only while the fragment is resumed. orderList and
 * emptyView are bound in onCreateView and must exist before any callback uses them.
 */
package com.daltelor.kfc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.ActiveOrdersAdapter;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetActiveOrders;
import com.daltelor.kfc.network.handlers.GetActiveOrdersHandler;

import java.util.List;

public class ActiveOrdersFragment extends Fragment {

    protected Handler handler;
    protected Runnable feedUpdater;

    private ListView orderList;
    private TextView emptyView;
    protected boolean viewExists = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewExists = true;
    }

    /**
     * True once onCreateView has returned a view, which is what guarantees orderList has been
     * bound.
     */
    protected boolean isViewCreated() {
        // Note that you can also key off some instance of the UI, like the
        // instance
        // of one of the views you created during onCreateView.
        return getView() != null;
    }

    /**
     * We're using this method to know when our fragment has become visible or invisible.
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A fragment can be marked visible before its view exists, so the view check keeps
        // orderList from being read while still null; only an ActiveOrdersAdapter is refreshed.
        if (isVisibleToUser && isViewCreated()) {
            if (orderList.getAdapter() != null && orderList.getAdapter() instanceof ActiveOrdersAdapter) {
                ((ActiveOrdersAdapter) orderList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    protected void startUpdatingFeed() {
        // A fresh Handler and Runnable are made on each start; Handler() binds to the calling
        // thread's Looper, here the main thread from onResume.
        handler = new Handler();
        feedUpdater = new Runnable() {
            @Override
            public void run() {
                // The finally block schedules the next run even if getOrders throws, so one failed
                // fetch does not end the polling loop.
                try {
                    getOrders();
                } finally {
                    // 15 seconds interval
                    handler.postDelayed(feedUpdater, 15 * 1000);
                }
            }
        };

        // Runs the first fetch right away on this thread; later runs follow every 15000 ms.
        feedUpdater.run();
    }

    protected void stopUpdatingFeed() {
        // Covers a pause that comes before any start; only pending posts of the current
        // feedUpdater are removed.
        if (handler != null && feedUpdater != null) {
            handler.removeCallbacks(feedUpdater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_active_orders, container, false);

        // retrieve the ListView item
        orderList = (ListView) rootView.findViewById(R.id.list_active_orders);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        getOrders();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        startUpdatingFeed();

        if (orderList.getAdapter() != null) {
            ((ActiveOrdersAdapter) orderList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdatingFeed();
    }

    private void getOrders() {
        AsyncTaskRunner.runTask(new GetActiveOrders(new GetActiveOrdersHandler() {
            @Override
            public void activeOrdersFetched(List<Order> orders) {
                // Any successful result, including an empty list, hides the empty view and swaps
                // in a new adapter built from the fetched orders.
                emptyView.setVisibility(View.GONE);
                ActiveOrdersAdapter adapter = new ActiveOrdersAdapter(getActivity(), orders);
                orderList.setAdapter(adapter);
            }

            // On failure the current list and empty view are left unchanged.
            @Override
            public void failedFetchingActiveOrders() {

            }
        }, getActivity()), getActivity().getResources().getString(R.string.client_secret));
    }
}
