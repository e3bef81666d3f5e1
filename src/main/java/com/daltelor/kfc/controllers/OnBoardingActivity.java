/*
 * Decides how a user enters the app when this onboarding screen starts: it opens the login or
 * register screen when the launching intent asks for it, reuses a saved unexpired token, logs in
 * again with stored email and password, or fetches an anonymous token. Network tasks report back
 * through the handler callbacks implemented here or through anonymous delegates. Those callbacks
 * write tokens and the user into the "com.daltelor.kfc.userprefs" preferences and the shared
 * DataModel, then continue to HomeActivity. One progress dialog field is shared by every login
 * path and cleared by callbacks and lifecycle methods.
 */
package com.daltelor.kfc.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.LoginRequest;
import com.daltelor.kfc.model.responses.LoginResponse;
import com.daltelor.kfc.network.AsyncTaskRunner;
import com.daltelor.kfc.network.GetSplashSlug;
import com.daltelor.kfc.network.GetUserProfile;
import com.daltelor.kfc.network.PostAnonymousOAuth;
import com.daltelor.kfc.network.PostLogin;
import com.daltelor.kfc.interfaces.GetUserProfileHandler;
import com.daltelor.kfc.interfaces.PostLoginHandler;
import com.daltelor.kfc.util.AnonymousLoginActivity;
import com.daltelor.kfc.util.PicassoHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class OnBoardingActivity extends AppCompatActivity implements GetUserProfileHandler, PostLoginHandler {

    /**
     * Null whenever no dialog is showing; dismissProgressDialog resets it so later dismiss calls
     * do nothing.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_boarding);

        // Obtain the shared Tracker instance.
        KFCApplication application = (KFCApplication) getApplication();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName("Onboarding");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Runs on every start, whichever branch follows, with the client secret as its argument.
        AsyncTaskRunner.runTask(new GetSplashSlug(this), getResources().getString(R.string.client_secret));
        SharedPreferences preferences = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);

        String email = preferences.getString("email", null);
        String password = preferences.getString("password", null);

        // Any extras at all, even with neither flag set, skip both the stored-credential path and
        // the anonymous path.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("should_login", false)) {
                // A throwaway View is passed because login and register never read their argument.
                login(new View(this));
            } else if (getIntent().getExtras().getBoolean("should_register", false)) {
                register(new View(this));
            }
        } else if (email != null && password != null) {
            String accessToken = null;
            boolean isValid;

            // Expiry is stored as Date.toString() text and parsed back here; a parse failure lands
            // in the catch and counts as invalid.
            try {
                String expiresIn = preferences.getString("expires_in", null);
                accessToken = preferences.getString("access_token", null);

                Date expiryDate;
                if (expiresIn != null) {
                    expiryDate = new Date(expiresIn);
                } else {
                    // With no stored expiry the expiry is now, and the later calendar is not
                    // before it, so the token is treated as expired.
                    expiryDate = new Date();
                }

                Calendar expiryTime = Calendar.getInstance();
                expiryTime.setTime(expiryDate);

                Calendar calendar = Calendar.getInstance();

                // Example: a token saved at 10:00 with a 3600 s lifetime stores 11:00, so a launch
                // at 10:30 reuses it and one at 11:05 logs in again.
                isValid = accessToken != null && calendar.before(expiryTime);
            } catch (Exception e) {
                isValid = false;
            }

            if (isValid) {
                DataModel.getObject().setAccessToken(accessToken);
                PicassoHelper.setPicassoWithAuth(this, accessToken);
                GetUserProfile getUser = new GetUserProfile(this, this);
                getUser.execute(accessToken);
            } else {
                // The stored credentials are resent; the outcome arrives in loginSuccessful or
                // loginFailed.
                showProgressDialog();
                PostLogin postLogin = new PostLogin(this, this);
                postLogin.execute(new LoginRequest(email, password));
            }
        } else {
            // Neither extras nor credentials: an anonymous token is stored, but the screen stays
            // open for the user to choose, and a failure is silent.
            anonymousLogin(new AnonymousLoginActivity() {
                @Override
                public void anonymousLoginSucceeded(LoginResponse loginResponse) {
                    dismissProgressDialog();
                    saveAnonLoginSettings(loginResponse);
                }

                @Override
                public void anonymousLoginFailed(String error) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Dismissing here keeps the dialog from outliving the window; later callbacks then find the
     * field null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    public void login(View view) {
        startActivity(new Intent(OnBoardingActivity.this, LoginActivity.class));
    }

    public void register(View view) {
        startActivity(new Intent(OnBoardingActivity.this, RegisterActivity.class));
    }

    /**
     * Unlike the startup anonymous path, this one goes on to Home without clearing the task and
     * shows errors as a toast.
     */
    public void continueWithoutAuthentication(View view) {
        anonymousLogin(new AnonymousLoginActivity() {
            @Override
            public void anonymousLoginSucceeded(LoginResponse loginResponse) {
                dismissProgressDialog();
                saveAnonLoginSettings(loginResponse);
                continueToCategories(false);
            }

            @Override
            public void anonymousLoginFailed(String error) {
                dismissProgressDialog();
                toastError(error);
            }
        });
    }

    /**
     * The api_key preference may be absent, in which case null is sent; results go to the given
     * delegate.
     */
    public void anonymousLogin(AnonymousLoginActivity delegate) {
        showProgressDialog();
        SharedPreferences preferences = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
        String apiKey = preferences.getString("api_key", null);
        PostAnonymousOAuth postLogin = new PostAnonymousOAuth(delegate, this);
        postLogin.execute(apiKey);
    }

    public void saveAnonLoginSettings(LoginResponse loginResponse) {
        DataModel.getObject().setAccessToken(loginResponse.getAccessToken());
        SharedPreferences.Editor editor = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE).edit();
        editor.putString("access_token", loginResponse.getAccessToken());
        editor.putString("refresh_token", loginResponse.getRefreshToken());
        editor.putString("token_type", loginResponse.getTokenType());
        Calendar expiryTime = Calendar.getInstance();
        // Turns the relative lifetime in seconds into an absolute time, e.g. now plus 3600 s,
        // stored as text for the check in onCreate.
        expiryTime.add(Calendar.SECOND, (int) loginResponse.getExpiresIn().longValue());
        editor.putString("expires_in", expiryTime.getTime().toString()).apply();
    }

    public void toastError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void userProfileFetched(User user) {
        // Marks the session logged in and stores the user as JSON before replacing the task with
        // Home.
        DataModel.getObject().setLoggedIn(true);
        saveUserSettings(user);
        continueToCategories(true);
    }

    private void saveUserSettings(User user) {
        DataModel.getObject().setCurrentUser(user);
        SharedPreferences preferences = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", user.toJson()).apply();
    }

    @Override
    public void failedFetchingUserProfile() {
        // A failed profile fetch still continues to Home, but the logged-in flag is not set.
        continueToCategories(true);
    }

    /**
     * True clears the task so Home becomes its root and finishes this screen; false pushes Home on
     * top and keeps this one on the back stack.
     */
    public void continueToCategories(boolean flagged) {
        Intent intent = new Intent(this, HomeActivity.class);
        if (flagged) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        if (flagged) {
            finish();
        }
    }

    @Override
    public void loginSuccessful(LoginResponse loginResponse) {
        dismissProgressDialog();

        // Tokens are written to preferences before the profile request is started with the new
        // access token.
        saveLoginSettings(loginResponse);
        GetUserProfile getUser = new GetUserProfile(this, this);
        getUser.execute(loginResponse.getAccessToken());
    }

    /**
     * Stores the access token, refresh token and expiry, but no token type.
     */
    private void saveLoginSettings(LoginResponse loginResponse) {
        SharedPreferences preferences = getSharedPreferences("com.daltelor.kfc.userprefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access_token", loginResponse.getAccessToken()).apply();
        editor.putString("refresh_token", loginResponse.getRefreshToken()).apply();
        Calendar expiryTime = Calendar.getInstance();
        expiryTime.add(Calendar.SECOND, (int) loginResponse.getExpiresIn().longValue());
        editor.putString("expires_in", expiryTime.getTime().toString()).apply();
    }

    @Override
    public void loginFailed(String error) {
        // The user stays on this screen with no message.
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.progress_login));
        // Not cancelable, so the user cannot dismiss it while a request is pending.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
