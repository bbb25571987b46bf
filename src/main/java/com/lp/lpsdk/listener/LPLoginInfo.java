/*
 * Holds one login's session fields, which setResultInfo sets together, plus a result code, and
 * renders them as newline-separated text for logging or display.
 */
package com.lp.lpsdk.listener;

public class LPLoginInfo {

    /**
     * Static, so setResultCode on any instance changes the code that every instance reports, and a
     * new instance starts with the last code set.
     */
    public static int mResultCode;
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 1000;
    private String ck;
    private String passport;
    private String sitecode;
    private String t;
    private String version;
    private String model;

    /**
     * Each field goes on its own labelled line, and unset fields print as null; the time line
     * comes from field t.
     */
    public String dump() {
        return "ck :" + getCk() + "\n" +
                "Passport :" + getPassport() + "\n" +
                "sitecode :" + getSitecode() + "\n" +
                "time :" + getTime() + "\n" +
                "version :" + getVersion() + "\n" +
                "model :" + getModel() + "\n" +
                "ResultCode :" + getResultCode() + "\n";
    }

    public String getCk() {
        return ck;
    }

    public String getModel() {
        return model;
    }

    public String getPassport() {
        return passport;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public String getSitecode() {
        return sitecode;
    }

    public String getTime() {
        return t;
    }

    public String getVersion() {
        return version;
    }

    public void setResultInfo(String passport, String sitecode, String ck, String model, String version, String t) {
        this.sitecode = sitecode;
        this.model = model;
        this.version = version;
        this.t = t;
        this.passport = passport;
        this.ck = ck;
    }
}
