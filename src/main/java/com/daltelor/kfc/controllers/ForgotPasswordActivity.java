/*
 * Shows the password-reset page from the url_forgot_password resource in a full-screen WebView.
 */
package com.daltelor.kfc.controllers;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.daltelor.kfc.R;

/**
 * The shop's password-reset page.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.url_forgot_password));
    }
}
