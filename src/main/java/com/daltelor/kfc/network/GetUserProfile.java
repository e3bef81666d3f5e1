/*
 * Fetches the user profile and reports success or failure to a GetUserProfileHandler. Success is
 * signalled by errorText being null, not by the returned User, so doInBackground sets errorText
 * before the request and clears it only after a 200 response is parsed. For other statuses it
 * tries to copy the server's "error_message" into errorText.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.interfaces.GetUserProfileHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserProfile extends AsyncTask<String, Void, User> {

    private GetUserProfileHandler parent;
    private Context context;

    /**
     * Returned from doInBackground; it stays null unless a 200 response is parsed.
     */
    private User user;
    private String errorText;

    public GetUserProfile(GetUserProfileHandler parent, Context context)
    {
        super();

        this.parent  = parent;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected User doInBackground(String... args) {

        // Authentication data
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("grant_type", "password"));

        // Preset so that an exception leaves an error in place and onPostExecute reports
        // failure.
        errorText = context.getResources().getString(R.string.error_login_unexpected);

        try {

            String url = "https://api.example/api/user";

            APIRequest request = new APIRequest(url);
            HttpResponse response = Communication.executeGETRequest(request);

            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject dataJson = gson.fromJson(json, JsonObject.class);
                JsonObject userJson = dataJson.get("data").getAsJsonObject();
                user = new Gson().fromJson(userJson, User.class);
                // Cleared only on a 200 status once the user is read, and this is the sole
                // success signal.
                errorText = null;
            }

            else
            {
                // Set to a non-null value first, so if reading or parsing the error body throws,
                // errorText is still non-null and the failure callback runs.
                errorText = "";
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject error = gson.fromJson(json, JsonObject.class);

                // A body without "error_message", or one Gson reads as null, falls back to the
                // generic profile error text.
                if(error != null && error.get("error_message") != null)
                    errorText = error.get("error_message").getAsString();
                else
                    errorText = context.getString(R.string.error_fetch_user_profile);
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return user;
    }

    @Override
    protected void onPostExecute(User user) {

        // Only errorText decides the outcome; the error text itself is not passed to the handler.
        if(errorText == null)
            parent.userProfileFetched(user);
        else
            parent.failedFetchingUserProfile();

    }

}
