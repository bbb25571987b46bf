/*
 * Wraps one private SharedPreferences file, named lpsdk by default, that holds the auto-login
 * flag, the debug flag, the machine number and the advertising id.
 */
package com.lp.lpsdk.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（SharedPreferences）
 */
public class PreferenceStore {
    private static final String DEFAULT_NAME = "lpsdk";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_MACHINE_NUMBER = "machineNumber";
    private static final String KEY_ADVERTISING_ID = "advertisingId";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this(context, DEFAULT_NAME);
    }

    public PreferenceStore(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 自动登录开关：登录成功时打开，登出时关闭
     */
    public void setAutoLogin(boolean autoLogin) {
        // apply writes asynchronously, but a read made right after still sees the new value from
        // memory.
        preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * 是否自动登录（上次登录后未登出）
     */
    public boolean isLoggedIn() {
        // False when the flag was never written.
        return preferences.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public boolean isDebug() {
        return preferences.getBoolean(KEY_DEBUG, false);
    }

    public boolean setDebug(boolean debug) {
        // Unlike the other setters this uses commit, so the write is done on return and the result
        // says whether it succeeded.
        return preferences.edit().putBoolean(KEY_DEBUG, debug).commit();
    }

    public String getMachineNumber() {
        return preferences.getString(KEY_MACHINE_NUMBER, "");
    }

    public void setMachineNumber(String machineNumber) {
        preferences.edit().putString(KEY_MACHINE_NUMBER, machineNumber).apply();
    }

    public void setAdvertisingId(String advertisingId) {
        preferences.edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }
}
