/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. The URL is built from the
 * app's game code and language, and tapping the back image closes the screen.
 */
package com.lp.lpsdk.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.net.ApiUrls;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class LPPrivacyPolicyActivity extends LPBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private WebView webView;

    private void initViews() {
        backButton = (ImageView) findViewByName("lp_privacy_policy_activity_back");
        // This must run after setLayoutByName, because onCreate uses webView right away.
        webView = (WebView) findViewByName("lp_privacy_policy_activity_web");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutByName("lp_privacy_policy_activity");
        initViews();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // Values are concatenated as they are, without URL encoding, directly after the base
        // constant. For example, game code G1 and language en give the base followed by
        // gameCode=G1&language=en.
        String url = ApiUrls.PRIVACY_POLICY_URL + "gameCode=" + LPAppInfo.getInstance().getGameCode() + "&language=" + LPAppInfo.getInstance().getLanguage();
        webView.loadUrl(url);
    }
}
