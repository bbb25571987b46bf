/*
 * Lenient lookups on JSON text or objects: each getter returns a fallback (-1 or null) instead of
 * throwing on null input, a bad document or a missing key, and prints the stack trace.
 * getJsonString also reports the failing text as a tracked event. urlDecode percent-decodes a
 * string.
 */
package com.lp.lpsdk.util;

import android.text.TextUtils;

import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.app.LPApplication;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 从JSONObject获取int类型的值
     */
    public static int getInt(JSONObject jsonStr, String key) {
        // -1 is also the failure value, so a stored -1 can't be told apart from a missing key.
        int property = -1;
        if (jsonStr == null || TextUtils.isEmpty(key)) {
            return property;
        }
        try {
            property = jsonStr.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * 获取JSONObject类型对象
     */
    public static JSONObject getJsonObject(String jsonStr, String key) {
        if (jsonStr == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The value must itself be an object; an array or primitive fails the cast and yields
            // null.
            return (JSONObject) jsonObject.get(key);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 获取String类型对象
     */
    public static String getJsonString(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Any value is stringified: 5 gives "5", and a JSON null gives "null".
            return jsonObject.get(key) + "";
        } catch (Exception e) {
            // The whole input text is sent with the event.
            LPEventTracker.getInstance().trackEvent(LPApplication.getApplicationInstance().getContext(), "JSON_ERROR : " + jsonStr);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取int类型的值
     */
    public static int getInt(String jsonStr, String key) {
        int property = -1;
        if (jsonStr == null || TextUtils.isEmpty(key)) {
            return property;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            property = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    public static String urlDecode(String url) {
        if (url == null) {
            return null;
        }
        String result = null;
        try {
            String javaEn = new String(url.getBytes("UTF-8"), "UTF-8");
            if (url.equals(javaEn)) {
                // Decodes only when a UTF-8 encode and decode round trip leaves the string
                // unchanged, otherwise it's returned as is; malformed % escapes throw, which
                // yields null.
                result = URLDecoder.decode(url, "UTF-8");
            } else {
                result = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
