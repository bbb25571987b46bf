/*
 * Central registry that holds one app-supplied listener per SDK event kind (login, exchange, init,
 * share, Facebook login), with handler methods the SDK calls to forward each event to it. All
 * listener slots are static, so the singleton and the static Facebook-login accessors share them.
 * Each handler reads its slot at call time and does nothing when the slot is empty. The login,
 * exchange and init handlers catch and print any exception their listener throws; the share and
 * Facebook-login handlers let it propagate to the caller.
 */
package com.lp.lpsdk.listener;

import com.lp.lpsdk.app.LPLoginResultInfo;

public class LPSDKListenerManager {
    private static LPSDKListenerManager mInstance = null;
    private static ILPLoginListener mLPLoginListener = null;
    private static ILPExchangeListener mLPExchangeListener = null;
    private static ILPFacebookShareListener mLPFacebookShaerListener = null;
    private static ILPFacebookLoginListener sLPFacebookLoginListener = null;
    private static ILPInitListener sLPInitListener = null;


    /**
     * Creating the instance clears every slot, so listeners must be registered after the first
     * getInstance call. A listener registered earlier through the static setter, or before
     * destroy, is dropped when the next instance is made.
     */
    private LPSDKListenerManager() {
        mInstance = null;
        mLPLoginListener = null;
        mLPExchangeListener = null;
        mLPFacebookShaerListener = null;
        sLPFacebookLoginListener = null;
        sLPInitListener = null;
    }


    public static ILPFacebookLoginListener getLPFacebookLoginListener() {
        return sLPFacebookLoginListener;
    }

    public static void setLPFacebookLoginListener(ILPFacebookLoginListener lPFacebookLoginListener) {
        sLPFacebookLoginListener = lPFacebookLoginListener;
    }


    /**
     * Creates the instance lazily; after destroy, the next call builds a new one, which again
     * empties all listener slots.
     */
    public static LPSDKListenerManager getInstance() {

        if (mInstance == null) {
            mInstance = new LPSDKListenerManager();
        }
        return mInstance;
    }

    /**
     * Only forgets the instance; the listener slots keep their values until the next getInstance
     * rebuilds the instance and clears them.
     */
    public void destroy() {
        mInstance = null;
    }

    public ILPLoginListener getLPLoginListener() {
        return mLPLoginListener;
    }

    public ILPExchangeListener getLPExchangeListener() {
        return mLPExchangeListener;
    }

    public ILPFacebookShareListener getLPFacebookShaerListener() {
        return mLPFacebookShaerListener;
    }

    /**
     * 登录回调监听
     *
     * @param lpLoginListener
     */
    public void setLPLoginListener(ILPLoginListener lpLoginListener) {
        mLPLoginListener = lpLoginListener;
    }

    /**
     * 兑换回调监听
     *
     * @param lpExchangeListener
     */
    public void setLPExchangeListener(ILPExchangeListener lpExchangeListener) {
        mLPExchangeListener = lpExchangeListener;
    }

    /**
     * 分享回调监听
     *
     * @param iLpFacebookShaerListener
     */
    public void setLPFacebookShaerListener(ILPFacebookShareListener iLpFacebookShaerListener) {
        mLPFacebookShaerListener = iLpFacebookShaerListener;
    }

    /**
     * 登陆回调
     *
     * @param result
     */
    public void handlerLPLogin(LPLoginResultInfo result) {
        // The slot is read on each call, so a listener replaced after registration receives the
        // events that follow.
        ILPLoginListener loginListener = getLPLoginListener();
        if (loginListener != null) {
            try {
                loginListener.LPLoginInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录成功
     *
     * @param loginInfo
     */
    public void handlerLoginResultSuccess(LPLoginResultInfo loginInfo) {
        // Reaches the same static login slot as handlerLPLogin, so success and failure arrive
        // through one callback.
        LPSDKListenerManager.getInstance().handlerLPLogin(loginInfo);
    }

    /**
     * 兑换成功回调
     */
    public void handlerLPExchangeSuccess() {
        ILPExchangeListener lpExchangeListener = getLPExchangeListener();
        if (lpExchangeListener != null) {
            try {
                lpExchangeListener.paymentSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLPInitListener(ILPInitListener listener) {
        sLPInitListener = listener;
    }

    /**
     * lp 初始化完成回调
     */
    public void handlerInitFinish() {


        ILPInitListener lpInitListener = getLPInitListener();
        if (lpInitListener != null) {
            try {
                lpInitListener.onInitFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ILPInitListener getLPInitListener() {
        return sLPInitListener;
    }

    /**
     * facebook登录成功
     */
    public void handlerFacebookLoginSuccess() {

        ILPFacebookLoginListener facebookLoginListener = getLPFacebookLoginListener();
        if (facebookLoginListener != null) {
            // No try/catch here, unlike the login, exchange and init handlers, so an exception
            // from the listener reaches the SDK caller.
            facebookLoginListener.onSuccess();
        }
    }

    /**
     * facebook成功监听
     */
    public void handlerFacebookSuccess() {

        ILPFacebookShareListener fbListener = getLPFacebookShaerListener();
        if (fbListener != null) {
            fbListener.onSuccess();
        }
    }

    /**
     * facebook取消监听
     */
    public void handlerFacebookCancel() {
        ILPFacebookShareListener fbListener = getLPFacebookShaerListener();
        if (fbListener != null) {
            fbListener.onCancel();
        }
    }

    public void handlerFacebookError(String error) {
        ILPFacebookShareListener fbListener = getLPFacebookShaerListener();
        if (fbListener != null) {
            fbListener.onError(error);
        }
    }

    public void handlerFacebookLoginError(String error) {
        // Reads the static field directly, which is the same slot getLPFacebookLoginListener
        // returns.
        ILPFacebookLoginListener fbListener = LPSDKListenerManager.sLPFacebookLoginListener;
        if (fbListener != null) {
            fbListener.onError(error);
        }
    }

    public void handlerFacebookLoginCancel() {
        ILPFacebookLoginListener fbListener = LPSDKListenerManager.sLPFacebookLoginListener;
        if (fbListener != null) {
            fbListener.onCancel();
        }
    }
}
