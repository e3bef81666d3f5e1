/*
 * Lists the available coupons. onCreate logs a screen view and starts GetCoupons with the client
 * secret. showCoupons later fills the list or shows an empty text, and the Up button behaves like
 * Back.
 */
package com.daltelor.kfc.controllers;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.CouponsArrayAdapter;
import com.daltelor.kfc.model.Coupon;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetCoupons;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class CouponsActivity extends AppCompatActivity{

    private TextView txtEmpty;
    /**
     * Last list passed to showCoupons.
     */
    private List<Coupon> coupons;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons);

        listView = (ListView) findViewById(R.id.pager_coupons);
        txtEmpty = (TextView) findViewById(R.id.txt_empty_coupons);
        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Coupons");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AsyncTaskRunner.runTask(new GetCoupons(this, this),getResources().getString(R.string.client_secret));

        // getSupportActionBar() can return null, in which case the Up button is simply not enabled
        // and creation continues.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up behaves like Back, returning to whichever screen opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * An empty list hides the list view and shows the empty text, while a non-empty one gets a new
     * adapter on each call; the list must not be null, since its size is read directly.
     */
    public void showCoupons(List<Coupon> couponList) {
        coupons = couponList;
        if (coupons.size() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new CouponsArrayAdapter(this, coupons));
        }
    }
}
