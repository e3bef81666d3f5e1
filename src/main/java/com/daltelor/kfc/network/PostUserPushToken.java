/*
 * Sends the device's push token as a push_token form field in a POST on a background thread. Any
 * IOException is logged and swallowed, and no result is returned.
 */
package com.daltelor.kfc.network;

import android.os.AsyncTask;

import com.daltelor.kfc.model.requests.APIRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the device's push token for the current user and reports nothing back.
 */
public class PostUserPushToken extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... pushTokens) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("push_token", pushTokens[0]));

        try {
            Communication.executePOSTRequest(new APIRequest("https://delivery.example/api/push-token/user", params));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
