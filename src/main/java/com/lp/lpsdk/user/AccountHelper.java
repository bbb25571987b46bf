/*
 * Sends account requests that carry the device's machine number on top of the base parameters,
 * handles the password-change reply, and offers loginSuccess as the shared finish for login flows.
 * changePassword keeps the name and new password in fields so onResponse can update the locally
 * saved account once the server replies. loginSuccess stores the server's passport, ck and t,
 * saves the user, turns on auto-login and tracks events. It then passes a result to the login
 * listener and closes activities.
 */
package com.lp.lpsdk.user;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.listener.LPLoginInfo;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;
import com.lp.lpsdk.util.preference.PreferenceStore;

import java.util.Map;

/**
 * 账号请求：修改密码，以及各种登录方式共用的登录成功处理
 */
public class AccountHelper extends ApiRequest {
    public static final int CHANGE_PASSWORD = 863;

    /**
     * Only the latest changePassword call is held. A second call before the first reply overwrites
     * these fields, so the earlier reply updates the account with the later values.
     */
    private String name;
    private String newPwd;

    public AccountHelper(Context context) {
        super(context);
    }

    /**
     * 账号请求另带设备号
     */
    @Override
    protected Map<String, String> newParams() {
        Map<String, String> params = super.newParams();
        params.put("machineNumber", LPAppInfo.getInstance().getMachineNumber());
        return params;
    }

    /**
     * 修改密码，成功后本地保存的密码随之更新
     */
    public void changePassword(String name, String oldPwd, String newPwd) {
        this.name = name;
        this.newPwd = newPwd;
        Map<String, String> params = newParams();
        params.put("name", name);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.CHANGE_PASSWORD).requestId(CHANGE_PASSWORD).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == CHANGE_PASSWORD) {
            // A user not found in AccountManager is left unchanged, but the success result is
            // still sent.
            LPUserInfo user = AccountManager.getInstance().findUser(name);
            if (user != null) {
                user.setPwd(newPwd);
                AccountManager.getInstance().saveUser(user);
            }
            Map<String, Object> result = newResultMap();
            result.put("msg", JsonUtil.getJsonString(content, "msg"));
            sendResult(result, requestId, true);
        }
    }

    /**
     * 登录成功：保存凭证与账号，打开自动登录，上报登录事件，把结果交给游戏，关闭SDK界面
     *
     * @param loginEvent 登录方式的事件
     */
    protected void loginSuccess(String content, LPUserInfo user, String loginEvent) {
        String passport = JsonUtil.getJsonString(content, "passport");
        String ck = JsonUtil.getJsonString(content, "ck");
        String t = JsonUtil.getJsonString(content, "t");
        LPCacheInfo.setPassport(passport);
        LPCacheInfo.setCk(ck);
        LPCacheInfo.setT(t);
        // t becomes the user's time only when none is set yet, so an existing value survives later
        // logins.
        if (user.getTime() == null) {
            user.setTime(t);
        }
        AccountManager.getInstance().saveUser(user);
        new PreferenceStore(context).setAutoLogin(true);

        LPEventTracker.getInstance().trackEvent(context, LPEventsConstants.LP_LOGIN_END);
        // LP_LOGIN_END is tracked for every login, followed by the event for the login method
        // passed in.
        LPEventTracker.getInstance().trackEvent(context, loginEvent);

        LPLoginResultInfo resultInfo = new LPLoginResultInfo();
        resultInfo.setResultInfo(passport, ck, Build.MODEL, LPAppInfo.getInstance().getAppVersion(), t,
                LPAppInfo.getInstance().getSiteCode());
        // The static result code is set before the listener is called, so code that reads it
        // inside the handler sees RESULT_OK.
        LPLoginResultInfo.mResultCode = LPLoginInfo.RESULT_OK;
        LPSDKListenerManager.getInstance().handlerLoginResultSuccess(resultInfo);
        LPApplication.getApplicationInstance().finishAllActivity();
    }
}
