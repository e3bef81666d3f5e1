/*
 * Sets up the drawer, then fills a two-page ViewPager. Page 0 holds active orders and page 1 holds
 * earlier orders, each with its own tab title.
 */
package com.daltelor.kfc.controllers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daltelor.kfc.R;
import com.daltelor.kfc.fragments.ActiveOrdersFragment;
import com.daltelor.kfc.fragments.EarlierOrdersFragment;

/**
 * The user's orders: active ones on the first tab, earlier ones on the second.
 */
public class OrdersTabActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_tab);

        setupDrawer(5);

        ViewPager pager = (ViewPager) findViewById(R.id.pager_orders);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // a position. It keeps the created pages attached, and on recreation it reuses the ones it
        // has stored.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount limits positions to 0 and 1, so any position other than 0 is the
                // earlier-orders page.
                return position == 0 ? new ActiveOrdersFragment() : new EarlierOrdersFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_active_orders : R.string.tab_earlier_orders);
            }
        });
    }
}
