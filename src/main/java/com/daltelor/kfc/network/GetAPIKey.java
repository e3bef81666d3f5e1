/*
 * Asks the backend for an API key for this device and, when one comes back, saves it both in the
 * shared DataModel and in the app's private preferences. doInBackground posts the device id and
 * reads data.apiKey from the reply; onPostExecute stores the key and then notifies the
 * GetAPIKeyHandler whether or not a key was received.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.network.handlers.GetAPIKeyHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * AsyncTask responsible for receiving API Key from the backend and storing it in the data model and user preferences.
 */
public class GetAPIKey extends AsyncTask<Void, Void, String>
{
    private String UDID;
    private Context context;
    private GetAPIKeyHandler parent;

    public GetAPIKey(String UDID, Context context, GetAPIKeyHandler handler)
    {
        this.UDID = UDID;
        this.context = context;
        this.parent = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The device identifier is the only form field sent.
        parameters.add(new BasicNameValuePair("UDID", UDID));

        try {
            // The request also carries DataModel's access token as a Bearer header through
            // executePOSTRequest.
            HttpResponse response = Communication.executePOSTRequest(new APIRequest("https://orders.example/api/auth", parameters));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String output = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(output, JsonObject.class);
                JsonObject dataObject = data.getAsJsonObject("data");

                // Returns the key only for a 200 reply; any other status falls through to null.
                return dataObject.get("apiKey").getAsString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String responseApiKey) {
        super.onPostExecute(responseApiKey);

        // A failed fetch (null) keeps the key stored before; finished() is always called.
        if (responseApiKey != null) {
            DataModel.getObject().setApiKey(responseApiKey);

            // Stored under "api_key", the same preference that ExecuteOrder and GetActiveOrders
            // read; commit() writes synchronously before finished() is called.
            context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE).edit().putString("api_key", responseApiKey).commit();
        }

        parent.finished();
    }
}
