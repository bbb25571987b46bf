/*
 * Receives the IabHelper setup result, records it in the manager's setupFinished flag and, on
 * success, runs the task that was waiting for setup. On failure a dialog is shown only when a task
 * was waiting, so the constructor's callback-less setup fails without one.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
    final GooglePlayManager manager;
    final Runnable callback;

    SetupFinishedListener(GooglePlayManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            manager.setupFinished = false;
            if (callback != null) {
                manager.showErrorDialog(result.getMessage());
            }
            return;
        }

        manager.setupFinished = true;

        if (callback != null) {
            callback.run();
        }
    }
}
