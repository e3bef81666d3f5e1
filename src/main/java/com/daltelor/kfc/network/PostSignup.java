/*
 * Registers a new account on a background thread while showing a progress dialog, and reports the
 * outcome to the RegisterActivity. doInBackground posts the registration form and returns a String
 * that carries the outcome: null on a 200 status, otherwise an error message. onPostExecute
 * dismisses the dialog and calls registrationSuccessful or registrationFailed depending on that
 * value.
 */
package com.daltelor.kfc.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltelor.kfc.R;
import com.daltelor.kfc.controllers.RegisterActivity;
import com.daltelor.kfc.model.requests.APIRequest;
import com.daltelor.kfc.model.requests.RegisterRequest;
import com.daltelor.kfc.util.JSONParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Classname: PostSignup
 * Description:
 * PostSignup is used for registering in the app.
 *
 */
public class PostSignup extends AsyncTask<RegisterRequest, Void, String> {

    /**
     * Used for strings and resources and as the receiver of the result callbacks.
     */
    private RegisterActivity parent;
    private ProgressDialog dialog;

    public PostSignup(RegisterActivity parent, Context context) {
        this.parent = parent;
        this.dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.dialog.setMessage(parent.getString(R.string.progress_register));
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    @Override
    protected String doInBackground(RegisterRequest... params) {
        String resultMessage = null;

        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("first_name", params[0].getFirstName()));
        requestParams.add(new BasicNameValuePair("last_name", params[0].getLastName()));
        requestParams.add(new BasicNameValuePair("email", params[0].getEmail()));
        requestParams.add(new BasicNameValuePair("street", params[0].getStreet()));
        requestParams.add(new BasicNameValuePair("floor", params[0].getFloor()));
        requestParams.add(new BasicNameValuePair("flat", params[0].getFlat()));
        requestParams.add(new BasicNameValuePair("interphone", params[0].getInterphone()));
        requestParams.add(new BasicNameValuePair("phone_fix", params[0].getPhoneHome()));
        requestParams.add(new BasicNameValuePair("phone_mobile", params[0].getPhoneMobile()));
        requestParams.add(new BasicNameValuePair("location", params[0].getLocation()));
        requestParams.add(new BasicNameValuePair("city", params[0].getCity()));
        requestParams.add(new BasicNameValuePair("delivery_area", params[0].getDeliveryArea()));
        requestParams.add(new BasicNameValuePair("password", params[0].getPassword()));

        // This generic text is what gets returned when the request throws before any status is
        // read.
        resultMessage = parent.getResources().getString(R.string.error_register_unexpected);

        try {
            HttpResponse response = Communication.executePOSTRequest(new APIRequest("https://delivery.example/api/signup", requestParams));

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                // Successful request
                resultMessage = null;
            } else {
                // error happened.
                resultMessage = "";

                // An unreadable body leaves resultMessage empty.
                String result = JSONParser.parse(response.getEntity().getContent());

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);

                // Each value in details is appended on its own line. For example, details
                // {"email":"taken","city":"invalid"} gives "taken\ninvalid\n". With no details
                // object the message stays empty, and that empty string still counts as failure
                // because only null means success.
                JsonObject details = jsonObject.getAsJsonObject("details");

                if (details != null) {
                    for (Map.Entry<String, JsonElement> entry : details.entrySet()) {
                        resultMessage += entry.getValue().getAsString() + "\n";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMessage;
    }

    @Override
    protected void onPostExecute(String resultMessage) {

        // The dialog is closed on both outcomes before the activity is called.
        this.dialog.dismiss();
        if (resultMessage == null) {
            parent.registrationSuccessful();
        } else {
            parent.registrationFailed(resultMessage);
        }
    }
}
