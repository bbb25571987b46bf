/*
 * Positive action of the storage explanation dialog: on confirm it hands the stored still-missing
 * permissions and request code to ActivityCompat, whose answer arrives in the activity's
 * onRequestPermissionsResult.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.lp.lpsdk.view.AlertBuilder;

import java.util.ArrayList;

/**
 * 权限请求
 */
final class PermissionRequest implements AlertBuilder.DialogAction {
    /**
     * 发起权限请求的activity
     */
    final Activity activity;
    /**
     * 需要申请的权限清单
     */
    final ArrayList<String> permissions;
    /**
     * 请求码
     */
    final int requestCode;

    PermissionRequest(Activity activity, ArrayList<String> permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
    }
}
