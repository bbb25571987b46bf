/*
 * Drives the platform payment steps over signed requests. loadItem fetches an item's price into
 * the LPPayInfo singleton, and pay creates an order from those values. checkPendingOrder settles
 * an open order on the server and then calls pay again with the stored item. onResponse turns each
 * reply into a result passed to sendResult under the request ids defined here.
 */
package com.lp.lpsdk.pay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;

import java.util.Map;

/**
 * 支付入口：查询商品，下订单，处理未完成的订单
 */
public class PayHelper extends ApiRequest {
    public static final int LOAD_ITEM = 889;
    public static final int ORDER = 887;
    public static final int PENDING_ORDER = 888;
    public static final int SETTLE_PENDING = 883;

    public PayHelper(Context context) {
        super(context);
    }


    /**
     * 查询商品的金额与币种，并询问是否开放其他支付方式
     */
    public void loadItem(String itemCode) {
        Map<String, String> params = newParams();
        params.put("itemCode", itemCode);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.ITEM_INFO).requestId(LOAD_ITEM).signed(true).build(), "1");
    }

    /**
     * 下订单；服务器还有未完成的订单时返回 888
     */
    public void pay(String itemCode, String amount, String currency) {
        Map<String, String> params = newParams();
        params.put("itemCode", itemCode);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("param", LPPayInfo.getInstance().getParam());
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.CREATE_ORDER).requestId(ORDER).signed(true).build(), "1", "2");
    }

    /**
     * 结束服务器上未完成的订单，然后继续支付
     */
    public void checkPendingOrder() {
        sendRequest(new RequestBuilder().params(newParams()).url(ApiUrls.PENDING_ORDER).requestId(SETTLE_PENDING).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        LPPayInfo payInfo = LPPayInfo.getInstance();
        if (requestId == LOAD_ITEM) {
            payInfo.setItemCode(JsonUtil.getJsonString(content, "itemCode"));
            payInfo.setAmount(JsonUtil.getJsonString(content, "amount"));
            payInfo.setCurrency(JsonUtil.getJsonString(content, "currency"));
            Map<String, Object> result = newResultMap();
            // Boolean.valueOf yields true only for "true", ignoring case, so a missing or
            // different value means other payment methods stay closed.
            result.put("isOpen", Boolean.valueOf(JsonUtil.getJsonString(content, "isOpen")));
            sendResult(result, requestId, true);
        } else if (requestId == ORDER) {
            payInfo.setLPOrderId(JsonUtil.getJsonString(content, "orderId"));
            // The order id is stored either way. A reply with ack type "2" is then reported as
            // PENDING_ORDER (888) instead of ORDER, letting the caller react, for example by
            // calling checkPendingOrder.
            sendResult(newResultMap(), "2".equals(ackType) ? PENDING_ORDER : ORDER, true);
        } else if (requestId == SETTLE_PENDING) {
            // Resubmits with the values saved by loadItem, so loadItem must have filled LPPayInfo
            // earlier in this flow. The new order reply then arrives as ORDER or PENDING_ORDER.
            pay(payInfo.getItemCode(), payInfo.getAmount(), payInfo.getCurrency());
        }
    }
}
