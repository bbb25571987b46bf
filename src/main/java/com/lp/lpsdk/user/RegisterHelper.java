/*
 * Registers a platform account and treats the reply as a login. register posts the name, password
 * and email to the register endpoint. onResponse then saves the new account as type PT and reports
 * the same platform login event as a password login.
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
 * 注册平台账号，成功后以该账号（PT）登录
 */
public class RegisterHelper extends AccountHelper {
    /**
     * Request id matched in onResponse.
     */
    public static final int REGISTER = 861;

    private String name;
    private String pwd;

    public RegisterHelper(Context context) {
        super(context);
    }

    /**
     * 表单已由 InputValidator.validateRegisterForm 检查
     *
     * @param showLoading 请求期间是否显示加载框
     */
    public void register(String name, String pwd, String confirmPwd, String email, boolean showLoading) {
        // Name and password are kept because onResponse saves them as the account's credentials;
        // the email goes only to the server.
        this.name = name;
        this.pwd = pwd;
        this.showLoading = showLoading;
        Map<String, String> params = newParams();
        params.put("name", name);
        params.put("pwd", pwd);
        params.put("email", email);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.REGISTER).requestId(REGISTER).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == REGISTER) {
            loginSuccess(content, new LPUserInfo(name, pwd, "PT", null), LPEventsConstants.LP_LOGIN_PLATFORM);
        }
    }
}
