package com.daltelor.kfc.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.model.requests.APIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class is a wrapper for all methods that communicate with BackEnd.
 */
public class Communication
{
    /**
     * Method constructs and executes GET request with provided APIRequest model. GET requests only differ from others in the way we construct Url parameters
     * @param _request - APIRequest Model class for data exchange
     * @return - The HTTPResponse from the web server
     * @throws IOException
     */
    static HttpResponse executeGETRequest(APIRequest _request) throws IOException
    {
        HttpClient client = new DefaultHttpClient();

        String URL = _request.getUrl();

        // The query is appended directly. A url that already contains "?" must be passed with null
        // parameters.
        if(_request.getParametersAsQuery() != null)
        {
            URL += _request.getParametersAsQuery();
        }

        HttpGet get = new HttpGet(URL);

        get.setHeader("Accept", "application/json");
        // The bearer token comes from the data model, not from the request's own accessToken.
        get.setHeader("Authorization", "Bearer " + DataModel.getObject().getAccessToken());

        return client.execute(get);
    }

    /**
     * Unlike GET, parameters are sent as a UTF-8 form-encoded body instead of in the URL.
     */
    static HttpResponse executePOSTRequest(APIRequest _request) throws  IOException
    {
        HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost(_request.getUrl());
        post.setHeader("Accept", "application/json");
        post.setHeader("Authorization", "Bearer " +  DataModel.getObject().getAccessToken());

        UrlEncodedFormEntity e = new UrlEncodedFormEntity(_request.getParameters(), "UTF-8");
        post.setEntity(e);

        return client.execute(post);
    }


    /**
     * Takes the bearer token from the request itself instead of the data model.
     */
    static HttpResponse executePOSTRequestWithAuth(APIRequest _request) throws  IOException
    {
        HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost(_request.getUrl());

        UrlEncodedFormEntity e = new UrlEncodedFormEntity(_request.getParameters(), "UTF-8");
        post.setEntity(e);

        post.setHeader("Authorization", "Bearer " +  _request.getAccessToken());
        post.setHeader("Accept", "application/json");

        return  client.execute(post);
    }

    /**
     * Sends no Authorization or Accept header, unlike the other request methods.
     */
    static HttpResponse executePUTRequest(APIRequest _request) throws  IOException
    {
        HttpClient client = new DefaultHttpClient();

        HttpPut put = new HttpPut(_request.getUrl());

        UrlEncodedFormEntity e = new UrlEncodedFormEntity(_request.getParameters(), "UTF-8");
        put.setEntity(e);

        return client.execute(put);
    }

    /**
     * Static method is simple check for network connection
     * @param _context - Context from the activity or fragment where we are checking the connection
     * @return - TRUE - We are connected || FALSE - Connection is not active
     */
    public static boolean isNetworkConnected(Context _context) {
        ConnectivityManager conMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network only means one is selected; it does not show the backend is
        // reachable.
        return conMgr.getActiveNetworkInfo() != null;
    }
}
