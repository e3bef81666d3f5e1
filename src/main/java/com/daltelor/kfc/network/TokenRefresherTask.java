/*
 * Obtains a fresh anonymous-grant OAuth token with a client secret and API key, using its own
 * DefaultHttpClient instead of Communication. On a 200 reply it stores the token in DataModel and
 * hands the access token to PicassoHelper; any other status or an IOException changes nothing.
 * onPostExecute then calls the RefreshCallback's done method in every case. done() carries no
 * success flag.
 */
package com.daltelor.kfc.network;

import android.os.AsyncTask;

import com.daltelor.kfc.model.AuthToken;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.network.handlers.RefreshCallback;
import com.daltelor.kfc.util.JSONParser;
import com.daltelor.kfc.util.PicassoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TokenRefresherTask extends AsyncTask<Void, Void, HttpResponse> {

    private String clientSecret;
    private String apiKey;
    private RefreshCallback callback;

    /**
     * Package-private, so only classes in com.daltelor.kfc.network can create it.
     */
    TokenRefresherTask (String clientSecret, String apiKey, RefreshCallback callback) {
        this.clientSecret = clientSecret;
        this.apiKey = apiKey;
        this.callback = callback;
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        HttpClient client = new DefaultHttpClient();
        String url = "https://delivery.example/oauth/token";

        try {
            HttpPost post = new HttpPost(url);
            List<NameValuePair> loginParams = new ArrayList<>();
            loginParams.add(new BasicNameValuePair("grant_type", "anonymous"));
            loginParams.add(new BasicNameValuePair("client_id", "1"));
            loginParams.add(new BasicNameValuePair("client_secret", clientSecret));
            loginParams.add(new BasicNameValuePair("api_key", apiKey));

            // The fields are URL-form-encoded as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(loginParams, "UTF-8"));

            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();

            if (status == HttpStatus.SC_OK) {
                String result = JSONParser.parse(response.getEntity().getContent());
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);

                // A 200 body missing any of these fields throws an unchecked exception, which the
                // IOException handler does not catch.
                String accessToken = jsonObject.get("access_token").getAsString();
                String refreshToken = jsonObject.get("refresh_token").getAsString();
                long expiresIn = jsonObject.get("expires_in").getAsLong();
                // For example, expires_in 7200 sets the expiration 7,200,000 ms from now.
                Calendar expirationDate = Calendar.getInstance();
                // expires_in is in seconds, added to the current time in milliseconds.
                expirationDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + expiresIn * 1000);

                DataModel.getObject().setAuthToken(new AuthToken(accessToken, refreshToken, expirationDate));
                PicassoHelper.setNewAccessToken(accessToken);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always null, so onPostExecute receives no response.
        return null;
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        super.onPostExecute(httpResponse);

        try {
            // done() may throw IOException, which is logged here rather than passed on.
            this.callback.done();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
