package com.lp.lpsdk.googleHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔内购订单：Play 商店返回的订单 JSON 及其签名。原始 JSON 和签名原样保留，交给服务器验证。
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String token;

    /**
     * @param purchaseJson the INAPP_PURCHASE_DATA JSON (orderId, packageName, productId,
     *                     purchaseTime, purchaseState, developerPayload, purchaseToken)
     * @throws JSONException if purchaseJson is not a JSON object
     */
    public Purchase(String purchaseJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        this.originalJson = purchaseJson;
        this.signature = signature;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        // A missing token stays empty; consuming such a purchase fails.
        this.token = json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(orderId:" + orderId + ", sku:" + sku + "):" + originalJson;
    }
}
