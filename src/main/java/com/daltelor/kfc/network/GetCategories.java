/*
 * Loads the category list for the chosen delivery type, caches it in the shared DataModel and
 * passes it to a CategoriesServiceHandler. doInBackground returns the parsed list and records any
 * exception in a field; onPostExecute checks that field first, then whether the list is empty, to
 * choose between the update and error callbacks.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.interfaces.CategoriesServiceHandler;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * AsyncTask responsible for fetching the category list
 */
public class GetCategories extends AsyncTask<Void, Void, List<Category>>
{
    private CategoriesServiceHandler parent;
    /**
     * Set only in the catch block and read on the UI thread after doInBackground finishes.
     */
    private Exception exception;
    private Context context;

    public GetCategories(Context context, CategoriesServiceHandler parent)
    {
        this.context = context;
        this.parent = parent;
    }

    //Categories are requested for the current order type (takeaway or delivery)
    @Override
    protected List<Category> doInBackground(Void... params)
    {
        List<Category> result = new ArrayList<>();

        try {

            String type = DataModel.getObject().getChosenDeliveryType();

            // The type is appended to the query text as is, without URL encoding.
            HttpResponse httpResponse = Communication.executeGETRequest(new APIRequest("https://orders.example/api/categories?type=" + type, null));

            // On a status other than 200 the list stays empty and no exception is set, so
            // onPostExecute reports it as an error.
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String output = JSONParser.parse(httpResponse.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject fullJson = gson.fromJson(output, JsonObject.class);
                JsonArray dataArray = fullJson.getAsJsonArray("data");

                for(int i = 0; i < dataArray.size(); i++)
                {
                    // Gson maps each array element straight onto a Category.
                    result.add(gson.fromJson(dataArray.get(i), Category.class));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<Category> categories) {
        super.onPostExecute(categories);

        if(exception != null)
        {
            parent.handleError(exception);
        }
        else if (!categories.isEmpty()) {
            // The cache is updated before the handler is notified, so the handler already sees the
            // new list in DataModel.
            DataModel.getObject().setCategoryList(categories);
            parent.updateCategories(categories);
        } else {
            // An empty result without an exception, such as a non-200 reply or an empty data
            // array, is turned into an IOException with this message.
            parent.handleError(new IOException("No categories"));
        }
    }
}
