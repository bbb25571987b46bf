/*
 * Turns the server's reply to a posted event into Facebook app events.
 * LPEventTracker.sendEventToServer hands an instance to TaskExecutor along with the event name,
 * and the reply arrives in onResponse. A reply whose code is "1001" carries a sendData JSON array,
 * and each entry in it names a type and a data value. Each recognised type is logged through a new
 * AppEventsLogger. Its parameters are read from the static state in LPCacheInfo, LPGameInfo and
 * LPAppInfo as it stands when the reply is handled, not when the event was sent. Failures produce
 * nothing beyond a printed stack trace.
 */
package com.lp.lpsdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.NetworkRequest;
import com.lp.lpsdk.util.JsonUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the server's reply to a sent event and logs the returned events to Facebook.
 */
class EventResponseHandler implements NetworkRequest.ResponseCallback {

    final LPEventTracker tracker;
    /**
     * Used to build each AppEventsLogger in onResponse.
     */
    final Context context;

    EventResponseHandler(LPEventTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void onResponse(int statusCode, String result, String... params) {
        // Anything other than the exact string "1001" ends handling with nothing logged, including
        // a missing or empty code; statusCode is not consulted.
        String code = JsonUtil.getJsonString(result, "code");
        if (TextUtils.isEmpty(code) || !code.equals("1001")) {
            return;
        }
        try {
            // sendData is a JSON array encoded as a string; if it is missing or not an array, the
            // JSONArray constructor throws and the catch below swallows it.
            String sendData = JsonUtil.getJsonString(result, "sendData");
            JSONArray arr = new JSONArray(sendData);
            if (arr.length() <= 0) {
                return;
            }
            // Entries are handled in order. An exception in any entry jumps to the catch and skips
            // every later entry, for example a non-numeric purchase amount or an element that is
            // not an object.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                // Each entry is reserialised so JsonUtil can read it by key; data is used only as
                // the purchase amount.
                String type = JsonUtil.getJsonString(json.toString(), "type");
                String value = JsonUtil.getJsonString(json.toString(), "data");
                Calendar cal = Calendar.getInstance();
                // Tag made of the current epoch milliseconds, an underscore and the role id; for
                // example 1000 ms and role id 42 give "1000_42". It goes into the content-type
                // parameter of the Purchase, AddInfo and InitiatedCheckout events.
                String tm = String.valueOf(cal.getTimeInMillis()) + "_" + LPGameInfo.getRoleId();
                AppEventsLogger logger;
                Bundle bundle;
                // Types are matched case-sensitively; an unknown type matches no case and the
                // entry is ignored.
                switch (type) {
                    case "Purchase":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, tm);
                        // value must parse as a decimal such as "4.99". The amount is reported in
                        // TWD here, while LPEventTracker.logFacebookPurchase reports in USD.
                        logger.logPurchase(new BigDecimal(value), Currency.getInstance("TWD"), bundle);
                        Log.d("lpSDK", "fb_Purchase");
                        break;
                    case "Level":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        // The level comes from LPGameInfo, not from the entry's data, so it is
                        // whatever trackEvent last stored through setLevel.
                        bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, LPGameInfo.getLevel());
                        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
                        Log.d("lpSDK", "fb_Level");
                        break;
                    case "CompleteRegistration":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "facebook");
                        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
                        Log.d("lpSDK", "fb_CompleteRegistration");
                        break;
                    case "TutorialCompletion":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
                        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
                        Log.d("lpSDK", "fb_TutorialCompletion");
                        break;
                    case "AddInfo":
                        bundle = new Bundle();
                        logger = AppEventsLogger.newLogger(context);
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, tm);
                        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, bundle);
                        Log.d("lpSDK", "fb_AddInfo");
                        break;
                    case "InitiatedCheckout":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, LPCacheInfo.getPassport());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, LPAppInfo.getInstance().getGameCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, LPGameInfo.getServerCode());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, LPGameInfo.getRoleId());
                        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, tm);
                        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, bundle);
                        Log.d("lpSDK", "fb_InitiatedCheckout");
                        break;
                    case "UnlockedAchievement":
                        logger = AppEventsLogger.newLogger(context);
                        bundle = new Bundle();
                        // Logged by name only, with no parameters.
                        logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
                        Log.d("lpSDK", "fb_UnlockedAchievement");
                        break;
                }
            }

        } catch (Exception e) {
            // Errors are only printed. Unlike LPEventTracker, which reports its failures to
            // AppsFlyer, this sends no error event.
            e.printStackTrace();
        }
    }

    /**
     * Failed requests are ignored; nothing is logged or retried.
     */
    @Override
    public void onFailure(int statusCode, String result) {
    }

}
