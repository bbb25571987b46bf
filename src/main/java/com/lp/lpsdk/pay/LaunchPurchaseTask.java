package com.lp.lpsdk.pay;

import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.googleHelper.IabHelper;

/**
 * 启动购买流程
 */
class LaunchPurchaseTask implements Runnable {
    final GooglePlayManager outer;

    LaunchPurchaseTask(GooglePlayManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // 10001 is the request code the result must carry back through handleActivityResult;
            // the order id goes along as the payload.
            outer.helper.launchPurchaseFlow(outer.activity,
                    LPPayInfo.getInstance().getItemCode(), 10001,
                    outer.purchaseListener, LPPayInfo.getInstance().getLPOrderId());
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            outer.showErrorDialog("Error launching purchase flow. Another async operation in progress.");
        }
    }

}
