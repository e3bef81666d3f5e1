/*
 * Loads the products of one category, narrowed by a type parameter, and passes those with a
 * positive price to a ProductFragment. Each kept product is given the id of the category it was
 * requested for. onPostExecute updates the fragment only for a non-empty result and only while the
 * fragment is visible.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.fragments.ProductFragment;
import com.daltelor.kfc.model.Category;
import com.daltelor.kfc.model.Product;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetProducts extends AsyncTask<Void, Void, List<Product>> {

    private Context context;
    private Category category;
    private ProductFragment parent;
    private String type;

    public GetProducts(Context context, Category category, ProductFragment parent, String type) {
        super();

        this.context  = context;
        this.category = category;
        this.parent   = parent;
        this.type     = type;
    }

    @Override
    protected List<Product> doInBackground(Void... param) {

        List<Product> products = new ArrayList<>();

        try {

            ArrayList<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("type", type));

            String url = "https://api.example/api/products/" + category.getId();

            APIRequest request = new APIRequest(url, params);
            HttpResponse response = Communication.executeGETRequest(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                InputStream is = response.getEntity().getContent();
                String json = JSONParser.parse(is);

                Gson gson = new Gson();
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonArray categoriesArray = data.getAsJsonArray("data");

                for(int i = 0; i < categoriesArray.size(); i++) {

                    JsonElement element = categoriesArray.get(i);
                    Product prod = gson.fromJson(element, Product.class);

                    // Products priced zero or less are dropped: with prices 0, 5 and 12, two
                    // products are kept.
                    if(prod.getPrice() > 0) {
                        prod.setCategoryId(category.getId());
                        products.add(prod);
                    }

                }
            }
        } catch (JsonSyntaxException | IOException e) {
            // Catches JSON syntax and I/O errors only; products added before a syntax error on a
            // later element stay in the list and are still delivered.
            e.printStackTrace();
        }

        return products;
    }

    @Override
    protected void onPostExecute(List<Product> products) {
        super.onPostExecute(products);

        // An empty result leaves the fragment's current list untouched, and a fragment that is
        // hidden or detached gets no update.
        if (products != null && !products.isEmpty()) {
            if (parent.isVisible())
                parent.updateProductList(products);
        }
    }

}
