/*
 * Requests delivery prices, turns each element of the response's "data" array into a
 * DeliveryLocation, orders them by city and hands the result back to the activity that created the
 * task. Parsing runs in doInBackground and dispatch in onPostExecute, which receives either the
 * sorted list or null.
 */
package com.daltelor.kfc.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.controllers.CategoriesListing;
import com.daltelor.kfc.controllers.HomeActivity;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.model.DeliveryLocation;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Loads the delivery price per location and passes the locations, sorted by city, to OrderActivity,
 * HomeActivity or CategoriesListing.
 */
public class GetDeliveryLocations extends AsyncTask<Void, Void, List<DeliveryLocation>> {

    private Context context;
    private Activity parent;

    public GetDeliveryLocations(Activity parent, Context context) {
        super();

        this.parent  = parent;
        this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<DeliveryLocation> doInBackground(Void... params) {

        List<DeliveryLocation> deliveryLocations = new ArrayList<>();

        try {

            String url = "https://api.example/api/delivery-prices";

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonArray locationsArray = data.getAsJsonArray("data");

                // Reads the array from last to first. Collections.sort is stable, so locations
                // sharing a city keep this reversed order after sorting: with server order A, B
                // for the same city, the result lists B before A.
                for (int i = locationsArray.size(); i > 0; i--) {
                    deliveryLocations.add(gson.fromJson(locationsArray.get(i-1), DeliveryLocation.class));
                }

                // Sorting locations by city in reverse alphabetical order
                Collections.sort(deliveryLocations, new Comparator<DeliveryLocation>() {
                    @Override
                    public int compare(DeliveryLocation lhs, DeliveryLocation rhs) {
                        // Swapping the operands gives descending order, so cities "Bergen" and
                        // "Oslo" come out as Oslo, Bergen. getCity() must be non-null for both
                        // locations, or compareTo throws.
                        return rhs.getCity().compareTo(lhs.getCity());
                    }
                });

                return deliveryLocations;
            }

            // A non-200 status yields null rather than an empty list, as does an IOException, so
            // each receiving activity must accept null. Only IOException is caught.
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<DeliveryLocation> deliveryLocations) {
        super.onPostExecute(deliveryLocations);

        // Exact class comparison, so a subclass of these activities gets no callback.
        if(parent.getClass() == OrderActivity.class)
            ((OrderActivity) parent).setDeliveryPrices(deliveryLocations);

        else if(parent.getClass() == HomeActivity.class)
            ((HomeActivity) parent).deliveryLocationsFetched(deliveryLocations);

        else if(parent.getClass() == CategoriesListing.class)
            ((CategoriesListing) parent).deliveryLocationsFetched(deliveryLocations);
    }
}
