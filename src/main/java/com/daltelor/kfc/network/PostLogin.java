/*
 * Exchanges a username and password for an OAuth access token on a background thread, stores the
 * token in the shared DataModel and reports the outcome to a PostLoginHandler. doInBackground
 * builds the password-grant form, posts it through Communication and fills loginResponse and
 * errorText. onPostExecute then runs on the UI thread and picks its callback from errorText alone.
 * errorText starts as a generic message and becomes null only after a 200 response is fully
 * parsed, so every other path ends in loginFailed.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.AuthToken;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.requests.LoginRequest;
import com.daltelor.kfc.model.responses.LoginResponse;
import com.daltelor.kfc.interfaces.PostLoginHandler;
import com.daltelor.kfc.util.JSONParser;
import com.daltelor.kfc.util.PicassoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Classname: PostLogin
 * Description:
 * PostLogin is used for requesting auth token from the server.
 *
 */
public class PostLogin extends AsyncTask<LoginRequest, Void, LoginResponse> {

    /**
     * Receives loginSuccessful or loginFailed once the task finishes.
     */
    private PostLoginHandler parent;
    private LoginResponse loginResponse;
    private Context context;
    /**
     * Null means success; otherwise it holds the text passed to loginFailed. doInBackground writes
     * it and onPostExecute reads it.
     */
    private String errorText;

    public PostLogin (PostLoginHandler parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected LoginResponse doInBackground(LoginRequest... request) {
        // Only request[0] is read, so execute must be given at least one LoginRequest.
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("grant_type", "password"));
        params.add(new BasicNameValuePair("client_id", "1"));
        params.add(new BasicNameValuePair("client_secret", context.getString(R.string.client_secret)));
        params.add(new BasicNameValuePair("username", request[0].getUsername()));
        params.add(new BasicNameValuePair("password", request[0].getPassword()));

        // Set before the request so that an exception anywhere in the try block leaves this
        // generic message for loginFailed.
        errorText = context.getResources().getString(R.string.error_login_unexpected);

        try {
            HttpResponse response = Communication.executePOSTRequest(new APIRequest("https://delivery.example/oauth/token", params));

            int statusCode = response.getStatusLine().getStatusCode();

            if(statusCode == HttpStatus.SC_OK) {
                String result = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);

                String accessToken = jsonObject.get("access_token").getAsString();
                String refreshToken = jsonObject.get("refresh_token").getAsString();
                Long expiresIn = jsonObject.get("expires_in").getAsLong();
                String tokenType = jsonObject.get("token_type").getAsString();
                // For example, expires_in 3600 puts the expiration 3,600,000 ms, one hour, after
                // now.
                Calendar expirationDate = Calendar.getInstance();
                // expires_in is in seconds, added to the current time in milliseconds.
                expirationDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + expiresIn * 1000);


                // The token is stored in the object returned by DataModel.getObject() before the
                // UI thread is notified.
                DataModel.getObject().setAuthToken(new AuthToken(accessToken, refreshToken, expirationDate));

                loginResponse = new LoginResponse(tokenType, expiresIn, accessToken, refreshToken);
                // Cleared only once the token is parsed, so a 200 status takes the success branch
                // in onPostExecute and an unreadable body keeps the generic text.
                errorText = null;
            } else {
                // error happened.
                // If this body can't be read or has no message, the exception leaves the generic
                // text in errorText.
                String result = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                errorText = jsonObject.get("message").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginResponse;
    }

    @Override
    protected void onPostExecute(LoginResponse loginResponse) {

        // The branch depends on errorText, not on the argument; loginResponse is assigned before
        // errorText is cleared, so it is non-null whenever this reaches the success branch.
        if (errorText != null) {
            // something happened on the server side.
            parent.loginFailed(errorText);
        } else {
            // Picasso should be set with auth token.
            PicassoHelper.setPicassoWithAuth(context, loginResponse.getAccessToken());

            // The image loader gets the access token first, then the handler receives the parsed
            // response.
            parent.loginSuccessful(loginResponse);
        }
    }
}
