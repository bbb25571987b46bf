/*
 * Screen whose whole content is a WebView built in code with JavaScript on; subclasses reach it
 * through getWebView to load pages.
 */
package com.lp.lpsdk.activity.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;

/**
 * 以一个 WebView 为内容的界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class LPBaseWebViewActivity extends LPBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onDataResult(int requestCode, LPData data) {

    }
}
