/*
 * Gathers device and app queries: storage paths, manifest meta-data, timestamps, URL decoding,
 * network type, foreground and install checks, and Google Play services availability. The methods
 * share no state. Each reads what it needs from the passed Context, except getMetaDataValue, which
 * takes its context from LPApplication's instance. Network reporting goes through
 * getActiveNetworkType, which uses the private mobile-type mapping only for a connected mobile
 * link with no proxy host set.
 */
package com.lp.lpsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.app.LPApplication;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

/**
 * 系统工具类
 */
public class SystemUtils {

    /**
     * 获取外存路径
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取LPSDK文件路径
     */
    public static String getSdkFilePath(Context context) {

        // The path is the external storage root followed by .system/lpsdk/ and the app's gameCode
        // string resource, as in <root>/.system/lpsdk/<gameCode>; a missing gameCode resource
        // makes the lookup throw.
        String filePath = getExternalStoragePath() + File.separator + ".system" + File.separator + "lpsdk" + File.separator + ResourceUtils.getStringByName(context, "gameCode");

        if (TextUtils.isEmpty(filePath)) {
            LPEventTracker.getInstance().trackEvent(context, "lp_file_Path_is_Empty");
        }

        return filePath;
    }


    /**
     * @return String "2G","3G","4G"，未知类型返回"5"
     * Check Network Status
     */
    private static String getMobileNetworkType(Context context) {
        TelephonyManager ty = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the listed types map to a generation; any other value, including
        // NETWORK_TYPE_UNKNOWN, returns "5".
        switch (ty.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "5";
        }
    }

    /**
     * 获取 applicationInfo 中对应 key 值
     *
     * @param metaDataName
     * @return 对应值，不存在时返回空字符串
     */
    public static String getMetaDataValue(@NonNull String metaDataName) {
        String value = "";
        // Uses LPApplication's shared instance rather than a parameter, so that instance and its
        // context must exist before any call.
        PackageManager pm = LPApplication.getApplicationInstance().getContext().getPackageManager();
        String packageName = LPApplication.getApplicationInstance().getContext().getPackageName();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key's (or missing meta-data's) null into the text
            // "null", which the next line maps back to "".
            value = String.valueOf(applicationInfo.metaData == null ? null : applicationInfo.metaData.get(metaDataName));
            // Non-string values come back in text form, so an integer 100 gives "100"; a value
            // that is literally the text "null" is also turned into "".
            if (value.equals("null")) {
                value = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the value stays "", the same as a missing key.
            e.printStackTrace();
        }
        return value;
    }

    /**
     * @return String Timestamp
     */
    public static String getTimestamp() {
        // Milliseconds since the Unix epoch, as a plain decimal string.
        long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp);
    }

    /**
     * 解码URL
     */
    public static String decodeUrl(String encodeUrl) {
        String decodeUrl = encodeUrl;
        if (decodeUrl == null) {
            return null;
        }

        try {
            // The UTF-8 round trip leaves most strings unchanged, so they get decoded. One that
            // comes back different, such as text with an unpaired surrogate, is returned as given.
            if (encodeUrl.equals(new String(encodeUrl.getBytes("UTF-8"), "UTF-8"))) {
                // Decodes %XX escapes and turns '+' into a space, so "a%20b+c" gives "a b c".
                decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8");
            }

        } catch (Exception e) {
            // Malformed escapes such as a lone "%" make URLDecoder throw IllegalArgumentException,
            // which ends here as a null result.
            e.printStackTrace();
            return null;
        }

        return decodeUrl;
    }


    /**
     * 获取当前网络类型，移动网络设置了代理时返回null
     *
     * @param context
     * @return
     */
    public static String getActiveNetworkType(Context context) {
        String type = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // With no active network, or one not yet connected, the result is null.
        if (info != null && info.isConnected()) {
            // getTypeName gives text such as "WIFI" or "MOBILE"; only the mobile case is refined
            // below, compared ignoring case.
            type = info.getTypeName();

            if (type.equalsIgnoreCase("mobile")) {
                String proxy = android.net.Proxy.getDefaultHost();
                // A mobile link with a proxy host reports null; without one, the mobile generation
                // ("2G", "3G", "4G" or "5") replaces the type name.
                return TextUtils.isEmpty(proxy) ? getMobileNetworkType(context) : null;
            }
        }

        return type;
    }


    /**
     * check if activity is in Foreground
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task; the package of its top activity is compared with the given
        // name.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        if (taskInfo != null && taskInfo.size() > 0) {
            return taskInfo.get(0).topActivity.getPackageName().equals(packageName);
        }

        return false;
    }

    /**
     * 检查应用是否已安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The flag also finds packages that were removed but kept their data, so those count
            // as installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }


    /**
     * 检查Google Play服务是否可用，可修复时弹出错误对话框
     *
     * @param activity
     */
    public static boolean checkGooglePlayServices(Activity activity) {

        // check Google Play Service is available or not
        int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        // SUCCESS breaks out and returns true. The four listed codes show Play services' error
        // dialog with request code 0 and then fall through to return false. Any other code returns
        // false without a dialog.
        switch (ret) {
            case ConnectionResult.SUCCESS:
                break;
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, ret, 0);
                dialog.show();
                // fall through
            default:
                return false;
        }

        return true;
    }
}
