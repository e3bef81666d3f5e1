/*
 * Reads the device's Android id at start and runs GetAPIKey with it. When the handler callback
 * fires, it opens onboarding and closes itself.
 */
package com.daltelor.kfc.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.network.GetAPIKey;
import com.daltelor.kfc.network.handlers.GetAPIKeyHandler;

/**
 * Start screen: fetches the device's API key, then opens onboarding.
 */
public class LauncherActivity extends AppCompatActivity implements GetAPIKeyHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The activity is passed both as the context and as the GetAPIKeyHandler that receives
        // finished().
        new GetAPIKey(deviceId, this, this).execute();
    }

    @Override
    public void finished() {
        startActivity(new Intent(this, OnBoardingActivity.class));
        // Finishing removes the launcher from the back stack, so back from onboarding does not
        // come here again.
        finish();
    }
}
