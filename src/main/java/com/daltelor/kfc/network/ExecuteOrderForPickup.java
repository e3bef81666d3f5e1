/*
 * Sends a prepared PickupOrder to the backend as its JSON form and reports the returned order id
 * and optional code to an ExecuteOrderHandler. doInBackground posts the request and parses the
 * reply; onPostExecute treats a nonzero id as success and anything else as failure. No progress
 * dialog is shown, unlike ExecuteOrder.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.model.PickupOrder;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.responses.OrderResponseTuple;
import com.daltelor.kfc.network.handlers.ExecuteOrderHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExecuteOrderForPickup extends AsyncTask<Void, Void, OrderResponseTuple>
{
    private Context context;
    private ExecuteOrderHandler handler;
    private PickupOrder order;

    public ExecuteOrderForPickup(Context context, PickupOrder order, ExecuteOrderHandler parentHandler)
    {
        this.context = context;
        this.handler = parentHandler;
        this.order = order;
    }

    /**
     * Only defers to AsyncTask; nothing is prepared on the UI thread before the request.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected OrderResponseTuple doInBackground(Void... params) {
        List<NameValuePair> parameters = new ArrayList<>();

        // The order serializes itself through asJson(); its text becomes the single "order" form
        // field.
        parameters.add(new BasicNameValuePair("order", order.asJson().toString()));

        HttpResponse response = null;
        try {

            // Declared inside the try: a non-200 status returns (0, null) from here without
            // throwing.
            int orderId = 0;
            String orderCode = null;

            // executePOSTRequest adds a Bearer Authorization header built from DataModel's access
            // token.
            response = Communication.executePOSTRequest(new APIRequest("https://orders.example/api/order/pickup", parameters));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String output = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject fullJson = gson.fromJson(output, JsonObject.class);
                JsonObject data = fullJson.get("data").getAsJsonObject();

                orderId = data.get("order_id").getAsInt();

                // order_code is optional and stays null when the reply omits it.
                if(data.has("order_code"))
                {
                    orderCode = data.get("order_code").getAsString();
                }
            }

            return new OrderResponseTuple(orderId, orderCode);
        } catch (Exception e) {
            // A body without "data" or "order_id" lands here too and reaches the fail callback.
            e.printStackTrace();
        }

        // Reached only after an exception.
        return new OrderResponseTuple(0, null);
    }

    @Override
    protected void onPostExecute(OrderResponseTuple responseTuple) {
        super.onPostExecute(responseTuple);

         // Success requires only a nonzero id, so the handler may receive a null code.
         if(responseTuple.orderId != 0)
         {
             handler.executeOrderSuccess(responseTuple.orderId, responseTuple.orderCode);
         }
         else
         {
            handler.executeOrderFail();
         }
    }
}
