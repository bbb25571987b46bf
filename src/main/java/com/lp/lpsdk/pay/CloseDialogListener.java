/*
 * Dialog action that, on confirm, finishes the manager's activity unless it is already finishing.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.view.AlertBuilder;

class CloseDialogListener implements AlertBuilder.DialogAction {
    final GooglePlayManager manager;

    CloseDialogListener(GooglePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        if (!manager.activity.isFinishing()) {
            manager.activity.finish();
        }
    }
}
