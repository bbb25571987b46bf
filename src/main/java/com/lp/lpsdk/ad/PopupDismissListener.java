/*
 * Clears the tracker's cached popup when it closes, so the next debug message builds a new window.
 */
package com.lp.lpsdk.ad;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final PopupTextTask showTask;

    PopupDismissListener(PopupTextTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void onDismiss() {
        showTask.tracker.dismissPopup();
    }
}
