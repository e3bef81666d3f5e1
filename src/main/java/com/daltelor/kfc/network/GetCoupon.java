/*
 * Fetches the coupon list in the background and hands the image URL of the first coupon to a
 * CouponActivity, with a progress dialog shown meanwhile. onPreExecute creates and shows the
 * dialog on the UI thread, doInBackground does the request and parsing, and onPostExecute passes
 * the result on and dismisses that same dialog.
 */
package com.daltelor.kfc.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.controllers.CouponActivity;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetCoupon extends AsyncTask<Void, Void, String> {

    private CouponActivity parent;
    private Context context;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays null until the task
     * starts.
     */
    private ProgressDialog dialog;

    public GetCoupon(CouponActivity parent, Context context) {
        this.parent  = parent;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.progress_coupons));
        dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {

        // Stays null unless a 200 response is fully parsed; a non-200 status or any exception
        // reaches onPostExecute as null.
        String couponUrl = null;

        try {

            String url = "https://api.example/api/coupons";

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonArray couponsArray = data.getAsJsonArray("data");
                // An empty "data" array makes get(0) throw, which the general catch absorbs,
                // leaving the result null.
                JsonObject couponJson = (JsonObject) couponsArray.get(0);

                couponUrl = couponJson.get("image").getAsString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return couponUrl;
    }

    @Override
    protected void onPostExecute(String couponURL) {
        super.onPostExecute(couponURL);

        // Called with null as well as with a URL, so setCoupon sees every outcome before the
        // dialog closes.
        parent.setCoupon(couponURL);

        dialog.dismiss();
    }

}
