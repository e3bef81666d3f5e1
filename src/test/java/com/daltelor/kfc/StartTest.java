/*
 * Walks start-up through LauncherActivity, OnBoardingActivity and HomeActivity, asserting which
 * activity each one starts and what ends up in shared preferences and in the DataModel singleton.
 * The last test checks when AsyncTaskRunner starts a GetSplashSlug at once and when it holds it
 * back. Tests share the preference keys api_key, access_token, content_splash, email and password.
 * One test clears the singleton's static field by reflection before launching a second time.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import com.daltelor.kfc.controllers.HomeActivity;
import com.daltelor.kfc.controllers.LauncherActivity;
import com.daltelor.kfc.controllers.OnBoardingActivity;
import com.daltelor.kfc.model.AuthToken;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetSplashSlug;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Start, continuing without an account, logging in again with stored credentials, token refresh. */
public class StartTest extends AppHarness {

    @Test
    public void launcherStoresTheIssuedKeyThenOnboardingGetsAnAnonymousToken() {
        LauncherActivity launcher = open(LauncherActivity.class, null);
        // The launcher's next intent is only inspected here; onboarding is opened with it in a
        // separate step.
        Intent next = nextStarted(launcher);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        String apiKey = prefs().getString("api_key", null);
        assertNotNull(apiKey);
        assertEquals(apiKey, DataModel.getObject().getApiKey());

        open(OnBoardingActivity.class, next);
        // Both values arrive asynchronously, so each is awaited instead of read at once.
        assertNotNull(waitFor(() -> prefs().getString("access_token", null)));
        assertNotNull(waitFor(() -> prefs().getString("content_splash", null)));
    }

    @Test
    public void continueWithoutAccountSavesTheAnonymousTokenAndOpensHome() {
        fetchApiKey();
        OnBoardingActivity onBoarding = open(OnBoardingActivity.class, null);
        prefs().edit().remove("access_token").commit();
        onBoarding.findViewById(R.id.btn_continue).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(onBoarding).getComponent().getClassName());
        assertEquals(prefs().getString("access_token", null), DataModel.getObject().getAccessToken());
        assertTheTokenLastsAnHour();
    }

    @Test
    public void storedCredentialsLogInAgainThenAValidTokenOnlyFetchesTheProfile() {
        // Credentials are put in preferences before launch; the assertions that follow expect
        // start-up to log in with them as this email.
        prefs().edit().putString("email", "marko@example.com").putString("password", "marko123").commit();
        OnBoardingActivity expired = open(OnBoardingActivity.class, nextStarted(open(LauncherActivity.class, null)));
        assertEquals(HomeActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
        assertTrue(DataModel.getObject().isLoggedIn());
        assertEquals("marko@example.com", DataModel.getObject().getCurrentUser().getEmail());

        // Started again while the token saved by that login is still valid: no password login,
        // only the profile, fetched with the device's refreshed token.
        String saved = prefs().getString("access_token", null);
        // Nulling the static object field drops the in-memory user and token, so the isLoggedIn
        // and email checks below hold only if the second start rebuilds them.
        ReflectionHelpers.setStaticField(DataModel.class, "object", null);
        OnBoardingActivity valid = open(OnBoardingActivity.class, nextStarted(open(LauncherActivity.class, null)));
        assertEquals(HomeActivity.class.getName(), nextStarted(valid).getComponent().getClassName());
        assertTrue(DataModel.getObject().isLoggedIn());
        assertEquals("marko@example.com", DataModel.getObject().getCurrentUser().getEmail());
        // The stored access_token still equals the one from the first login, so the second start
        // wrote no new one to preferences.
        assertEquals(saved, prefs().getString("access_token", null));
    }

    @Test
    public void tasksRunAtOnceOnlyWithAValidTokenAndNoKeyElseAfterAFreshToken() {
        // A token expiring an hour ahead should count as valid and one an hour back as expired; a
        // null expiry is tried in between.
        Calendar future = Calendar.getInstance();
        future.add(Calendar.HOUR, 1);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR, -1);
        String secret = context.getString(R.string.client_secret);

        DataModel.getObject().setAuthToken(new AuthToken("a", "r", future));
        // RUNNING right after runTask shows the task was executed immediately rather than queued.
        assertEquals(AsyncTask.Status.RUNNING, run(secret).getStatus());
        DataModel.getObject().setAuthToken(new AuthToken("a", "r", null));
        // A token with no expiry date is treated like a valid one and the task starts at once.
        assertEquals(AsyncTask.Status.RUNNING, run(secret).getStatus());
        DataModel.getObject().setAuthToken(new AuthToken("a", "r", past));
        // An expired token leaves the task PENDING, held until a new token has been obtained.
        assertEquals(AsyncTask.Status.PENDING, run(secret).getStatus());

        // With a key, even a valid token is refreshed first; the task then runs with the new one.
        fetchApiKey();
        AuthToken old = new AuthToken("a", "r", future);
        DataModel.getObject().setAuthToken(old);
        GetSplashSlug task = run(secret);
        assertEquals(AsyncTask.Status.PENDING, task.getStatus());
        // The new token and the splash content can only be checked after the task reaches
        // FINISHED.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // assertNotSame proves a new AuthToken object replaced the old one, not merely that some
        // field changed.
        assertNotSame(old, DataModel.getObject().getAuthToken());
        assertTheTokenLastsAnHour();
        // assertSame on strings: the model's access token must be the very String held by the
        // current AuthToken.
        assertSame(DataModel.getObject().getAuthToken().getAccessToken(), DataModel.getObject().getAccessToken());
        assertNotNull(prefs().getString("content_splash", null));
    }

    /**
     * Returns the task so callers can read its status; whether runTask starts it now or after a
     * token fetch is what the test checks.
     */
    private GetSplashSlug run(String secret) {
        GetSplashSlug task = new GetSplashSlug(context);
        AsyncTaskRunner.runTask(task, secret);
        return task;
    }
}
