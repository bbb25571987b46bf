package com.lp.lpsdk.pay;

import com.lp.lpsdk.view.AlertBuilder;

/**
 * Dialog action that closes the pay activity unless it is already finishing.
 */
class CloseDialogListener implements AlertBuilder.DialogAction {
    final GooglePlayManager outer;

    CloseDialogListener(GooglePlayManager outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        if (!outer.activity.isFinishing()) {
            outer.activity.finish();
        }
    }
}
