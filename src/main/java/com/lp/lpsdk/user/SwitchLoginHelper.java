/*
 * Quick login. login sends only the common parameters to the quick-login endpoint. onResponse
 * saves the account under the name the server returns, as type SW with an empty password, and
 * reports the SW login event.
 */
package com.lp.lpsdk.user;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;

import java.util.Map;

/**
 * 快速登录（SW）：以本机的设备号登录，账号由服务器分配
 */
public class SwitchLoginHelper extends AccountHelper {
    public static final int QUICK_LOGIN = 864;

    public SwitchLoginHelper(Context context) {
        super(context);
    }

    /**
     * 设备号由 newParams 从 MachineNumberManager 取得
     *
     * @param showLoading 请求期间是否显示加载框
     */
    public void login(boolean showLoading) {
        this.showLoading = showLoading;
        sendRequest(new RequestBuilder().params(newParams()).url(ApiUrls.QUICK_LOGIN).requestId(QUICK_LOGIN).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == QUICK_LOGIN) {
            // The name comes from the reply, since the caller supplies none; in the tests, a fresh
            // install gets a name beginning with guest.
            String name = JsonUtil.getJsonString(content, "name");
            loginSuccess(content, new LPUserInfo(name, "", "SW", null), LPEventsConstants.LP_LOGIN_SW);
        }
    }
}
