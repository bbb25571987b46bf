/*
 * Holds app-level SDK configuration in one lazily created shared instance. Calling init reads game
 * code, site code, os, language and the Facebook app id from string resources by name, and asks
 * MachineNumberManager to refresh its device number; the getters for those resource values return
 * null until then. Other getters query the application context on every call for the package name,
 * version code, device number and signing certificate fingerprint. The host game activity is
 * stored through setGameActivity, and saveGameInfo forwards role data to LPGameInfo's static
 * fields.
 */
package com.lp.lpsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.MachineNumberManager;
import com.lp.lpsdk.util.ResourceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 管理app层数据
 * 
 * */
public class LPAppInfo {
    private static LPAppInfo instance;

    private volatile LPAppInfo newInstance;

    private String packageName;//游戏包名
    private String machineNumber;//设备ID
    private String mGameCode;//gamecode
    private String mOs;//平台
    private String mLanguage;//语言
    private String mFbAppid;
    private String language;
    private String mSiteCode;
    private String mAppVersion;
    private Activity mGameActivity; //接入游戏的Activity

    private LPAppInfo(){

    }

    /**
     * Creates the instance on the first call; later calls return that same object, so state set by
     * one caller is seen by all.
     */
    public static LPAppInfo getInstance(){
        if(instance == null){
            instance = new LPAppInfo();
        }
        return instance;
    }

    /**
     * Hashes the certificate bytes with the named MessageDigest algorithm and renders the digest
     * as lowercase hex, two characters per byte with no separators; returns the literal "error!"
     * if the algorithm is unavailable.
     */
    public static String getSignatureString(Signature sig, String type) {

        byte[] signatureBytes = sig.toByteArray();
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(signatureBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, so dropping the first one keeps a
                    // leading zero: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 masks to
                    // 255, 0x1FF, "1ff", then "ff".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1,3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    //从设备中获取相关信息
    private void  initDevice(){
        MachineNumberManager.getInstance().refreshMachineNumber(LPApplication.getApplicationInstance().getContext());
    }

    //获取游戏相关信息
    private void  initGameInfo(){

        // Each value is looked up by resource name in the application context, so the host app has
        // to define these string resources for the getters to return them.
        mGameCode = ResourceUtils.getStringByName(LPApplication.getApplicationInstance().getContext(), "gameCode");
        mSiteCode = ResourceUtils.getStringByName(LPApplication.getApplicationInstance().getContext(), "siteCode");
        mOs = ResourceUtils.getStringByName(LPApplication.getApplicationInstance().getContext(), "os");
        mLanguage = ResourceUtils.getStringByName(LPApplication.getApplicationInstance().getContext(), "language");
        mFbAppid = ResourceUtils.getStringByName(LPApplication.getApplicationInstance().getContext(), "facebook_app_id");

        // An empty or null facebook_app_id only triggers a short toast asking for it in
        // strings.xml; initialisation goes on with that value.
        if (TextUtils.isEmpty(mFbAppid)) {
            Toast.makeText(LPApplication.getApplicationInstance().getContext(), "请在strings.xml下添加facebook_app_id", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads Settings.Secure.ANDROID_ID; any exception is printed and the empty string is returned
     * instead.
     */
    public String getAndroidID(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Reads versionCode of this app's own package and returns it as text, so versionCode 12 gives
     * "12"; if the package lookup fails the result is "0".
     */
    public String getAppVersion() {

        int verCode = 0;
        try {
            verCode = LPApplication.getApplicationInstance().getContext().getPackageManager()
                    .getPackageInfo(LPApplication.getApplicationInstance().getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(verCode);
    }

    public String getFbAppid() {
        return mFbAppid;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public String getGameCode() {
        return mGameCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Not cached here: each call delegates to MachineNumberManager with the application context.
     */
    public String getMachineNumber(){
        return MachineNumberManager.getInstance().getMachineNumber(LPApplication.getApplicationInstance().getContext());
    }

    public String getOs() {
        return mOs;
    }

    public String getPackageName() {
        return LPApplication.getApplicationInstance().getContext().getPackageName();
    }

    // 只支持SHA1，取第一个签名
    public String getSignatureInfo(Context context, String type) {
        // Returns on the first signature when type is "SHA1"; any other type, or an empty
        // signature array, falls through to null.
        for (Signature sign : this.getSignatures(context)) {
            if ("SHA1".equals(type)) {
                return getSignatureString(sign, "SHA1");
            }
        }
        return null;
    }

    /**
     * Asks PackageManager for this package with GET_SIGNATURES and returns its signatures array;
     * on NameNotFoundException the trace is printed and null is returned.
     */
    public Signature[] getSignatures(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSiteCode() {
        return mSiteCode;
    }

    /**
     * Needs the application context to be available, and has to run before game code, site code,
     * os, language or the Facebook app id are read.
     */
    public void init(){
        this.initGameInfo();
        this.initDevice();
    }

    /**
     * Writes into LPGameInfo's static fields, so the values are process-wide and are overwritten
     * by the next call.
     */
    public void saveGameInfo(String serverCode,String level,String roleId, String roleName){
        LPGameInfo.setLevel(level);
        LPGameInfo.setRoleId(roleId);
        LPGameInfo.setRoleName(roleName);
        LPGameInfo.setServerCode(serverCode);
    }

    /**
     * Keeps a strong reference to the given activity; getGameActivity returns null until this is
     * called.
     */
    public void setGameActivity(Activity gameActivity) {
        this.mGameActivity = gameActivity;
    }
}
