/*
 * Logs a player in with Facebook in two steps: openFacebookLogin shows the Facebook SDK's login
 * screen, and on success login sends the Facebook user id, access token and token expiry to the
 * platform's Facebook login endpoint. A saved Facebook account skips the first step and calls
 * login directly with firstLogin false. The host activity must forward its onActivityResult here,
 * or the Facebook callback never fires. The values given to login are kept in fields because
 * onResponse builds the saved account from them and picks the first-login or auto-login event by
 * firstLogin.
 */
package com.lp.lpsdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.ToastUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * Facebook 登录（FB）：先经 Facebook SDK 登录，再以 Facebook id、token 与时间登录平台
 */
public class FacebookLoginHelper extends AccountHelper {
    /**
     * Request id that tags the platform request, so onResponse can tell its reply apart.
     */
    public static final int FACEBOOK_LOGIN = 865;

    private CallbackManager callbackManager;
    private String fbId;
    private String token;
    private String time;
    private boolean firstLogin;

    public FacebookLoginHelper(Context context) {
        super(context);
    }

    /**
     * 打开 Facebook 登录界面，结果经 onActivityResult 回来
     */
    public void openFacebookLogin(final Activity activity) {
        // A new CallbackManager is made on each call, so onActivityResult reports false until this
        // method has run once.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The expiry is sent as the Date's milliseconds turned into a string, and true
                // marks a login made through the Facebook screen.
                login(activity, accessToken.getUserId(), accessToken.getToken(),
                        String.valueOf(accessToken.getExpires().getTime()), true);
            }

            @Override
            public void onCancel() {
                LPSDKListenerManager.getInstance().handlerFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showToast(activity, error.getMessage(), false);
                LPSDKListenerManager.getInstance().handlerFacebookLoginError(error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 以 Facebook 账号登录平台；保存过的 FB 账号直接以保存的 id、token 与时间登录
     *
     * @param firstLogin 是否刚经过 Facebook 登录界面
     */
    public void login(Activity activity, String fbId, String token, String time, boolean firstLogin) {
        // Kept for onResponse; a second call before the first reply overwrites them, so the saved
        // account would carry the later values.
        this.fbId = fbId;
        this.token = token;
        this.time = time;
        this.firstLogin = firstLogin;
        Map<String, String> params = newParams();
        params.put("fbId", fbId);
        params.put("token", token);
        params.put("tokenTime", time);
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.FACEBOOK_LOGIN).requestId(FACEBOOK_LOGIN).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == FACEBOOK_LOGIN) {
            LPSDKListenerManager.getInstance().handlerFacebookLoginSuccess();
            // firstLogin true gives the first-login event, and false (a saved account) gives the
            // auto-login event.
            loginSuccess(content, new LPUserInfo(fbId, token, "FB", time),
                    firstLogin ? LPEventsConstants.LP_LOGIN_FACEBOOK_FIRST : LPEventsConstants.LP_LOGIN_FACEBOOK_AUTO);
        }
    }
}
