/*
 * Runs a two-step payment for one selected cash-flow item. startPay stores the item and asks the
 * CASH_FLOW_TOKEN endpoint for a token (request id 875). onResponse reads passport, siteCode,
 * amount, t and ck from that reply, and sendPayRequest posts them with the item's fields to
 * LPOINT_ORDER (request id 874). The url from the second reply goes to the caller through
 * sendResult. startPay must run first, because sendPayRequest reads the item it stores.
 */
package com.lp.lpsdk.pay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：虚拟汇率 支付
 */
public class CashFlowPayRequest extends ApiRequest {
    /**
     * Set by startPay and read when the 875 reply arrives; a second startPay before that reply
     * replaces it, so the order is built from the latest item.
     */
    private LPChannelItemBean.CashFlowItemArrayEntity selectedItem;

    public CashFlowPayRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(int requestId, String ackType, String content,
                              @Nullable Map<String, Object> extras) {
        // This reply only carries values for the next request; nothing is reported to the caller
        // at this step.
        if (requestId == 875) {   // 请求支付状态
            String passPort = JsonUtil.getJsonString(content, "passport");
            String siteCode = JsonUtil.getJsonString(content, "siteCode");
            String amount = JsonUtil.getJsonString(content, "amount");
            String t = JsonUtil.getJsonString(content, "t");
            String ck = JsonUtil.getJsonString(content, "ck");

            sendPayRequest(amount, siteCode, passPort, t, ck);

        } else if (requestId == 874) {

            // Only the url field is forwarded; any other fields of the 874 reply are dropped.
            Map<String, Object> result = newResultMap();
            String url = JsonUtil.getJsonString(content, "url");

            result.put("url", url);
            sendResult(result, requestId, true);
        }

    }

    /**
     * 发送 lpoint 请求
     */
    private void sendPayRequest(String amount, String siteCode, String passPort, String t, String ck) {
        Map<String, String> params = new HashMap<>();

        params.put("amount", amount);
        params.put("t", t);
        params.put("ck", ck);
        params.put("siteCode", siteCode);
        params.put("passport", passPort);
        // Reads selectedItem, so this path needs startPay to have stored a non-null item
        // beforehand.
        params.put("paymentType", selectedItem.getPaymentType());
        params.put("itemCode", selectedItem.getItemCode());
        params.put("payType", "paytolpoint");
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("payGameLpoint", "0");
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("currency", selectedItem.getCurrency());

        // Id 874 routes the reply to the url branch of onResponse.
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.LPOINT_ORDER).requestId(874).signed(true).build(),"011");
    }


    /**
     * 向后台请求 amount t ck
     */
    public void startPay(LPChannelItemBean.CashFlowItemArrayEntity selectedItem) {
        this.selectedItem = selectedItem;

        Map<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(selectedItem.getLpoint()));
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("passport", LPCacheInfo.getPassport());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("currency", selectedItem.getCurrency());

        sendRequest(new RequestBuilder().params(params).url(ApiUrls.CASH_FLOW_TOKEN).requestId(875).signed(true).build(),"004");
    }

}
