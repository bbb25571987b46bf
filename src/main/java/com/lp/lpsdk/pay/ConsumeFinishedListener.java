/*
 * Callback for the asynchronous consume started by ConsumePurchaseTask; it only logs the purchase
 * and the helper's response code, whatever the outcome, and reports nothing back to the manager.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.util.Logger;

/**
 * 消耗商品
 */
class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {

    final ConsumePurchaseTask task;

    ConsumeFinishedListener(ConsumePurchaseTask task) {
        this.task = task;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Logger.logVerbose(" 消耗商品" + purchase.toString() + "返回 code："
                + result.getResponse());
    }
}
