/*
 * Places pay orders against PAY_ORDER and turns a reply into the pay types it offers. requestPay
 * and requestLpointPay send the same parameter set and differ in request id (877 versus 876) and
 * in that requestPay keeps cashFlow and payType in fields. onResponse passes either reply's raw
 * body to the caller under beanJSON, and parsePayTypes turns such a body into a list of pay type
 * names.
 */
package com.lp.lpsdk.pay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayRequest extends ApiRequest {

    /**
     * Recorded by requestPay; requestLpointPay leaves these fields unchanged.
     */
    private String cashFlow;
    @Nullable
    private String payType;

    public GooglePayRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(int requestId, String ackType, String content,
                              @Nullable Map<String, Object> extras) {
        // Both branches forward content unparsed; the caller tells the two replies apart by
        // request id.
        if(requestId == 877){
            Map<String, Object> result = newResultMap();
            result.put("beanJSON", content);
            Logger.logVerbose("onSuccess "+content);
            sendResult(result, requestId, true);
        }else if(requestId == 876){
            Map<String, Object> result = newResultMap();
            result.put("beanJSON", content);
            sendResult(result, requestId, true);
        }

    }


    public void requestLpointPay(String cashFlow,@Nullable String payType,String paymentType) {
        Map<String, String> params = new HashMap<>();
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("cashFlow", cashFlow);
        // Null paymentType and payType are sent as empty strings, so these keys are present in
        // every request.
        params.put("paymentType", paymentType==null?"":paymentType);
        params.put("payTag", "payGpointAndLpoint");
        params.put("glevel", LPGameInfo.getLevel());
        params.put("type", payType==null?"":payType);

        // Id 876 routes the reply to the second branch of onResponse.
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.PAY_ORDER).requestId(876).signed(true).build(),"003");

    }

    /**
     * 下订单
     */
    public void requestPay(String cashFlow,@Nullable String payType,String paymentType) {
        this.cashFlow = cashFlow;
        this.payType = payType;

        Map<String, String> params = new HashMap<>();
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("cashFlow", cashFlow);
        params.put("paymentType", paymentType==null?"":paymentType);
        params.put("payTag", "payGpointAndLpoint");
        params.put("glevel", LPGameInfo.getLevel());
        params.put("type", payType==null?"":payType);

        sendRequest(new RequestBuilder().params(params).url(ApiUrls.PAY_ORDER).requestId(877).signed(true).build(),"003");
    }


    /**
     * 解析返回的 paytype
     */
    public List<String> parsePayTypes(String jsonString) {
        // fastjson maps the body onto LPChannelItemBean; a null or empty payTypeArray yields an
        // empty list, and for an array of two entries the list holds their two names in array
        // order.
        LPChannelItemBean bean = JSON.parseObject(jsonString, LPChannelItemBean.class);
        List<LPChannelItemBean.PayTypeArrayEntity> payTypeArrayEntityList = bean.getPayTypeArray();
        List<String> payTypes = new ArrayList<>();
        if(payTypeArrayEntityList != null && payTypeArrayEntityList.size() > 0){
            for (LPChannelItemBean.PayTypeArrayEntity entity : payTypeArrayEntityList){
                String payType = entity.getPayTypeName();
                payTypes.add(payType);
            }
        }
        return payTypes;
    }
}
