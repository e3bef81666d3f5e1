/*
 * Shows the shared ShoppingCart as a list, with a footer giving the total price and the saved
 * delivery location, and leads on to checkout. The "editMode" extra turns the checkout button into
 * a plain return to the caller; otherwise the pickup flag in DataModel picks the pickup or
 * delivery order screen. refreshTotal and refreshListView rewrite the total and switch between the
 * list and an empty-cart message, and onResume reapplies that switch each time the screen returns.
 */
package com.daltelor.kfc.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.ShoppingCartAdapter;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.util.NumberFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyShoppingCart extends AppCompatActivity{


    private ListView list;
    private TextView txtTotal;
    private TextView txtEmpty;
    private Button btnContinue;
    /**
     * Stays false unless the launch intent's extras hold editMode true.
     */
    private boolean isInEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        if (getIntent().getExtras()!=null) {
            isInEditMode = getIntent().getExtras().getBoolean("editMode", false);
        }
        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Shopping cart");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        btnContinue = (Button)findViewById(R.id.btn_checkout);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the ListView attaches it as a footer.
        View footerView = layoutInflater.inflate(R.layout.list_footer_shopping_cart, null, false);
        txtTotal = (TextView)footerView.findViewById(R.id.txt_total_price);

        TextView txtDelivery = (TextView)footerView.findViewById(R.id.txt_delivery_location);
        SharedPreferences sp = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
        // The location is read from the "content_splash" preference as HTML. Converting and
        // trimming leaves plain text, and a missing entry gives an empty label.
        String location = sp.getString("content_splash", "");
        txtDelivery.setText(Html.fromHtml(location).toString().trim());

        txtTotal.setText(NumberFormatter.formatNumber(ShoppingCart.getObject().getTotal())+" "+getString(R.string.currency));

        list = (ListView)findViewById(R.id.list_shopping_cart);
        // The footer is added before setAdapter, which older platform versions require.
        list.addFooterView(footerView);
        txtEmpty = (TextView)findViewById(R.id.txt_my_shopping_cart_empty);
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(this, ShoppingCart.getObject().getProductList(), this);
        list.setAdapter(adapter);
        // The home icon view may not exist, so the NullPointerException is caught and logged and
        // the screen still opens.
        try {
            ImageView kfcLogo = (ImageView) findViewById(android.R.id.home);
            kfcLogo.setImageDrawable(getResources().getDrawable(R.drawable.cart_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Repeated outside the try so the up arrow is enabled even when the icon lookup failed
        // before reaching it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shopping_cartz, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow just closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:


        }
        return super.onOptionsItemSelected(item);
    }

    public void order(View view) {
        // In edit mode, finishing returns to the caller. Otherwise the pickup flag picks the
        // screen; for example, with pickup true and no editMode, OrderForPickupActivity opens.
        if (isInEditMode) {
            finish();
        } else {
            Intent intent = new Intent(this, OrderActivity.class);
            if (DataModel.getObject().isPickup()) {
            intent = new Intent(this, OrderForPickupActivity.class);
            }
            startActivity(intent);
        }
    }

    public void refreshTotal() {
        // The total is formatted with NumberFormatter and the currency string is appended, the
        // same way as in onCreate.
        txtTotal.setText(NumberFormatter.formatNumber(ShoppingCart.getObject().getTotal())+" "+getString(R.string.currency));
        refreshListView();
    }

    private void refreshListView() {
        // The footer lives inside the list, so an empty cart hides the total as well as the
        // checkout button.
        if (ShoppingCart.getObject().getProductList().isEmpty()) {
            list.setVisibility(View.GONE);
            btnContinue.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        }
        else {
            btnContinue.setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
    }
}
