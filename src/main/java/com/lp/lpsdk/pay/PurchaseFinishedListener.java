/*
 * Handles the result of the purchase flow started by LaunchPurchaseTask. After checking the
 * manager was not disposed and the result succeeded, it consumes the purchase, sends its signature
 * and original JSON for a server order, and closes all activities; a failure shows an error dialog
 * instead.
 */
package com.lp.lpsdk.pay;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.util.Logger;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final GooglePlayManager manager;

    PurchaseFinishedListener(GooglePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result,
                                      Purchase purchase) {
        Logger.logVerbose(" Purchase finished: " + result + ", purchase: "
                + purchase);
        // if we were disposed of in the meantime, quit.
        if (manager.helper == null) {
            Logger.logError(" mHelper 不能为空");
            return;
        }
        if (result.isFailure()) {
            manager.showErrorDialog("Error purchasing: " + result);
            return;
        }

        // 支付成功
        Logger.logVerbose(" 支付成功");
        String signature = purchase.getSignature();
        String originalInfo = purchase.getOriginalJson();

        // 消耗掉商品以便继续购买商品
        manager.handlePurchase(purchase);

        // 请求服务器获取订单信息
        manager.requestGooglePayOrder(signature, originalInfo);
        // Activities close right after the order request is sent, before its reply reaches the
        // manager.
        LPApplication.getApplicationInstance().finishAllActivity();
    }

}
