/*
 * Serves as the home screen: it restores a saved user, starts the delivery-location and coupon
 * requests, posts a known push token, and lets the user choose delivery or pickup before browsing
 * products. Choosing a mode writes the pickup flag into the shared DataModel and empties the
 * shared ShoppingCart whenever the mode changes, so cart contents never carry across modes.
 * deliveryLocationsFetched turns delivery off and shows a hold banner when no locations are given.
 * While the cart holds products, the options menu shows a badge with the item count.
 */
package com.daltelor.kfc.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.daltelor.kfc.R;
import com.daltelor.kfc.fragments.ShoppingCartFragment;
import com.daltelor.kfc.model.ContentStringType;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.DeliveryLocation;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetContentSlug;
import com.daltelor.kfc.network.GetCoupons;
import com.daltelor.kfc.network.GetDeliveryLocations;
import com.daltelor.kfc.network.PostUserPushToken;
import com.daltelor.kfc.network.handlers.GetContentHandler;
import com.google.gson.Gson;

import java.util.List;

public class HomeActivity extends DrawerActivity {


    private RelativeLayout couponView;
    private RelativeLayout wrapDeliveryHold;
    private TextView lblDeliveryHold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setupDrawer(2);

        couponView = (RelativeLayout) findViewById(R.id.coupon);
        wrapDeliveryHold = (RelativeLayout) findViewById(R.id.wrap_delivery_hold);
        lblDeliveryHold = (TextView) findViewById(R.id.txt_delivery_hold);

        // The hold banner starts hidden, and only deliveryLocationsFetched shows it, after a null
        // or empty location list.
        wrapDeliveryHold.setVisibility(View.GONE);

        // A user already held in DataModel wins. Otherwise the JSON saved under "user" in the
        // shared preferences is parsed back with Gson, and if nothing is saved the current user
        // stays null.
        if (DataModel.getObject().getCurrentUser() == null) {
            SharedPreferences sp = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
            String userDataString = sp.getString("user", null);
            if (userDataString != null) {
                Gson gson = new Gson();
                User u = gson.fromJson(userDataString, User.class);
                DataModel.getObject().setCurrentUser(u);
            }
        }

        // The same header value from resources is passed to both requests.
        String headerKey = getResources().getString(R.string.client_secret);
        AsyncTaskRunner.runTask(new GetDeliveryLocations(this, this), headerKey);
        AsyncTaskRunner.runTask(new GetCoupons(this, this), headerKey);

        if (DataModel.getObject().getPushToken() != null) {
            new PostUserPushToken().execute(DataModel.getObject().getPushToken());
        }

        // The extra defaults to -1 when absent, so only a launch intent carrying 1 opens the
        // orders screen on top of home.
        if (getIntent().getIntExtra("START_ACTIVITY_REASON", -1) == 1) {
            startActivity(new Intent(this, OrdersTabActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // instanceof is false for null too, so nothing happens when no fragment is attached under
        // the cart tag.
        Fragment shoppingCartFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag_shopping_cart));
        if (shoppingCartFragment instanceof  ShoppingCartFragment){
            ((ShoppingCartFragment) shoppingCartFragment).updateView();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.categories_listing, menu);
        // With an empty cart the plain menu item stays and its taps reach onOptionsItemSelected;
        // otherwise a badge layout replaces it.
        if (!ShoppingCart.getObject().getProductList().isEmpty()) {
            MenuItem menuItem = menu.findItem(R.id.action_shopping_cart);
            MenuItemCompat.setActionView(menuItem, R.layout.menu_item_badge_cart);
            View v = MenuItemCompat.getActionView(menuItem);
            TextView tv = (TextView)v.findViewById(R.id.actionbar_notifcation_textview);
            // size() returns text, which is parsed here to pick a font size: a count of 150 gives
            // 8 dip so three digits fit, while 42 gives 10 dip. Non-numeric text would throw
            // NumberFormatException.
            if(Integer.parseInt(ShoppingCart.getObject().size()) > 99) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
            tv.setText(ShoppingCart.getObject().size());
            // The custom action view takes over the item's clicks, so the badge needs its own
            // listener to open the cart.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this,MyShoppingCart.class));
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_shopping_cart:
                startActivity(new Intent(this, MyShoppingCart.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void order(View view) {
        Intent i = new Intent(this, OrderActivity.class);
        startActivity(i);
    }

    public void showDelivery(View view) {
        // When delivery has been disabled by an empty location list, the button does nothing.
        if (DataModel.getObject().isDeliveryDisabled()){
            return;
        }
        // Leaving pickup mode empties the cart. For example, with pickup true and two items in the
        // cart, tapping delivery clears them and sets pickup false before the product list opens.
        if (DataModel.getObject().isPickup()){
            ShoppingCart.getObject().emptyCart();
        }
        DataModel.getObject().setPickup(false);
        Intent i = new Intent(this, ProductsListing.class);
        startActivity(i);
    }

    public void showPickup(View view) {
        // This mirrors showDelivery: switching from delivery to pickup empties the cart, while
        // tapping pickup again keeps it.
        if (! DataModel.getObject().isPickup()){
            ShoppingCart.getObject().emptyCart();
        }
        DataModel.getObject().setPickup(true);
        Intent i = new Intent(this, ProductsListing.class);
        startActivity(i);
    }

    public void showPromoCoupons(View view) {
        startActivity(new Intent(HomeActivity.this, CouponsActivity.class));
    }

    public void showCoupon() {
        couponView.setVisibility(View.VISIBLE);
    }


    public void deliveryLocationsFetched(List<DeliveryLocation> locations) {

        // A null or empty list disables delivery and fetches the hold message. The banner is shown
        // even when that fetch fails, just without the fetched text.
        if (locations == null || locations.size() == 0) {
            DataModel.getObject().setDeliveryDisabled(true);
            new GetContentSlug(new GetContentHandler() {
                @Override
                public void contentStringFetched(String slug, ContentStringType type) {
                    // The fetched content is HTML and is rendered here as styled text.
                    lblDeliveryHold.setText(Html.fromHtml(slug));
                    wrapDeliveryHold.setVisibility(View.VISIBLE);
                }

                @Override
                public void failedFetchingContentString() {
                    wrapDeliveryHold.setVisibility(View.VISIBLE);

                }
            },this).execute(ContentStringType.DELIVERY_HOLD);
        }else {
            // Any non-empty list re-enables delivery and hides the banner.
            wrapDeliveryHold.setVisibility(View.GONE);
            DataModel.getObject().setDeliveryDisabled(false);
        }
    }
}
