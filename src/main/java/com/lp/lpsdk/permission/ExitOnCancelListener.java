/*
 * Callback for the second denial dialog: either button ends the process with System.exit(0), and
 * confirm first opens this app's settings page through the owner's activity.
 */
package com.lp.lpsdk.permission;

import com.lp.lpsdk.view.AlertBuilder;

class ExitOnCancelListener implements AlertBuilder.DialogCallback {
    final PermissionDeniedHandler owner;

    ExitOnCancelListener(PermissionDeniedHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        PermissionHelper.openAppSettings(owner.activity);
        System.exit(0);
    }

    @Override
    public void onCancel() {
        System.exit(0);
    }
}
