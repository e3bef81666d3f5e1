/*
 * Sends the current User's profile fields, together with an auth token, to the user endpoint on a
 * background thread and reports a message back to the OrderActivity. doInBackground reads the
 * token from shared preferences and posts through Communication.executePOSTRequestWithAuth. It
 * returns "User updated" on a 200, or a localized error string otherwise. onPostExecute passes
 * that string to userUpdated in both cases, so the activity can tell success from failure only by
 * the text.
 */
package com.daltelor.kfc.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.controllers.OrderActivity;
import com.daltelor.kfc.model.User;
import com.daltelor.kfc.model.requests.APIRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Classname: UpdateUserTask
 * Description:
 * UpdateUserTask is used for updating current user object on the server.
 *
 */
public class UpdateUserTask extends AsyncTask<Void, Void, String> {

    private User user;
    /**
     * Supplies resources and shared preferences, and receives userUpdated.
     */
    private OrderActivity parent;

    public UpdateUserTask(OrderActivity parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String message = null;

        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("first_name", user.getFirstName()));
        requestParams.add(new BasicNameValuePair("last_name", user.getLastName()));
        requestParams.add(new BasicNameValuePair("email", user.getEmail()));
        requestParams.add(new BasicNameValuePair("street", user.getStreet()));
        requestParams.add(new BasicNameValuePair("floor", user.getFloor()));
        requestParams.add(new BasicNameValuePair("flat", user.getFlat()));
        requestParams.add(new BasicNameValuePair("interphone", user.getInterphone()));
        requestParams.add(new BasicNameValuePair("phone_fix", user.getPhoneHome()));
        requestParams.add(new BasicNameValuePair("phone_mobile", user.getPhoneMobile()));
        requestParams.add(new BasicNameValuePair("location", user.getLocation()));
        requestParams.add(new BasicNameValuePair("city", user.getCity()));
        requestParams.add(new BasicNameValuePair("delivery_area", user.getDeliveryArea()));

        // Default result for any non-200 status or IOException.
        message = parent.getResources().getString(R.string.error_update_user);

        try {

            // The token comes from the private "com.daltelor.kfc.userprefs" file; when it is absent
            // an empty string is sent as the token.
            SharedPreferences sharedPref = this.parent.getSharedPreferences(
                    "com.daltelor.kfc.userprefs", Context.MODE_PRIVATE);
            String userToken = sharedPref.getString("access_token", "");

            HttpResponse response = Communication.executePOSTRequestWithAuth(new APIRequest("https://delivery.example/api/user", requestParams, userToken));

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                // Successful request
                message = "User updated";
            }

        } catch (IOException e) {
            // Only IOException is caught; other exceptions from the request escape doInBackground.
            e.printStackTrace();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        parent.userUpdated(s);
    }
}
