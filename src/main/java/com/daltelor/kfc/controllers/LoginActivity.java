/*
 * Handles sign-in with email and password. login validates the form, shows a blocking progress
 * dialog and posts the credentials. loginSuccessful stores the tokens and fetches the profile, and
 * both profile callbacks end in continueToHome, so a failed profile fetch still leads home, just
 * without a saved user. Tokens, expiry, credentials and the user JSON go to the same preferences
 * file that HomeActivity reads on start. The anonymous-login callbacks store tokens the same way
 * but start home without finishing this screen.
 */
package com.daltelor.kfc.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.KFCApplication;
import com.daltelor.kfc.R;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.LoginRequest;
import com.daltelor.kfc.model.responses.LoginResponse;
import com.daltelor.kfc.network.GetUserProfile;
import com.daltelor.kfc.network.PostLogin;
import com.daltelor.kfc.interfaces.GetUserProfileHandler;
import com.daltelor.kfc.interfaces.PostLoginHandler;
import com.daltelor.kfc.util.AnonymousLoginActivity;
import com.daltelor.kfc.util.FormValidationHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class LoginActivity extends AppCompatActivity implements AnonymousLoginActivity, GetUserProfileHandler, PostLoginHandler {


    private EditText password;
    private EditText email;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);

        // Prefills the fields from the values saveLoginSettings stored after the last successful
        // login; both are empty strings on first run.
        SharedPreferences sp = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
        email.setText(sp.getString("email", ""));
        password.setText(sp.getString("password", ""));

        Tracker t = ((KFCApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Login");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Dismissing here and in onDestroy keeps the dialog from outliving the activity's window.
     * dismissProgressDialog can be called twice because it nulls the field.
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
        if (formIsValid()) {
            showProgressDialog();
            LoginRequest loginRequest = new LoginRequest(email.getText().toString(), password.getText().toString());
            new PostLogin(this, this).execute(loginRequest);
        } else {
            Toast.makeText(this, R.string.error_login_form_not_valid, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean formIsValid() {
        FormValidationHelper helper = new FormValidationHelper();
        // Checks run in order: email present, email well formed, password present. The first
        // failure returns false, and login shows one generic toast.
        if (helper.isNullOrEmpty(email)) {
            return false;
        }
        if (!helper.isValidEmail(email.getText().toString())) {
            return false;
        }
        if (helper.isNullOrEmpty(password)) {
            return false;
        }
        return true;
    }

    public void continueWithoutLogin(View view) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void forgotPassword(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    //login callback
    @Override
    public void loginSuccessful(LoginResponse loginResponse) {
        dismissProgressDialog();
        saveLoginSettings(loginResponse);
        // The dialog is already gone while the profile loads.
        new GetUserProfile(this, this).execute(loginResponse.getAccessToken());
    }

    //login callback
    @Override
    public void loginFailed(String errorMessage) {
        dismissProgressDialog();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    //get profile callback
    @Override
    public void userProfileFetched(User user) {
        // The logged-in flag is set only once the profile arrives, not when the tokens arrive.
        DataModel.getObject().setLoggedIn(true);
        saveUserSettings(user);
        continueToHome();
    }

    //get profile callback
    @Override
    public void failedFetchingUserProfile() {
        continueToHome();
    }


    public void continueToHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with NEW_TASK removes activities above an existing home instance, and finish
        // drops login from the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void saveLoginSettings(LoginResponse response) {
        // Each putString is followed by apply on the same editor, so every apply writes all edits
        // made so far.
        DataModel.getObject().setAccessToken(response.getAccessToken());
        SharedPreferences.Editor editor = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", response.getAccessToken()).apply();
        editor.putString("refresh_token", response.getRefreshToken()).apply();

        // The expiry is absolute: now plus expiresIn seconds. For example, 3600 gives a moment one
        // hour ahead, which is stored as Date.toString text under "expires_in" rather than as a
        // duration.
        Calendar calendar = Calendar.getInstance();
        //Set time in seconds
        calendar.add(Calendar.SECOND, response.getExpiresIn().intValue());
        Date expiryDate = calendar.getTime();

        editor.putString("expires_in", expiryDate.toString()).apply();
        // Email and password are saved trimmed, for the prefill in onCreate.
        editor.putString("email", email.getText().toString().trim()).apply();
        editor.putString("password", password.getText().toString().trim()).apply();

    }

    private void saveUserSettings(User user) {
        DataModel.getObject().setCurrentUser(user);
        SharedPreferences.Editor editor = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE).edit();
        // Stored as JSON under "user", the entry HomeActivity parses back with Gson.
        editor.putString("user", user.toJson()).apply();
    }

    //anonymous login callback
    @Override
    public void anonymousLoginSucceeded(LoginResponse loginResponse) {
        dismissProgressDialog();
        DataModel.getObject().setAccessToken(loginResponse.getAccessToken());
        SharedPreferences.Editor editor = getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE).edit();
        // Unlike saveLoginSettings, these puts are not applied one by one; the single apply after
        // "expires_in" commits all four together.
        editor.putString("access_token", loginResponse.getAccessToken());
        editor.putString("refresh_token", loginResponse.getRefreshToken());
        editor.putString("token_type", loginResponse.getTokenType());

        Calendar calendar = Calendar.getInstance();
        //Set time in seconds
        calendar.add(Calendar.SECOND, loginResponse.getExpiresIn().intValue());
        Date expiryDate = calendar.getTime();

        editor.putString("expires_in", expiryDate.toString()).apply();

        // finish is not called, so this screen remains on the back stack below home.
        startActivity(new Intent(this, HomeActivity.class));
    }

    //anonymous login callback
    @Override
    public void anonymousLoginFailed(String errorMessage) {
        dismissProgressDialog();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    private void showProgressDialog() {
        // A new dialog is made on each call. It is not cancelable, so it stays until a login
        // callback or onPause dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.progress_login));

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
