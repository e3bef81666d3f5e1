/*
 * Shows the information screen, logs an "Info" screen view to the analytics tracker and sets up
 * the drawer with index 8. Its two button handlers open the terms-of-purchase and company-info
 * pages outside the app.
 */
package com.daltelor.kfc.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InfoActivity extends DrawerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Info");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        setupDrawer(8);
    }



    public void showTermsOfPurchase(View view) {
        showWebpage("https://shop.example/c/opsti-uslovi-kupovine");
    }

    public void showCompanyInfo(View view) {
        showWebpage("https://shop.example/c/podaci-o-kompaniji");
    }

    /**
     * Hands the address to whichever app handles ACTION_VIEW for it, normally a browser.
     */
    private void showWebpage(String address) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        startActivity(browserIntent);
    }
}
