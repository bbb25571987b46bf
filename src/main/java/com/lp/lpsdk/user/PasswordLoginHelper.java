/*
 * Logs in with a platform account name and password. login sends both to the login endpoint.
 * onResponse, on a reply tagged LOGIN, saves the account as type PT from the values kept in fields
 * and reports the platform login event.
 */
package com.lp.lpsdk.user;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;

import java.util.Map;

/**
 * 平台账号（PT）登录
 */
public class PasswordLoginHelper extends AccountHelper {
    public static final int LOGIN = 860;

    private String name;
    private String pwd;

    public PasswordLoginHelper(Context context) {
        super(context);
    }

    public void login(String name, String pwd) {
        // The two-argument form always shows the loading box.
        login(name, pwd, true);
    }

    /**
     * @param showLoading 请求期间是否显示加载框
     */
    public void login(String name, String pwd, boolean showLoading) {
        // Kept so onResponse can build the saved account; the inherited showLoading is set before
        // sendRequest is called.
        this.name = name;
        this.pwd = pwd;
        this.showLoading = showLoading;
        Map<String, String> params = newParams();
        params.put("name", name);
        params.put("pwd", pwd);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.LOGIN).requestId(LOGIN).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == LOGIN) {
            loginSuccess(content, new LPUserInfo(name, pwd, "PT", null), LPEventsConstants.LP_LOGIN_PLATFORM);
        }
    }
}
