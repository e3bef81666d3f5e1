/*
 * Loads all locations in the background, turns each element of the response's "data" array into a
 * Location, and hands the list to a LocationsServiceHandler on the UI thread. Failures are only
 * logged and never surface as null: the handler receives a list, possibly empty.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.daltelor.kfc.interfaces.LocationsServiceHandler;
import com.daltelor.kfc.model.Location;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GetLocations extends AsyncTask<Void, Void, List<Location>> {

    private LocationsServiceHandler parent;
    private Context context;
    private int cityId;

    public GetLocations(LocationsServiceHandler parent, Context mContext, int cityId) {
        super();

        this.parent = parent;
        this.context = mContext;
        this.cityId = cityId;
    }

    public GetLocations(LocationsServiceHandler parent, Context mContext) {
        this(parent, mContext, -1);

    }

    @Override
    protected List<Location> doInBackground(Void... params) {

        // Created before the try, so a failure still returns it; an exception on the third
        // element, for example, leaves the first two locations in the list.
        List<Location> locations = new ArrayList<Location>();

        try {

            String url = "https://api.example/api/locations";

            APIRequest request = new APIRequest(url, null);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonArray locationsArray = data.getAsJsonArray("data");

                for (JsonElement location : locationsArray)
                {
                    locations.add(gson.fromJson(location, Location.class));
                }
            }

        } catch (Exception e) {
            // Every exception, parse errors included, ends here and is only logged, so the handler
            // cannot tell a failed request from an empty one.
            Log.e("*** APP-LOCATIONS ***", e.getMessage());
        }

        return locations;
    }

    @Override
    protected void onPostExecute(List<Location> locations) {
        super.onPostExecute(locations);
        // Runs on the UI thread, so the handler can update views directly.
        parent.receiveLocations(locations);
    }

}
