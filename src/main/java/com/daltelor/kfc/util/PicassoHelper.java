package com.daltelor.kfc.util;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Makes Picasso send the current access token with every image request.
 */
public class PicassoHelper {

    private static String accessToken;
    private static boolean installed;

    /**
     * Picasso's instance can be set once per process; later calls only swap the token.
     */
    public static synchronized void setPicassoWithAuth(Context context, String token) {
        accessToken = token;
        if (installed) {
            return;
        }
        Picasso picasso = new Picasso.Builder(context.getApplicationContext())
                .downloader(new UrlConnectionDownloader(context.getApplicationContext()) {
                    @Override
                    protected HttpURLConnection openConnection(Uri path) throws IOException {
                        HttpURLConnection connection = super.openConnection(path);
                        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                        return connection;
                    }
                })
                .build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // Picasso.with was used first; that instance stays, without the token.
            e.printStackTrace();
        }
        installed = true;
    }

    public static synchronized void setNewAccessToken(String token) {
        accessToken = token;
    }
}
