/*
 * Fetches all coupons in the background, turns each element of the response's "data" array into a
 * Coupon through Gson, and reports the list to the activity that started the task. doInBackground
 * returns a list in every case it completes, empty when the status is not 200 or reading fails,
 * and onPostExecute picks the callback by the parent's runtime type.
 */
package com.daltelor.kfc.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.controllers.CouponsActivity;
import com.daltelor.kfc.controllers.HomeActivity;
import com.daltelor.kfc.model.Coupon;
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

public class GetCoupons extends AsyncTask<Void, Void, List<Coupon>> {

    private Context context;
    private Activity parent;

    public GetCoupons(Context context, Activity parent) {
        super();

        this.context = context;
        this.parent  = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<Coupon> doInBackground(Void... params) {

        // Created before the try so a non-200 status or an IOException still returns a list, just
        // an empty one; only IOException is caught here.
        List<Coupon> couponList = new ArrayList<>();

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

                for (JsonElement coupon : couponsArray) {
                    couponList.add(gson.fromJson(coupon, Coupon.class));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return couponList;
    }

    @Override
    protected void onPostExecute(List<Coupon> couponList) {
        super.onPostExecute(couponList);

        // instanceof also matches subclasses of either activity, and any other parent gets no
        // callback. CouponsActivity receives the list even when it is empty, while HomeActivity is
        // only told through showCoupon when at least one coupon arrived: a response with zero
        // entries calls nothing on it.
        if(parent instanceof CouponsActivity)
            ((CouponsActivity) parent).showCoupons(couponList);

        else if(parent instanceof HomeActivity)
            if(couponList.size() > 0)
                ((HomeActivity) parent).showCoupon();
    }
}
