/*
 * Handles the PayPal branch of payment with three signed requests whose replies arrive in
 * onResponse by request id. requestShowTip asks whether to show the contact form first.
 * requestOrder creates an order from a channel item plus phone and email, and its reply's PayPal
 * order fields go to sendResult. confirmPayment sends PayPal's payment id back, and that reply
 * ends the flow: it tracks the purchase, shows a toast, notifies the exchange-success listener and
 * calls finishAllActivity.
 */
package com.lp.lpsdk.request.pay;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;
import com.lp.lpsdk.util.ResourceUtils;

import java.util.Map;

/**
 * PayPal 支付：是否先填写联系方式（871），下订单（870），确认 PayPal 的付款（869）
 */
public class PayPalRequest extends ApiRequest {
    public static final int ORDER = 870;
    public static final int SHOW_TIP = 871;
    public static final int CONFIRM = 869;

    public PayPalRequest(Context context) {
        super(context);
    }


    public void requestShowTip() {
        sendRequest(new RequestBuilder().params(newParams()).url(ApiUrls.PAYPAL_TIP).requestId(SHOW_TIP).signed(true).build(), "1");
    }

    public void requestOrder(LPChannelItemBean.CashFlowItemArrayEntity item, String tel, String email) {
        Map<String, String> params = newParams();
        params.put("itemCode", item.getItemCode());
        params.put("paymentType", item.getPaymentType());
        params.put("amount", String.valueOf(item.getAmount()));
        params.put("currency", item.getCurrency());
        params.put("param", LPPayInfo.getInstance().getParam());
        params.put("tel", tel);
        params.put("email", email);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.PAYPAL_ORDER).requestId(ORDER).signed(true).build(), "1");
    }

    /**
     * 把 PayPal 的付款 id 与订单号交给服务器确认
     */
    public void confirmPayment(String paymentId, String orderId) {
        Map<String, String> params = newParams();
        params.put("paymentId", paymentId);
        params.put("orderId", orderId);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.PAYPAL_CONFIRM).requestId(CONFIRM).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == SHOW_TIP) {
            Map<String, Object> result = newResultMap();
            // Only "true", ignoring case, turns the tip on.
            result.put("isShowTip", Boolean.valueOf(JsonUtil.getJsonString(content, "isShowTip")));
            sendResult(result, requestId, true);
        } else if (requestId == ORDER) {
            Map<String, Object> result = newResultMap();
            // Copies exactly these five fields as strings. lpOrderID is also stored in LPPayInfo
            // as the platform order id.
            for (String key : new String[]{"amount", "clientID", "currency", "lpOrderID", "productName"}) {
                result.put(key, JsonUtil.getJsonString(content, key));
            }
            LPPayInfo.getInstance().setLPOrderId((String) result.get("lpOrderID"));
            sendResult(result, requestId, true);
        } else if (requestId == CONFIRM) {
            // 支付成功
            LPEventTracker.getInstance().trackPurchase(context, JsonUtil.getJsonString(content, "lpoint"));
            Toast.makeText(context, ResourceUtils.getStringByName(context, "lp_pay_complete"), Toast.LENGTH_SHORT).show();
            // The listener is notified before finishAllActivity closes the screens. No sendResult
            // is made for CONFIRM, so success is reported only through the listener manager.
            LPSDKListenerManager.getInstance().handlerLPExchangeSuccess();
            LPApplication.getApplicationInstance().finishAllActivity();
        }
    }
}
