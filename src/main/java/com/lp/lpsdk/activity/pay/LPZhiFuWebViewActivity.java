/*
 * Web view screen that starts paying for the item passed by LPZhiFuItemActivity, choosing the
 * method by channel name. Mycard channels hand the item to CashFlowPayRequest, Mol and Mol_pin
 * build a URL with PayUrlBuilder and open it, and the other listed channels do nothing here. A
 * later result with code 874 carrying a URL is opened the same way. Every URL is offered to an
 * external browser first, with the inherited web view as a fallback.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lp.lpsdk.activity.webview.LPBaseWebViewActivity;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.pay.CashFlowPayRequest;
import com.lp.lpsdk.pay.PayUrlBuilder;
import com.lp.lpsdk.util.Logger;

import java.util.Map;

public class LPZhiFuWebViewActivity extends LPBaseWebViewActivity {
    // Opens the url in a browser, falling back to the own web view
    private void openExternalUrl(String url) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));

        // startActivity throws when no app can handle the URL; the broad catch then loads it in
        // the inherited web view instead.
        try {
            startActivity(i);
        } catch (Exception e) {
            getWebView()
                    .loadUrl(url);
        }
    }

    @Override
    public void onDataResult(int requestCode, LPData data) {
        // The base class handles the result first; only 874 adds a URL to open.
        super.onDataResult(requestCode, data);
        if (requestCode == 874) {
            String url = (String) ((Map) data.getData()).get("url");
            Logger.logVerbose("url  :" + url);
            openExternalUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Without extras no channel is chosen and nothing is opened.
        if (b != null) {
            LPChannelItemBean.CashFlowItemArrayEntity bean =
                    b.getParcelable("bean");
            // The "" default keeps the switch from throwing on a missing name, since switching on
            // a null String throws a NullPointerException.
            String channelName = b.getString("channelName", "");
            String url = "";
            // Names not listed match no case and leave url as "".
            switch (channelName) {
                case "MycardIngame_mobile_DJ":
                case "MycardMember_mobile_DJ":
                case "MycardCreditCard_mobile_DJ":
                case "MycardPHONE_mobile_DJ":
                case "MycardADSL_mobile_DJ":
                case "MycardIngame_mobile":
                case "MycardIngame_mobile_TW":
                case "MycardADSL_mobile_TW":
                case "MycardMember_mobile_TW":
                case "MycardCreditCard_mobile_TW":
                case "MycardPhone_mobile_TW":
                    CashFlowPayRequest presenter = new CashFlowPayRequest(this);
                    presenter.startPay(bean);
                    break;
                case "Paypal_mobile":
                    break;
                case "Mol": {
                    // Mol builds its URL with buildLpointUrl, while Mol_pin uses buildPayUrl.
                    url = new PayUrlBuilder(this).buildLpointUrl(bean);
                    openExternalUrl(url);
                }
                break;
                case "Mol_pin":
                    url = new PayUrlBuilder(this).buildPayUrl(bean);
                    openExternalUrl(url);
                    break;
                case "GashATM_mobile":
                case "GashPHONE_mobile":
                case "Gash_mobile":
                    break;

                case "psms":
                case "linepay":
                case "mpay":
                case "molpoints":
                case "dtachappy":
                case "truemoney":
                case "12call":
                    break;
            }

            if (TextUtils.isEmpty(url)) {
                openExternalUrl(url);
            }

        }
    }
}
