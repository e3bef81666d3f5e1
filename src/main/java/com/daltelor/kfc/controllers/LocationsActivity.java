/*
 * Shows restaurant locations on a map. onCreate asks the map fragment for its map asynchronously.
 * onMapReady stores the map and only then starts GetLocations, whose handler passes the result to
 * showLocations, so the map field is set before any marker is drawn. showLocations places one
 * marker per location and moves the camera to fit them all. The options menu repeats the cart
 * badge from the home screen.
 */
package com.daltelor.kfc.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.interfaces.LocationsServiceHandler;
import com.daltelor.kfc.model.Location;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.network.GetLocations;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class LocationsActivity extends DrawerActivity implements OnMapReadyCallback {

    /**
     * Assigned in onMapReady and null until the map is ready.
     */
    private GoogleMap map;
    /**
     * Holds the last non-empty list shown; an empty result does not replace it.
     */
    private List<Location> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Locations");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        setupDrawer(6);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Fetching starts here rather than in onCreate, so the result can never arrive before the
        // map exists.
        new GetLocations(new LocationsServiceHandler() {
            @Override
            public void receiveLocations(List<Location> locations) {
                showLocations(locations);
            }
        },this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.categories_listing, menu);
        if (!ShoppingCart.getObject().getProductList().isEmpty()) {
            MenuItem menuItem = menu.findItem(R.id.action_shopping_cart);
            MenuItemCompat.setActionView(menuItem, R.layout.menu_item_badge_cart);
            View v = MenuItemCompat.getActionView(menuItem);
            TextView tv = (TextView)v.findViewById(R.id.actionbar_notifcation_textview);
            // Same rule as on the home screen: a count above 99 uses 8 dip text, otherwise 10 dip.
            if(Integer.parseInt(ShoppingCart.getObject().size()) > 99) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
            tv.setText(ShoppingCart.getObject().size());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LocationsActivity.this,MyShoppingCart.class));
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_shopping_cart:
                startActivity(new Intent(this, MyShoppingCart.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void showLocations(List<Location> locations) {
        // An empty list only shows a toast and returns before map.clear, so markers from an
        // earlier call stay. The early return also keeps LatLngBounds.Builder.build from running
        // with no points, which would throw.
        if (locations.size() == 0) {
            Toast.makeText(this, R.string.error_no_locations, Toast.LENGTH_SHORT).show();
            return;
        }
        this.locations = locations;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Old markers are removed first so repeated calls do not stack duplicates.
        map.clear();

        for (Location l : this.locations) {
            MarkerOptions marker = new MarkerOptions().position(new LatLng(l.getLatitude(), l.getLongitude())).title(l.getName()).snippet(l.getAddress());
            // Each marker position widens the bounds; for example, two locations give a box with
            // them at opposite corners.
            builder.include(marker.getPosition());
            map.addMarker(marker);
        }
        LatLngBounds bounds = builder.build();
        // The 32 pixels of padding keep edge markers away from the map border.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 32);
        map.animateCamera(cu);
    }
}
