/*
 * Posts push-token parameters for one order on a background thread, with no callback and no
 * result. The URL ends with the order id from the OrderPushTokenRequest, and the form fields come
 * from its getParams().
 */
package com.daltelor.kfc.network;

import android.os.AsyncTask;

import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.requests.OrderPushTokenRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class PostOrderPushToken extends AsyncTask<Void, Void, Void> {

    private OrderPushTokenRequest orderPushTokenRequest;

    public PostOrderPushToken(OrderPushTokenRequest orderPushTokenRequest) {
        this.orderPushTokenRequest = orderPushTokenRequest;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The request is sent only when execute is given at least one argument; the argument
        // values themselves are never read.
        if (voids.length == 0) {
            return null;
        }

        try {
            HttpResponse response = Communication.executePOSTRequest(new APIRequest("https://delivery.example/api/push-token/order/" +
                    orderPushTokenRequest.getOrderId(), orderPushTokenRequest.getParams()));

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                String result = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
            }
        } catch (IOException e) {
            // Only IOException is caught here, so other runtime exceptions from the request
            // propagate out of doInBackground.
            e.printStackTrace();
        }

        return null;
    }
}
