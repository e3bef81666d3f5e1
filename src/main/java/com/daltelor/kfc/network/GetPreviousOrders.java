/*
 * Downloads the user's orders, keeps only those that are not active, and gives them to an
 * EarlierOrdersFragment while a progress dialog is shown. The result travels through the
 * updatedOrders field instead of the AsyncTask return value: doInBackground fills it and
 * onPostExecute reads it on the UI thread. The API key is read from the private user preferences
 * and appended to the URL path.
 */
package com.daltelor.kfc.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.fragments.EarlierOrdersFragment;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetPreviousOrders extends AsyncTask<Void, Void, Void> {

    private EarlierOrdersFragment parent;
    private Context context;

    /**
     * Null until a 200 response arrives, so on any other status, or an IOException before that
     * point, updateList receives null rather than an empty list.
     */
    private List<Order> updatedOrders;

    private ProgressDialog dialog;

    public GetPreviousOrders(EarlierOrdersFragment parent, Context context)
    {
        super();

        this.parent  = parent;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.dialog_downloading_earlier_orders));
        // Cancelling only hides the dialog; the task keeps running and still calls updateList when
        // it finishes.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            SharedPreferences prefs = context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
            String apiKey = prefs.getString("api_key", "");

            String url = "https://api.example/api/orders/" + apiKey;

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                updatedOrders = new ArrayList<>();
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject user = gson.fromJson(json, JsonObject.class);
                JsonArray ordersJson = user.getAsJsonArray("data");

                // Walks the array from the end, so kept orders are in reverse server order: with
                // server order 1, 2, 3 and all inactive, the fragment gets 3, 2, 1.
                for (int i = ordersJson.size(); i > 0; i--) {
                    JsonElement fetchedOrder = ordersJson.get(i-1);

                    Order order = new Order(fetchedOrder.getAsJsonObject());
                    if(!order.isActive())
                        updatedOrders.add(order);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        dialog.dismiss();

        parent.updateList(updatedOrders);
    }
}
