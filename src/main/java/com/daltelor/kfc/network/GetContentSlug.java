/*
 * Fetches one HTML content string, chosen by a ContentStringType passed to execute, and hands it
 * with that type to a GetContentHandler, or reports failure. doInBackground saves the type in a
 * field so onPostExecute can pass it on.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.model.ContentStringType;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.network.handlers.GetContentHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Task is responsible for fetching the content string (formatted as HTML) and passing it to the handler
 */
public class GetContentSlug extends AsyncTask<ContentStringType, Void, String>
{
    private GetContentHandler handler;
    private Context context;
    /**
     * Written in doInBackground and read in onPostExecute, which runs after it.
     */
    private ContentStringType type;

    public GetContentSlug(GetContentHandler handler, Context context)
    {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(ContentStringType... params) {

        // Only the first argument is used, and execute must be given at least one.
        type = params[0];

        try {

            String URL;

            // DELIVERY_HOLD selects the delivery-hold content; every other type falls back to the
            // splash content.
            switch(type )
            {
                case DELIVERY_HOLD:
                    URL = "https://orders.example/api/contents/delivery-hold";
                    break;
                default:
                    URL = "https://orders.example/api/contents/splash";
                    break;
            }

            HttpResponse response = Communication.executeGETRequest(new APIRequest(URL, null));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String output = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(output, JsonObject.class);
                JsonObject dataObject = data.getAsJsonObject("data");

                // The HTML is the string value of data.body in the reply.
                return dataObject.get("body").getAsString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached on a non-200 status or an IOException; null leads to the failure callback.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if(s != null)
        {
            handler.contentStringFetched(s, type);
        }
        else
        {
            handler.failedFetchingContentString();
        }
    }
}
