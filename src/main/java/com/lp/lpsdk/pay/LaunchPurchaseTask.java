/*
 * Starts the Google Play purchase flow for the item code and order id held in LPPayInfo, on the
 * manager's activity, with request code 10001 and the manager's purchase listener.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.googleHelper.IabHelper;

/**
 * 启动购买流程
 */
class LaunchPurchaseTask implements Runnable {
    final GooglePlayManager manager;

    LaunchPurchaseTask(GooglePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.helper.launchPurchaseFlow(manager.activity,
                    LPPayInfo.getInstance().getItemCode(), 10001,
                    manager.purchaseListener, LPPayInfo.getInstance().getLPOrderId());
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // A busy helper is reported in a dialog whose confirm closes the activity.
            manager.showErrorDialog("Error launching purchase flow. Another async operation in progress.");
        }
    }

}
