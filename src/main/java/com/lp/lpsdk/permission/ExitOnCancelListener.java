package com.lp.lpsdk.permission;

import com.lp.lpsdk.view.AlertBuilder;

class ExitOnCancelListener implements AlertBuilder.DialogCallback {
    final PermissionDeniedHandler owner;

    ExitOnCancelListener(PermissionDeniedHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive() {
        PermissionHelper.openAppSettings(owner.activity);
        System.exit(0);
    }

    @Override
    public void onNegative() {
        System.exit(0);
    }
}
