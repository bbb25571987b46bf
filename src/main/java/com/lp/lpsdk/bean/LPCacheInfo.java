/*
 * Process-wide holder of a passport string and two other strings, ck and t, kept in public static
 * fields that the static getters and setters wrap; each starts null.
 */
package com.lp.lpsdk.bean;

public class LPCacheInfo {

    //用户凭证
    public static String passport;

    public static String ck;

    public static String t;

    public static String getCk() {
        return ck;
    }

    public static String getPassport() {
        return passport;
    }

    public static String getT() {
        return t;
    }

    public static void setCk(String ck) {
        LPCacheInfo.ck = ck;
    }

    public static void setPassport(String passport) {
        LPCacheInfo.passport = passport;
    }

    public static void setT(String t) {
        LPCacheInfo.t = t;
    }
}
