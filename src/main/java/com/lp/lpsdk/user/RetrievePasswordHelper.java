/*
 * Asks the server to mail a new password. retrievePassword checks the account and email locally
 * and sends them to the retrieve-password endpoint. onResponse passes the server's msg text on
 * through sendResult.
 */
package com.lp.lpsdk.user;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.util.JsonUtil;

import java.util.Map;

/**
 * 找回密码：服务器把新密码发到账号的邮箱
 */
public class RetrievePasswordHelper extends AccountHelper {
    public static final int RETRIEVE_PASSWORD = 862;

    public RetrievePasswordHelper(Context context) {
        super(context);
    }

    /**
     * @param showLoading 请求期间是否显示加载框
     */
    public void retrievePassword(String account, String email, boolean showLoading) {
        // When the local check fails, nothing is sent and showLoading keeps its earlier value.
        if (!InputValidator.validateAccountEmail(context, account, email)) {
            return;
        }
        this.showLoading = showLoading;
        Map<String, String> params = newParams();
        params.put("name", account);
        params.put("email", email);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.RETRIEVE_PASSWORD).requestId(RETRIEVE_PASSWORD).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == RETRIEVE_PASSWORD) {
            Map<String, Object> result = newResultMap();
            // Only the reply's msg field is passed on, under the key msg.
            result.put("msg", JsonUtil.getJsonString(content, "msg"));
            sendResult(result, requestId, true);
        }
    }
}
