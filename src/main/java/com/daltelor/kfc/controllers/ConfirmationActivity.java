/*
 * Confirmation screen shown when an order finishes: it logs an analytics screen view, hides the
 * action bar, and through close returns the user to HomeActivity in a fresh task.
 */
package com.daltelor.kfc.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);

        Tracker mTracker = ((KFCApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("OrderActivity finished");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getSupportActionBar() returns null when the theme has no action bar; the catch keeps
        // onCreate running in that case.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void close(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task removes every earlier screen from the back stack, and the extra with
        // value 1 tells the next screen why it was started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("START_ACTIVITY_REASON", 1);
        startActivity(intent);
        finish();
    }
}
