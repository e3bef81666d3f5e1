package com.daltelor.kfc.model.requests;

import android.net.Uri;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * This class is model for the request sent from the app, it is used as wrapper for all info needed for any of the API request methods.
 */
public class APIRequest
{
    private String url;
    private List<NameValuePair> parameters;
    private String accessToken;

    public APIRequest(String url)
    {
        this.url = url;
    }

    /**
     * Parameters may be null; getParametersAsQuery then returns null and no query is added.
     */
    public APIRequest(String url, List<NameValuePair> parameters)
    {
        this.url = url;
        this.parameters = parameters;
    }

    public APIRequest(String url, List<NameValuePair> parameters, String accessToken)
    {
        this.url = url;
        this.parameters = parameters;
        this.accessToken = accessToken;
    }

    public String getUrl() {
        return url;
    }

    public List<NameValuePair> getParameters() {
        return parameters;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Method is constructing the query part of the url from the parameters set on the request.
     * @return - The query string starting with "?", or null when there are no parameters
     */
    public String getParametersAsQuery() {
        // Null and empty lists both give null, so callers skip the query and never append a lone
        // "?".
        if(parameters == null || parameters.isEmpty())
        {
            return null;
        }

        StringBuilder builder = new StringBuilder("?");

        // i counts appended pairs so "&" goes only between them, e.g. pairs a=1 and b=2 give
        // "?a=1&b=2". Values are URL-encoded, so "a b&c" is sent as "a%20b%26c".
        int i = 0, size = parameters.size();

        for(NameValuePair p : parameters)
        {
            builder.append(String.format("%s=%s", p.getName(), Uri.encode(p.getValue())));
            i++;

            if(i < size)
            {
                builder.append("&");
            }
        }
        return builder.toString();
    }
}
