/*
 * Base activity that builds the left navigation drawer and routes its rows to the app's screens.
 * Subclasses call setupDrawer from onCreate after setContentView and pass the index of their own
 * entry. That call creates the drawer toggle, which onPostCreate, onResume, onConfigurationChanged
 * and onOptionsItemSelected then use. The logged-in state in DataModel decides whether a logout
 * footer exists and how row positions map to screens.
 */
package com.daltelor.kfc.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daltelor.kfc.R;
import com.daltelor.kfc.adapters.MenuArrayAdapter;
import com.daltelor.kfc.model.DataModel;

/**
 * Base class for activities containing a left-slide drawer.
 */
public class DrawerActivity extends AppCompatActivity{

    /**
     * Created only in setupDrawer, so every lifecycle method here needs that call to have happened
     * first.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Needs a layout containing left_drawer and drawer_layout, plus an action bar; selectedItem is
     * compared with the row position minus one.
     */
    protected void setupDrawer(final int selectedItem) {

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (DataModel.getObject().isLoggedIn()) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is added before setAdapter, which older platform versions require for
            // list footers, and it is not selectable as a row.
            View footer = inflater.inflate(R.layout.list_footer_profile_info, mDrawerList, false);
            Button btnLogout = (Button) footer.findViewById(R.id.btn_logout);

            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(DrawerActivity.this, OnBoardingActivity.class);
                    // Clearing the task drops every open screen, so the onboarding screen starts
                    // alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    DataModel.getObject().setLoggedIn(false);
                    // Only the stored email and password are removed from preferences, after the
                    // logged-in flag has been cleared in DataModel.
                    SharedPreferences.Editor editor = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE).edit();
                    editor.remove("email");
                    editor.remove("password");
                    editor.apply();
                    mDrawerLayout.closeDrawers();
                    startActivity(intent);
                }
            });
            mDrawerList.addFooterView(footer, null, false);

        }

        mDrawerList.setAdapter(new MenuArrayAdapter(this, DataModel.getObject().getMenuItems()));

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Row positions are shifted down by one. Logged out, position 3 gives index 2 and
                // opens HomeActivity; logged in, position 1 gives 0, which becomes 2 after the
                // shift below and also opens HomeActivity.
                int trueIndex = position - 1;
                // The current screen's row closes the drawer without starting anything; this check
                // runs before the logged-in shift.
                if (trueIndex == selectedItem) {
                    mDrawerLayout.closeDrawers();
                    return;
                }
                // Logged-in users have no login/register entries
                if (DataModel.getObject().isLoggedIn()) trueIndex += 2;
                // Indexes 0 and 1 open onboarding with a login or a register flag; 3 and 4 open
                // ProductsListing after setting delivery or pickup in DataModel.
                switch (trueIndex) {
                    case 0:
                        intent = new Intent(DrawerActivity.this, OnBoardingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("should_login", true);
                        break;
                    case 1:
                        intent = new Intent(DrawerActivity.this, OnBoardingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("should_register", true);
                        break;
                    case 2:
                        intent = new Intent(DrawerActivity.this, HomeActivity.class);
                        break;
                    case 3:
                        // The pickup flag is cleared for delivery before the products screen
                        // opens.
                        DataModel.getObject().setPickup(false);
                        intent = new Intent(DrawerActivity.this, ProductsListing.class);
                        break;
                    case 4:
                        DataModel.getObject().setPickup(true);
                        intent = new Intent(DrawerActivity.this, ProductsListing.class);
                        break;
                    case 5:
                        intent = new Intent(DrawerActivity.this, OrdersTabActivity.class);
                        break;
                    case 6:
                        intent = new Intent(DrawerActivity.this, LocationsActivity.class);
                        break;
                    case 7:
                        intent = new Intent(DrawerActivity.this, CouponsActivity.class);
                        break;
                    case 8:
                        intent = new Intent(DrawerActivity.this, InfoActivity.class);
                        break;
                    default:
                        // Any index past 8 only closes the drawer.
                        mDrawerLayout.closeDrawers();
                        return;
                }
                mDrawerLayout.closeDrawers();
                startActivity(intent);
            }
        });
        // The same string serves as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, R.string.title_activity_home, R.string.title_activity_home);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Raises the drawer list in its parent's drawing order, then requests a new layout so the
        // change takes effect.
        mDrawerList.bringToFront();
        mDrawerLayout.requestLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's indicator in step with configuration changes such as rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; other items go to
        // the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
