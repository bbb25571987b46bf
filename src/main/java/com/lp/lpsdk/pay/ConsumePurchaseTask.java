/*
 * Asks the helper to consume one purchase asynchronously, with ConsumeFinishedListener logging the
 * outcome; if another async helper operation is running, the exception is printed and the consume
 * is not retried.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.Purchase;

/**
 * 消耗商品
 */
class ConsumePurchaseTask implements Runnable {
    final GooglePlayManager manager;
    final Purchase purchase;

    ConsumePurchaseTask(GooglePlayManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void run() {

        try {
            manager.helper.consumeAsync(purchase, new ConsumeFinishedListener(this));
        } catch (IabHelper.IabAsyncInProgressException e ) {
            e.printStackTrace();
        }
    }
}
