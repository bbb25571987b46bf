/*
 * Fans one game event out to Facebook app events, AppsFlyer, Firebase Analytics and the game
 * server, and shows the event name on screen when debug logging is on. trackEvent first maps six
 * known names to Facebook standard events, then logs the raw name to all four sinks. trackPurchase
 * reports revenue to Facebook and AppsFlyer only. Parameters are read from the static state in
 * LPGameInfo, LPCacheInfo, LPAppInfo and LPPayInfo, so they reflect whatever those hold at call
 * time. Exceptions are reported to AppsFlyer as lp_event_error instead of reaching the caller.
 */
package com.lp.lpsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lp.lpsdk.core.task.TaskExecutor;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.SystemUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class LPEventTracker {

    /**
     * Lazily created singleton shared by every caller of getInstance.
     */
    private static LPEventTracker instance;

    /**
     * Reused across debug messages until it is dismissed; PopupDismissListener then clears it
     * through dismissPopup, so the next message builds a fresh window.
     */
    private PopupWindow popup;

    public static LPEventTracker getInstance() {
        if (instance == null) {
            instance = new LPEventTracker();
        }

        return instance;
    }

    /**
     * Only drops the reference; the window has already closed by the time the dismiss listener
     * calls this.
     */
    final void dismissPopup() {
        popup = null;
    }

    /**
     * Built on the game activity from LPAppInfo, not on the caller's context. It is
     * outside-touchable with a background drawable set, so a tap outside closes it and fires the
     * dismiss listener.
     */
    final PopupWindow getPopup() {
        if (popup == null) {

            Activity activity = LPAppInfo.getInstance().getGameActivity();
            popup = new PopupWindow(activity);

            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);

            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // This vertical layout is the content view that PopupTextTask appends one TextView to
            // per message, so messages stack while the popup stays open.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(layoutParams);

            popup.setContentView(layout);
        }

        return popup;
    }

    /**
     * Every custom AppsFlyer event carries the same snapshot of app, role, passport and
     * current-order fields, even for events unrelated to payment; the event name is passed through
     * unchanged.
     */
    private void trackAppsFlyer(Context context, String method) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("os", LPAppInfo.getInstance().getOs());
        eventValue.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        eventValue.put("gameCode", LPAppInfo.getInstance().getGameCode());
        eventValue.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        eventValue.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        eventValue.put("roleId", LPGameInfo.getRoleId());
        eventValue.put("serverCode", LPGameInfo.getServerCode());
        eventValue.put("level", LPGameInfo.getLevel());
        eventValue.put("roleName", LPGameInfo.getRoleName());
        eventValue.put("passPort", LPCacheInfo.getPassport());
        eventValue.put("itemCode", LPPayInfo.getInstance().getItemCode());
        eventValue.put("orderID", LPPayInfo.getInstance().getLPOrderId());
        AppsFlyerLib.getInstance().trackEvent(context, method, eventValue);
    }

    /**
     * Fallback used by the public methods' catch blocks; it carries only the exception text.
     */
    private void trackAppsFlyerError(Context context, String error) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("error", error);
        AppsFlyerLib.getInstance().trackEvent(context, "lp_event_error", eventValue);
    }

    /**
     * Sends the same fields as trackAppsFlyer plus af_revenue, under the af_purchase event name;
     * the amount stays a string.
     */
    private void trackAppsFlyerPurchase(Context context, String amount) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("os", LPAppInfo.getInstance().getOs());
        eventValue.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        eventValue.put("gameCode", LPAppInfo.getInstance().getGameCode());
        eventValue.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        eventValue.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        eventValue.put("roleId", LPGameInfo.getRoleId());
        eventValue.put("serverCode", LPGameInfo.getServerCode());
        eventValue.put("level", LPGameInfo.getLevel());
        eventValue.put("roleName", LPGameInfo.getRoleName());
        eventValue.put("passPort", LPCacheInfo.getPassport());
        eventValue.put("itemCode", LPPayInfo.getInstance().getItemCode());
        eventValue.put("orderID", LPPayInfo.getInstance().getLPOrderId());
        eventValue.put("af_revenue", amount);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

    /**
     * amount must parse as a BigDecimal such as "0.99", or the constructor throws. The order id
     * goes in the content-type parameter, and the currency is fixed to USD.
     */
    private void logFacebookPurchase(Context context, String amount) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, LPPayInfo.getInstance().getLPOrderId());
        logger.logPurchase(new BigDecimal(amount), Currency.getInstance("USD"), bundle);
        Log.d("lpSDK", "支付成功");
    }

    private void logFirebaseEvent(Context context, String method) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(method, null);
    }

    private void sendEventToServer(Context context, String methodName) {
        // Hands the event name to TaskExecutor with an EventResponseHandler as its callback, which
        // logs any Facebook events the server returns.
        TaskExecutor.getInstance().execute(new EventResponseHandler(this, context), methodName);
    }

    private void showPopup(Context context, String str) {
        try {
            // Runs only when debug logging is on and the app is in the foreground. The task is
            // posted to the decor view so the popup is built and shown on the UI thread.
            if (Logger.isDebugEnabled() && SystemUtils.isAppInForeground(context, LPAppInfo.getInstance().getPackageName())) {
                Activity activity = LPAppInfo.getInstance().getGameActivity();
                if (activity != null) {
                    View decorView = activity.getWindow().getDecorView();
                    decorView.post(new PopupTextTask(this, activity, str, decorView));
                }
            }

        } catch (Exception e) {
            // Popup errors are only printed; by this point every sink has already received the
            // event.
            e.printStackTrace();
        }
    }

    public void trackPurchase(Context context, String amount) {
        try {
            Logger.logVerbose(" lPpurchaseEvent " + amount);
            // Facebook is logged first. If the amount fails to parse there, the AppsFlyer purchase
            // is skipped and an error event is sent instead.
            logFacebookPurchase(context, amount);
            trackAppsFlyerPurchase(context, amount);
        } catch (Exception e) {
            trackAppsFlyerError(context, e.toString());
        }

    }

    public void trackEvent(Context context, String eventName) {
        trackEvent(context, eventName, null);
    }

    /**
     * optionalProperties is read only for the level-achieved event.
     */
    public void trackEvent(Context context, String eventName, @Nullable Map optionalProperties) {
        try {
            // A null eventName makes this switch throw, and the catch turns that into an AppsFlyer
            // error event.
            switch (eventName) {
                case LPEventsConstants.LP_COMPLETE_REGISTRATION:
                    logFacebookEvent(context, "fb_mobile_complete_registration");
                    logFirebaseEvent(context, "sign_up");
                    break;
                case LPEventsConstants.LP_ACHIEVEMENT_UNLOCKED:
                    logFacebookEvent(context, "fb_mobile_achievement_unlocked");
                    break;

                case LPEventsConstants.LP_ADD_PAYMENT_INFO:
                    logFacebookEvent(context, "fb_mobile_add_payment_info");
                    break;

                case LPEventsConstants.LP_INITIATED_CHECKOUT:
                    logFacebookEvent(context, "fb_mobile_initiated_checkout");
                    break;

                case LPEventsConstants.LP_MOBILE_LEVEL_ACHIEVED:
                    if (optionalProperties != null && optionalProperties.get("level") != null) {
                        // Stores the level so later AppsFlyer fields and server-returned Level
                        // events use it. A non-String value makes the cast throw, and then nothing
                        // is logged for this call.
                        LPGameInfo.setLevel((String) optionalProperties.get("level"));
                    }
                    logFacebookEvent(context, "fb_mobile_level_achieved");
                    break;
                case LPEventsConstants.LP_TUTORIAL_COMPLETION:
                    logFacebookEvent(context, "fb_mobile_tutorial_completion");
                    logFirebaseEvent(context, "tutorial_complete");
                    break;
            }

            // Runs for every name, so a mapped event reaches Facebook twice: once under the
            // standard name above and once under its own name.
            logFacebookEvent(context, eventName);
            trackAppsFlyer(context, eventName);
            logFirebaseEvent(context, eventName);
            sendEventToServer(context, eventName);

            Logger.logVerbose("lPEvent :  " + eventName);

            showPopup(context, eventName);
        } catch (Exception e) {
            // A failure stops the remaining sinks for this call; if Facebook logging throws, for
            // example, AppsFlyer, Firebase and the server never see the event.
            trackAppsFlyerError(context, e.toString());
        }
    }

    public void logFacebookEvent(Context context, String eventName) {

        logFacebookEvent(context, eventName, null);
    }

//------------------------------------------------------------//
//                      fb使用这个                         //
//------------------------------------------------------------//

    public void logFacebookEvent(Context context, String eventName, @Nullable Map optionalProperties) {
        // A new logger is built per call, and the event is logged by name with no parameters.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName);

    }
}
