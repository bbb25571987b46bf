/*
 * Positive action of the retry dialog shown after storage was denied. On confirm it logs the
 * permissions and reruns PermissionHelper.requestPermissions with isRetry true, so the system
 * prompt appears without the explanation dialog and the currently stored callback is reused.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;

import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.view.AlertBuilder;

import java.util.Arrays;

/**
 * 重试权限请求
 */
final class RetryRequest implements AlertBuilder.DialogAction {
    /**
     * 需要重试的权限
     */
    final String[] permissions;
    /**
     * 发起权限请求的activity
     */
    final Activity activity;
    /**
     * 请求码
     */
    final int requestCode;

    RetryRequest(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;

    }

    @Override
    public void onConfirm() {
        Logger.logVerbose(" 重试请求 :" + Arrays.toString(permissions));
        PermissionHelper.requestPermissions(activity, PermissionHelper.callback, requestCode, permissions, true);
    }
}
