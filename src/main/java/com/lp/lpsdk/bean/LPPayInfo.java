/*
 * Shared mutable holder for the payment in progress: item code, order id, amount, currency, an
 * extra param, and needed and user point counts, all as strings. getInstance creates it lazily,
 * and clean drops the static reference so the next getInstance starts from fresh defaults. In
 * those defaults the needed points are an empty string and everything else is null.
 */
package com.lp.lpsdk.bean;

import com.lp.lpsdk.app.LPApplication;

/**
 * 属于app层参数
 * 用于支付的内部数据传输
 *
 * */
public class LPPayInfo {

    public static LPPayInfo instance;
    public String itemCode = null;
    public String mLPOrderId = null;
    public String amount = null;
    public String currency = null;
    public String param = null;
    public String mNeedLPoint = "";
    public String userLpoint = null;

    public static LPPayInfo getInstance() {

        if (instance == null) {
            instance = new LPPayInfo();
        }
        return instance;
    }

    /**
     * Only clears the static reference; a caller that still holds the old object keeps its values.
     */
    public void clean() {
        instance = null;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String  getItemNeedLPoint(){
        return mNeedLPoint;
    }

    public String getLPOrderId() {
        return mLPOrderId;
    }

    public String getParam() {
        return param;
    }

    /**
     * Computed anew on every call from the app's SHA1 certificate fingerprint through LPAppInfo,
     * rather than stored in a field.
     */
    public String getSignatureInfo(){
        return LPAppInfo.getInstance().getSignatureInfo(LPApplication.getApplicationInstance(),"SHA1");
    }

    public String  getUserLPoint(){
        return userLpoint;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemNeedLPoint(String mNeedLPoint){
        this.mNeedLPoint = mNeedLPoint;
    }

    public void setLPOrderId(String mLPOrderId) {
        this.mLPOrderId = mLPOrderId;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setUserLPoint(String number){ userLpoint = number; }

    @Override
    public String toString() {
        // Builds a JSON-style string with the signature, item code, order id and param; amount,
        // currency and point values are left out.
        return "{\"LPPayInfo\":{" +
                "\"ignature\":" + getSignatureInfo() +
                ", \"itemCode\":\"" + itemCode + '\"' +
                ", \"mLPOrderId\":\"" + mLPOrderId + '\"' +
                ", \"param\":\"" + param+ '\"' +
                '}' +
                '}';
    }
}
