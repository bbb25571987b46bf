/*
 * Runtime permission flow for the SDK. requestPermissions stores the callback, drops permissions
 * already granted, and either asks Android at once or, for storage on a first attempt, shows an
 * explanation dialog whose PermissionRequest asks on confirm. The host activity must pass its
 * result to onRequestPermissionsResult. That method reports 0 when all are granted or 1 with the
 * denied list, and offers a RetryRequest dialog when storage was denied. If storage was set to
 * don't ask again, it opens the settings dialogs that end the process. State is held in static
 * fields, so the latest request's callback gets every result.
 */
package com.lp.lpsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.AlertBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用权限申请
 */
public class PermissionHelper {
    /**
     * Resolved once when the class loads, so LPApplication must already hold its context before
     * PermissionHelper is first used; grant checks use this application context, not the passed
     * activity.
     */
    private static Context appContext = LPApplication.getApplicationInstance().getContext();
    /**
     * 存放存储权限
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 申请后回调
     */
    static ResultCallback callback;

    /**
     * 存储权限被设为不再询问时，提示用户前往设置开启
     */
    public static void showPermissionTips(Activity activity) {
        new AlertBuilder(activity).setMessage(ResourceUtils.getStringByName(activity, "lp_permission_tips_msg"))
                .setButtons(ResourceUtils.getStringByName(activity, "lp_permission_tips_cancel"),
                        ResourceUtils.getStringByName(activity, "lp_permission_tips_setting"),
                        new PermissionDeniedHandler(activity)).show();
    }

    /**
     * 打开系统设置
     */
    static void openAppSettings(Activity activity) {
        // A failure to start the settings screen is printed and swallowed, so callers that exit
        // afterwards still exit.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, ResultCallback callback, int requestCode, String[] permissions) {
        // First attempt: storage permissions get the explanation dialog before the system prompt.
        requestPermissions(activity,callback,requestCode,permissions,false);
    }

    public static void requestPermissions(Activity activity, ResultCallback callback, int requestCode, String[] permissions, boolean isRetry) {
        // Stored before any early return, so the below-M and already-granted paths also report
        // here; an earlier caller's callback is replaced.
        PermissionHelper.callback = callback;
        ArrayList<String> request = new ArrayList<>();
        // Before Android 6.0 permissions are granted at install, so success (0) is reported with a
        // null list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.logVerbose(" 编译版本小于23，全部同意");
            dispatchResult(requestCode, 0, null);
            return;
        }
        // Example: asking for CAMERA and READ_EXTERNAL_STORAGE with only CAMERA granted leaves
        // request = [READ_EXTERNAL_STORAGE].
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(appContext, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.logVerbose(" 不拥有此权限： " + permission);
                request.add(permission);
            }
        }
        // 如果拥有所有权限则直接返回授权成功,否则发起权限申请
        if (request.isEmpty()) {
            dispatchResult(requestCode, 0, null);
            return;
        }
        for (int i = 0; i < request.size(); i++) {
            Logger.logVerbose(" 申请权限： " + request.get(i));
        }
        // Only the still-missing list is checked, so an already granted storage permission
        // triggers no dialog; the whole list is then requested, non-storage entries included.
        if (containsStoragePermission(request)) {
            if (!isRetry) {
                // The system prompt waits until the user confirms this dialog; PermissionRequest
                // keeps the activity, filtered list and request code until then.
                new AlertBuilder(activity).setMessage(ResourceUtils.getStringByName(activity, "lp_permission_tips_msg"))
                        .setPositiveAction(new PermissionRequest(activity, request, requestCode)).show();
            } else {
                //重试时不再弹出提示，直接申请
                ActivityCompat.requestPermissions(activity, request.toArray(new String[request.size()]), requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, request.toArray(new String[request.size()]), requestCode);
        }
    }

    /**
     * 返回申请结果
     */
    public static void dispatchResult(int requestCode, int resultCode, List<String> permissions) {
        // Results with no stored callback are dropped.
        if (callback != null) {
            callback.onResult(requestCode, resultCode, permissions);
        }
    }

    /**
     * 权限申请结果处理
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int grantResults[]) {
        // An empty permissions array dispatches nothing, so the callback never hears about that
        // request.
        if (permissions.length > 0) {
            List<String> denyPermissions = new ArrayList<>();
            List<String> notAskPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is read at the same index, so it must be at least as long as
                // permissions.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Logger.logVerbose(" 用户拒绝此权限： " + permissions[i]);
                    denyPermissions.add(permissions[i]);
                }
            }
            if (denyPermissions.isEmpty()) {
                Logger.logVerbose(" 用户同意所有权限");
                dispatchResult(requestCode, 0, null);
                return;
            }
            for (String permission : denyPermissions) {
                // A denial with no rationale to show is treated here as don't ask again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Logger.logVerbose(" 用户选择不再询问此权限： " + permission);
                    notAskPermissions.add(permission);
                    // Only storage ends the loop; a non-storage don't-ask permission is just
                    // collected and later reported with the denied list. Once storage is found,
                    // the callback receives nothing for this request.
                    if (containsStoragePermission(notAskPermissions)) {
                        // 存储权限被设为不再询问，提示前往设置
                        showPermissionTips(activity);
                        return;
                    }
                }
            }
            // Retries with the full original array, granted entries included; requestPermissions
            // filters them out again.
            if (containsStoragePermission(denyPermissions)) {
                // 存储权限被拒绝，弹出重试对话框
                showRetryDialog(activity, permissions, requestCode);
            } else if (!denyPermissions.isEmpty()) {
                // 返回被拒绝的权限列表
                dispatchResult(requestCode,1,denyPermissions);
            }
        }
    }

    /**
     * 权限清单中是否包含存储权限
     */
    public static boolean containsStoragePermission(List<String> permissions) {
        // True if either read or write external storage appears; an empty list gives false.
        for (String permission : storagePermissions) {
            if (permissions.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出重试申请权限的对话框
     */
    public static void showRetryDialog(Activity activity, String[] permissions, int requestCode) {
        // Confirming reruns the request with isRetry set, so the explanation dialog is skipped the
        // second time.
        new AlertBuilder(activity).setMessage(ResourceUtils.getStringByName(activity, "lp_permission_tips_retry_msg"))
                .setPositiveAction(ResourceUtils.getStringByName(activity, "lp_permission_retry"), new RetryRequest(permissions, activity, requestCode)).show();
    }


    /**
     * 权限申请结果回调
     */
    public interface ResultCallback {
        /**
         * 权限申请结果
         * @param resultCode 0表示全部允许，1下发不允许的权限列表
         */
        void onResult(int requestCode, int resultCode, List<String> permissions);
    }
}
