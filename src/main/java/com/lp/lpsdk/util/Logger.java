/*
 * Writes tagged logcat output prefixed with the calling file, method and line, taken from a fresh
 * stack trace. Caller data and the extra message sit in static fields, filled just before
 * buildLogMessage reads them. logError and logRequest print only when the stored debug flag is on;
 * logVerbose, printError and printVerbose always print. onDebugClick is a tap counter that turns
 * that flag on.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.preference.PreferenceStore;

import java.util.HashMap;

public class Logger {
    static private String callerFile;

    static private String callerMethod;

    static private int callerLine;

    static private String extraMessage = "";

    static private Context context;

    /**
     * Counts taps across calls; reset only when debug mode gets enabled.
     */
    private static int debugClickCount = 0;//连续点击计数器

    public static void logError(Object o) {
        context = LPApplication.getApplicationInstance().getContext();
        if (!isDebugEnabled()) return;
        extraMessage = null;
        captureCaller(new Throwable().getStackTrace());
        Log.e("LPSDK", buildLogMessage(o));
    }

    public static void logVerbose(Object o) {
        context = LPApplication.getApplicationInstance().getContext();
        extraMessage = null;
        captureCaller(new Throwable().getStackTrace());
        Log.v("LPSDK", buildLogMessage(o));
    }

    public static void printError(Object o) {
        context = LPApplication.getApplicationInstance().getContext();
        extraMessage = null;
        captureCaller(new Throwable().getStackTrace());
        Log.e("LPSDK", buildLogMessage(o));
    }

    public static void printVerbose(Object o) {
        context = LPApplication.getApplicationInstance().getContext();
        extraMessage = null;
        captureCaller(new Throwable().getStackTrace());
        Log.v("LPSDK", buildLogMessage(o));
    }

    private static String buildLogMessage(Object o) {
        StringBuffer sb = new StringBuffer();
        sb.append(callerFile);
        sb.append(": [");
        sb.append(callerMethod);
        sb.append(":");
        sb.append(callerLine);
        sb.append("]");
        if (!TextUtils.isEmpty(extraMessage)) {
            sb.append(" " + extraMessage + "：");
        }
        sb.append(" " + o);

        return sb.toString();

    }

    public static void onDebugClick() {
        context = LPApplication.getApplicationInstance().getContext();
        debugClickCount++;

        // Taps 18, 19 and 20 show how many remain: 2, 1, then 0; tap 20 also resets the count and
        // enables debug, so it shows both toasts.
        if (debugClickCount>17&&debugClickCount<=20){
            Toast.makeText(context,"再按"+ (20-debugClickCount) +"次开启debug模式",Toast.LENGTH_SHORT).show();
        }
        if (debugClickCount==20){
            debugClickCount=0;
            setDebugEnabled(true);
            Toast.makeText(context,"debug模式开启",Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isDebugEnabled() {
        context = LPApplication.getApplicationInstance().getContext();
        PreferenceStore preferenceStore = new PreferenceStore(context);
        return preferenceStore.isDebug();
    }

    private static void captureCaller(StackTraceElement[] trace) {
        // Index 0 is the logging method that built the Throwable, so index 1 is its caller; the
        // Throwable must be built directly in the public method or the wrong frame is reported.
        Logger.callerFile = trace[1].getFileName();
        Logger.callerMethod = trace[1].getMethodName();
        Logger.callerLine = trace[1].getLineNumber();
    }


    /**
     * 设置log开关
     *
     * @param debugEnabled true=打开,false=关闭
     * @return 设置成功返回true,否则返回false
     */
    public static boolean setDebugEnabled(boolean debugEnabled) {

        // Uses the context cached by the last Logger call; onDebugClick sets it just before
        // calling here.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        return preferenceStore.setDebug(debugEnabled);
    }

    public static void logRequest(String URL, HashMap<String, String> param) {
        if (!isDebugEnabled()) return;
        extraMessage = null;
        captureCaller(new Throwable().getStackTrace());
        //直接拼出URL
        if(!URL.contains("?")){
            URL += "?";
        } else if (!URL.endsWith("?") && !URL.endsWith("&")) {
            URL += "&";
        }
        StringBuilder sb = new StringBuilder(URL);
        if (param != null && param.size() > 0) {
            int i = 0;
            for (String key : param.keySet()) {
                if (i != 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(param.get(key));
                i++;
            }
        }
        Log.e("LPSDK", buildLogMessage("请求链接: " + sb.toString()));
    }

}
