/*
 * Holds the fields of one login result; setResultInfo sets them together and getters read them.
 * mResultCode is static, so every instance shares one value.
 */
package com.lp.lpsdk.app;

public class LPLoginResultInfo {
    public static int mResultCode;
    private String ck;
    private String passport;
    private String time;
    private String version;
    private String model;
    private String siteCode;

    public String getCk() {
        return ck;
    }

    public String getModel() {
        return model;
    }

    public String getPassport() {
        return passport;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 设置登录结果信息
     */
    public void setResultInfo(String mPassport, String mCk, String mModel, String mVerion, String mTime, String siteCode) {
        // The parameters arrive in a different order from the fields: passport, ck, model,
        // version, time, then siteCode.
        this.model = mModel;
        this.version = mVerion;
        this.time = mTime;
        this.passport = mPassport;
        this.ck = mCk;
        this.siteCode = siteCode;
    }

    @Override
    public String toString() {
        // siteCode is left out of this text, and each of the other five fields sits on its own
        // line.
        return "ck :" + getCk() + "\n" +
                "Passport :" + getPassport() + "\n" +
                "time :" + getTime() + "\n" +
                "version :" + getVersion() + "\n" +
                "model :" + getModel() + "\n";
    }
}
