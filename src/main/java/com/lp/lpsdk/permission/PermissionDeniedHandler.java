/*
 * Callback for the storage tips dialog. Confirm opens this app's settings page and exits. Cancel
 * doesn't exit yet; it shows a second dialog whose ExitOnCancelListener exits on either button, so
 * every path ends the process.
 */
package com.lp.lpsdk.permission;

import android.app.Activity;

import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.AlertBuilder;

final class PermissionDeniedHandler implements AlertBuilder.DialogCallback {
    final Activity activity;

    PermissionDeniedHandler(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PermissionHelper.openAppSettings(activity);
        System.exit(0);
    }

    @Override
    public void onCancel() {
        new AlertBuilder(activity)
                .setMessage(ResourceUtils.getStringByName(activity, "lp_permission_tips_cancel_msg"))
                .setButtons(ResourceUtils.getStringByName(activity, "lp_permission_tips_cancel"),
                        ResourceUtils.getStringByName(activity, "lp_permission_tips_setting"),
                        new ExitOnCancelListener(this)).show();
    }
}
