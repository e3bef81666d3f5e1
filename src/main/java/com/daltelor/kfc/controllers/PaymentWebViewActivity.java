package com.daltelor.kfc.controllers;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The gateway's payment page for the "sessionToken" extra. It ends with RESULT_FIRST_USER once the gateway
 * has sent the page to the order's return URL; back ends it with RESULT_CANCELED.
 */
public class PaymentWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.startsWith("https://orders.example/api/payments/transaction")) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            }
        });
        webView.loadUrl("https://merchantsafeunipay.com/payment/" + getIntent().getStringExtra("sessionToken"));
    }
}
