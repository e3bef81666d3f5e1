/*
 * Gathers the user's profile, a free-text comment, the payment method and the shared shopping cart
 * into one JSON order, posts it to the backend and reports the result to an ExecuteOrderHandler.
 * onPreExecute shows a progress dialog, doInBackground builds and sends the request off the UI
 * thread, and onPostExecute dismisses the dialog and picks the success or failure callback. The
 * order id is the only success signal: a non-200 status, a thrown exception or a body without the
 * expected fields all leave it at 0.
 */
package com.daltelor.kfc.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.CartItem;
import com.daltelor.kfc.model.PaymentMethod;
import com.daltelor.kfc.model.ShoppingCart;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.responses.OrderResponseTuple;
import com.daltelor.kfc.network.handlers.ExecuteOrderHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * AsyncTask is responsible for gathering the final order data and sending it to back end on order confirm
 */
public class ExecuteOrder extends AsyncTask<Void, Void, OrderResponseTuple>
{
    private ProgressDialog dialog;
    private Context context;
    private ExecuteOrderHandler parent;
    private String comment;
    private PaymentMethod paymentMethod;
    private User user;

    public ExecuteOrder(Context context, User user, ExecuteOrderHandler parent, String comment, PaymentMethod paymentMethod)
    {
        // Created here but shown only in onPreExecute and dismissed in onPostExecute;
        // setCancelable(false) keeps the user from closing it while the request runs.
        dialog = new ProgressDialog(context);
        this.context = context;
        this.parent = parent;
        this.comment = comment;
        this.paymentMethod = paymentMethod;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog.setMessage(context.getString(R.string.dialog_sending_order));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected OrderResponseTuple doInBackground(Void... params) {
        SharedPreferences prefs = context.getSharedPreferences("com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);

        JsonObject orderJson = new JsonObject();

        // Reads the key GetAPIKey stores under "api_key"; if none was stored, an empty string is
        // sent.
        orderJson.addProperty("api_key", prefs.getString("api_key", ""));

        orderJson.addProperty("first_name", user.getFirstName());
        orderJson.addProperty("last_name", user.getLastName());
        orderJson.addProperty("email", user.getEmail());
        orderJson.addProperty("comment", comment);

        orderJson.addProperty("street", user.getStreet());

        orderJson.addProperty("floor", user.getFloor());

        orderJson.addProperty("flat", user.getFlat());

        orderJson.addProperty("interphone", user.getInterphone());

        orderJson.addProperty("phone_mobile", user.getPhoneMobile());

        orderJson.addProperty("phone_fix", user.getPhoneHome());

        orderJson.addProperty("delivery_location", user.getLocation());

        orderJson.addProperty("delivery_city", user.getCity());

        orderJson.addProperty("payment_method", paymentMethod.toString());

        JsonArray cartArray = new JsonArray();

        for(CartItem item : ShoppingCart.getObject().getProductList())
        {
            // Cart entries whose product id is 0 are left out of the payload, so a cart holding
            // ids 0 and 5 sends a single item for id 5.
            if(item.getProduct().getId() == 0)
            {
                continue;
            }

            JsonObject itemObject = new JsonObject();
            itemObject.addProperty("product_id", item.getProduct().getId());
            itemObject.addProperty("quantity", item.getQuantity());

            cartArray.add(itemObject);
        }

        orderJson.add("cart", cartArray);

        List<NameValuePair> parameters  = new ArrayList<>();
        // The whole order travels as one form field named "order" whose value is the JSON text.
        parameters.add(new BasicNameValuePair("order", orderJson.toString()));

        // These defaults survive unless a 200 response is parsed, so any failure returns (0,
        // null).
        int orderId = 0;
        String orderCode = null;

        try {
            HttpResponse response = Communication.executePOSTRequest(new APIRequest("https://orders.example/api/order", parameters));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                String output = JSONParser.parse(response.getEntity().getContent());
                Log.e("ORDER_JSON", output);

                Gson gson = new Gson();
                JsonObject fullJson = gson.fromJson(output, JsonObject.class);
                JsonObject data = fullJson.get("data").getAsJsonObject();

                orderId = data.get("order_id").getAsInt();

                // order_code is optional; without it the code stays null and is passed on as null.
                if(data.has("order_code"))
                {
                    orderCode = data.get("order_code").getAsString();
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including a missing "data" or "order_id", ends here and keeps the
            // failure defaults.
            e.printStackTrace();
        }

        return new OrderResponseTuple(orderId, orderCode);
    }

    @Override
    protected void onPostExecute(OrderResponseTuple responseTuple) {
        super.onPostExecute(responseTuple);

        dialog.dismiss();

        // A nonzero id means success even when the code is null.
        if(responseTuple.orderId != 0)
        {
            parent.executeOrderSuccess(responseTuple.orderId, responseTuple.orderCode);
        }
        else
        {
            parent.executeOrderFail();
        }
    }
}
