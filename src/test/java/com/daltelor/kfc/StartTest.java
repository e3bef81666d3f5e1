package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daltelor.kfc.controllers.LauncherActivity;
import com.daltelor.kfc.controllers.OnBoardingActivity;
import com.daltelor.kfc.model.DataModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppHarness {

    @Test
    public void launcherStoresTheIssuedKeyThenOnboardingGetsAnAnonymousToken() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        String apiKey = prefs().getString("api_key", null);
        assertNotNull(apiKey);
        assertEquals(apiKey, DataModel.getObject().getApiKey());

        Robolectric.buildActivity(OnBoardingActivity.class, next).setup();
        assertNotNull(waitFor(() -> prefs().getString("access_token", null)));
        assertNotNull(waitFor(() -> prefs().getString("content_splash", null)));
    }
}
