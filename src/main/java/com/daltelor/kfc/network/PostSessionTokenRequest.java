/*
 * Requests a payment session token on a background thread while a non-cancelable progress dialog
 * is shown, then reports the token or a failure to a PostSessionTokenHandler. doInBackground
 * flattens the SessionTokenRequest and each of its order items into form fields, posts them
 * through Communication and reads sessionToken from a 200 JSON reply. A non-200 status or any
 * exception leaves the token null. onPostExecute dismisses the dialog and turns a null token into
 * postSessionTokenFailure.
 */
package com.daltelor.kfc.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.model.PaymentOrderItem;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.requests.SessionTokenRequest;
import com.daltelor.kfc.network.handlers.PostSessionTokenHandler;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostSessionTokenRequest extends AsyncTask<Void, Void, String> {

    private SessionTokenRequest request;
    private PostSessionTokenHandler parent;
    private ProgressDialog dialog;
    private Context context;

    public PostSessionTokenRequest (Context context, SessionTokenRequest request, PostSessionTokenHandler parent) {
        // The dialog is created here so that onPreExecute shows it and onPostExecute dismisses the
        // same instance.
        this.dialog = new ProgressDialog(context);
        this.context = context;
        this.parent = parent;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.dialog.setMessage(context.getString(R.string.dialog_sending_order));
        this.dialog.setCancelable(false);

        this.dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String sessionToken = null;

        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("ACTION", request.getAction()));
        data.add(new BasicNameValuePair("MERCHANTUSER", request.getMerchantUser()));
        data.add(new BasicNameValuePair("MERCHANTPASSWORD", request.getMerchantPassword()));
        data.add(new BasicNameValuePair("MERCHANT", request.getMerchant()));
        data.add(new BasicNameValuePair("SESSIONTYPE", request.getSessionType()));
        data.add(new BasicNameValuePair("CURRENCY", request.getCurrency()));
        data.add(new BasicNameValuePair("RETURNURL", request.getReturnUrl()));
        data.add(new BasicNameValuePair("MERCHANTPAYMENTID", request.getMerchantPaymentId()));
        data.add(new BasicNameValuePair("LANGUAGE", request.getLanguage()));
        data.add(new BasicNameValuePair("CUSTOMER", request.getCustomer()));
        // Concatenating with an empty string sends the amount in its String.valueOf form.
        data.add(new BasicNameValuePair("AMOUNT", "" + request.getAmount()));

        // Each item's map entries become repeated fields named ORDERITEMS[][key]. For example, an
        // item whose map holds name and price adds ORDERITEMS[][name] and ORDERITEMS[][price]. An
        // empty item list adds no such fields.
        for (PaymentOrderItem item : request.getOrderItems()) {
            Map<?, ?> map = item.toMap();

            for (Map.Entry<?, ?> entry : map.entrySet()) {
                data.add(new BasicNameValuePair("ORDERITEMS[][" + entry.getKey() + "]", "" + entry.getValue()));
            }
        }

        try {
            HttpResponse response = Communication.executePOSTRequest(new APIRequest(
                    "https://merchantsafeunipay.com/msu/api/v2/",
                    data
            ));

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                String result = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);

                // A 200 reply without sessionToken throws here and is caught, so the result stays
                // null.
                sessionToken = jsonObject.get("sessionToken").getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionToken;
    }

    @Override
    protected void onPostExecute(String sessionToken) {
        super.onPostExecute(sessionToken);
        // The dialog is dismissed before either callback, so the handler never runs while it is
        // still showing.
        this.dialog.dismiss();

        if (sessionToken != null) {
            parent.postSessionTokenSuccess(sessionToken);
        } else {
            parent.postSessionTokenFailure();
        }
    }
}
