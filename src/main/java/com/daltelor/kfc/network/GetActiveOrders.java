/*
 * Fetches this device's orders from the backend, keeps only the ones reporting themselves active
 * and hands them to a GetActiveOrdersHandler. doInBackground fills the orders field and
 * onPostExecute reads it, so the field carries the result between the two.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.network.handlers.GetActiveOrdersHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetActiveOrders extends AsyncTask<Void, Void, Void>
{
    private GetActiveOrdersHandler parent;
    /**
     * Stays null unless a 200 reply arrives; a null or empty list both lead to the failure
     * callback.
     */
    private List<Order> orders;
    private Context context;

    public GetActiveOrders(GetActiveOrdersHandler handler, Context context)
    {
        parent = handler;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The stored API key becomes the last path segment; with no key saved the path ends in
            // a slash.
            String apiKey = context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE).getString("api_key", "");

            HttpResponse response = Communication.executeGETRequest(new APIRequest("https://orders.example/api/orders/" +  apiKey, null));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                orders = new ArrayList<>();

                String output = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(output, JsonObject.class);
                JsonArray dataArray = data.getAsJsonArray("data");

                // Walks the array from last to first, so the list is reversed: elements 0, 1, 2
                // are read as 2, 1, 0.
                for(int i = dataArray.size(); i > 0; i--)
                {
                    JsonElement e = dataArray.get(i - 1);

                    Order o = new Order(e.getAsJsonObject());

                    if(o.isActive())
                    {
                        orders.add(o);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A successful reply with no active orders is reported through the same failure callback
        // as an error.
        if(orders != null && orders.size() > 0)
        {
            parent.activeOrdersFetched(orders);
        }
        else
        {
            parent.failedFetchingActiveOrders();
        }
    }
}
