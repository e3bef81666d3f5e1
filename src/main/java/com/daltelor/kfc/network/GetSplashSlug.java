/*
 * Fetches the splash content and, on success, saves its "body" string in the user preferences
 * under "content_splash". Nothing is handed to a caller; the stored value is the only output, so
 * readers see the previous value until this task finishes.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetSplashSlug extends AsyncTask<Void, Void, String> {

    // Used for saving the fetched content to preferences
    private Context context;

    public GetSplashSlug(Context context)
    {
        super();

        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {

        // Stays null unless a 200 response with a "data" object is read.
        String splashSlug = null;

        try {

            String url = "https://api.example/api/contents/splash";

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonObject content = data.getAsJsonObject("data");

                splashSlug = content.get("body").getAsString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return splashSlug;
    }

    @Override
    protected void onPostExecute(String slug) {
        super.onPostExecute(slug);

        // A failed fetch leaves any earlier stored splash in place rather than clearing it. apply
        // updates the in-memory preferences at once and writes to disk in the background.
        if(slug != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString("content_splash", slug);
            edit.apply();
        }
    }
}
