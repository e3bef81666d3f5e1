/*
 * Fetches one order by id, authenticated by an API key in the query string, and reports to a
 * GetOrderHandler. doInBackground yields a new Order built from the response's "data" object, or
 * null, and onPostExecute turns null into the failure callback.
 */
package com.daltelor.kfc.network;

import android.os.AsyncTask;

import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.network.handlers.GetOrderHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetOrder extends AsyncTask<Void, Void, Order> {

    private GetOrderHandler handler;
    private String apiKey;
    private int orderId;

    public GetOrder(GetOrderHandler handler, String apiKey, int orderId) {
        super();

        this.handler = handler;
        this.apiKey  = apiKey;
        this.orderId = orderId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected Order doInBackground(Void... params) {

        Order updatedOrder = null;

        try {

            // %d writes orderId as a decimal number, so id 42 requests orders/42/show.
            String url = String.format("https://api.example/api/orders/%d/show?api_key=%s", orderId, apiKey);

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data  = gson.fromJson(json, JsonObject.class);
                JsonObject fetchedOrder = data.getAsJsonObject("data");

                // Order builds itself from the raw JsonObject rather than through Gson
                // deserialization.
                updatedOrder = new Order(fetchedOrder);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return updatedOrder;
    }

    @Override
    protected void onPostExecute(Order updatedOrder) {
        super.onPostExecute(updatedOrder);

        // Null comes from a non-200 status or an IOException; both end in orderFetchFailed with no
        // further detail.
        if(updatedOrder == null)
            handler.orderFetchFailed();
        else {
            handler.orderFetched(updatedOrder);
        }
    }

}
