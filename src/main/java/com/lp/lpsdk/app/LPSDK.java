/*
 * Entry point a game calls into: one lazily created instance that stores the game's Activity in
 * init. It uses that Activity to launch the SDK's init, login and pay screens and to report
 * tracking events. Each launching call first hands the game's listener to LPSDKListenerManager,
 * then starts the screen, so the screen can find the listener. mActivity is set only in init, so
 * init must run before any other method here.
 */
package com.lp.lpsdk.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.activity.pay.LPPayActivity;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.util.preference.PreferenceStore;

public class LPSDK {

    private static LPSDK instance;

    private Activity mActivity;

    private LPSDK() {

    }

    public static LPSDK getInstance() {
        if (instance == null) {
            instance = new LPSDK();
        }
        return instance;
    }


    /**
     * 初始化接口
     *
     * @param isShowLoading 是否在初始化界面显示加载
     */
    public void init(@NonNull Activity mActivity, @Nullable ILPInitListener mInitListener, @NonNull boolean isShowLoading) {
        this.mActivity = mActivity;
        //将上层的监听传递下来
        LPSDKListenerManager.getInstance().setLPInitListener(mInitListener);
        LPAppInfo.getInstance().setGameActivity(mActivity);
        Intent intent = new Intent(this.mActivity, LPInitStatusActivity.class);
        // The loading flag travels to the init screen as the extra "initIsShowLoading".
        intent.putExtra("initIsShowLoading", isShowLoading);
        this.mActivity.startActivity(intent);
    }

    /**
     * 登录LPSDK
     */
    public void LPSDKLogin(ILPLoginListener listener) {
        LPEventTracker.getInstance().trackEvent(mActivity, "lp_login_start");
        //将上层的监听传递下来
        LPSDKListenerManager.getInstance().setLPLoginListener(listener);
        //启动登录界面
        Intent intent = new Intent(mActivity, LPSdkLoginActivity.class);
        mActivity.startActivity(intent);
    }


    /**
     * 支付
     *
     * @param listener 回调监听
     * @param itemCode 产品编号
     * @param param    游戏传入的参数
     */
    public void LPSDKPay(ILPExchangeListener listener, String itemCode, String param) {
        LPEventTracker.getInstance().trackEvent(mActivity, "lp_pay_start");
        //将上层的监听传递下来
        LPSDKListenerManager.getInstance().setLPExchangeListener(listener);
        Intent intent = new Intent(mActivity, LPPayActivity.class);
        Bundle bundle = new Bundle();
        // The pay screen receives the item code and the game parameter under the keys "itemCode"
        // and "param"; null values are stored as they are.
        bundle.putString("itemCode", itemCode);
        bundle.putString("param", param);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public void logout() {
        LPEventTracker.getInstance().trackEvent(mActivity, "lp_logout");
        // Reads the static instance set in LPApplication.onCreate, which is null unless that
        // onCreate has run.
        PreferenceStore preferenceStore = new PreferenceStore(LPApplication.getApplicationInstance().getContext());
        // Logout here only turns off auto-login, after tracking the event; this method clears no
        // other stored state.
        preferenceStore.setAutoLogin(false);
    }

    /**
     * Description：
     * 保存角色与服务器信息，并上报角色登录事件
     */
    public void saveServerInfo(String serverCode, String level, String roleId, String roleName) {
        LPAppInfo.getInstance().saveGameInfo(serverCode, level, roleId, roleName);
        LPEventTracker.getInstance().trackEvent(mActivity, "lp_role_login");
    }

    /**
     * Description：
     * 行为数据
     */
    public void submitEvent(String eventId) {
        LPEventTracker.getInstance().trackEvent(mActivity, eventId);
    }


    /**
     * Description:
     * 上传用户等级
     *
     * @param level 用户等级
     */
    public void upLevel(String level) {
        // The level is stored in LPGameInfo before the level event is sent.
        LPGameInfo.setLevel(level);
        LPEventTracker.getInstance().trackEvent(mActivity, "lp_mobile_level_achieved");
    }
}
