/*
 * Shows one coupon image requested through GetCoupon with the client secret. setCoupon switches
 * between the image and an empty-state text.
 */
package com.daltelor.kfc.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetCoupon;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CouponActivity extends AppCompatActivity {

    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = (TextView) findViewById(R.id.txt_empty_coupon);

        AsyncTaskRunner.runTask(new GetCoupon(this, this), getResources().getString(R.string.client_secret));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked in onResume, so every return to the screen counts as a view.
        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Kuponi");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * A null URL shows the empty text; otherwise AQuery loads the image into the now visible image
     * view.
     */
    public void setCoupon(String imageURL) {
        if (imageURL != null) {
            findViewById(R.id.img_coupon).setVisibility(View.VISIBLE);
            new AQuery(this).id(R.id.img_coupon).image(imageURL);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            findViewById(R.id.img_coupon).setVisibility(View.GONE);
        }
    }
}
