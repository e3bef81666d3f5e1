/*
 * Obtains an anonymous OAuth token by posting client credentials and an API key to the token
 * endpoint. On a 200 response doInBackground stores an AuthToken with an absolute expiry in the
 * DataModel singleton and returns a LoginResponse; onPostExecute then sets up Picasso with the
 * access token and notifies the AnonymousLoginActivity. Any other outcome returns null, and the
 * parent receives the error message read from the response, which may be null.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.AuthToken;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.responses.LoginResponse;
import com.daltelor.kfc.util.AnonymousLoginActivity;
import com.daltelor.kfc.util.JSONParser;
import com.daltelor.kfc.util.PicassoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostAnonymousOAuth extends AsyncTask<String, Void, LoginResponse> {

    private Context context;
    private AnonymousLoginActivity parent;
    /**
     * Written only for a non-200 response whose body has a "message" field; it stays null when no
     * arguments are given, when the request throws, or when the error body cannot be read.
     */
    private String errorMsg;

    public PostAnonymousOAuth(AnonymousLoginActivity parent, Context context)
    {
        super();

        this.context = context;
        this.parent  = parent;
    }

    @Override
    protected LoginResponse doInBackground(String... args) {

        // The API key is the first argument to execute; calling it with none skips the request and
        // reports failure with a null message.
        if(args.length == 0)
            return null;

        String apiKey = args[0];

        // OAuth Authentication data
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("grant_type", "anonymous"));
        params.add(new BasicNameValuePair("client_id", "1"));
        params.add(new BasicNameValuePair("client_secret", context.getString(R.string.client_secret)));
        params.add(new BasicNameValuePair("api_key", apiKey));

        try {

            String url = "https://api.example/oauth/token";

            APIRequest request = new APIRequest(url, params);
            HttpResponse response = Communication.executePOSTRequest(request);


            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);

                // Each field must be present: a missing one makes get return null and the chained
                // call throw, which the catch below turns into a null result.
                String accessToken  = data.get("access_token").getAsString();
                String refreshToken = data.get("refresh_token").getAsString();
                Long expiresIn      = data.get("expires_in").getAsLong();
                String tokenType    = data.get("token_type").getAsString();

                // Saving the authentication token
                Calendar expireTime = Calendar.getInstance();
                // expiresIn is in seconds. For example, a value of 3600 puts the expiry an hour
                // after now.
                expireTime.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + expiresIn * 1000);

                AuthToken token = new AuthToken(accessToken, refreshToken, expireTime);

                // Saved in doInBackground, so the token is already stored by the time the parent
                // is notified.
                DataModel.getObject().setAuthToken(token);

                return new LoginResponse(tokenType, expiresIn, accessToken, refreshToken);
            }

            else {

                InputStream err = response.getEntity().getContent();
                String responseString = JSONParser.parse(err);

                Gson gson = new Gson();
                JsonObject error = gson.fromJson(responseString, JsonObject.class);

                // A body without "message" throws here, leaving errorMsg null.
                errorMsg = error.get("message").getAsString();
                Log.e("*** APP - ERR ***", errorMsg);
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        super.onPostExecute(response);

        if(response != null) {
            // Picasso gets the new access token before the parent is told, so image loads the
            // parent starts can use it.
            PicassoHelper.setPicassoWithAuth(context, response.getAccessToken());
            parent.anonymousLoginSucceeded(response);
        }

        else {
            parent.anonymousLoginFailed(errorMsg);
        }
    }

}
