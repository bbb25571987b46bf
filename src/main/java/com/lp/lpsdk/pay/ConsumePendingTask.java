/*
 * Consumes every in-app purchase the billing service still reports as owned, so a leftover
 * purchase does not block buying the same item again. It queries getPurchases through the
 * manager's helper service and calls consumePurchase once per purchase token. GooglePlayManager
 * runs it through runWhenSetupReady before the purchase flow starts.
 */
package com.lp.lpsdk.pay;

import android.os.Bundle;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 清除未消耗的商品--正常不会有消耗商品, 因为在支付回调的时候商品就被消耗了
 */
class ConsumePendingTask implements Runnable{
    final GooglePlayManager manager;

    ConsumePendingTask(GooglePlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.helper == null) {
            Logger.logError(" Helper 不能为空");
            return ;
        }
        try {
            // 清除内购商品---上次支付后就没有消耗
            Bundle ownedItems = manager.helper.getService().getPurchases(IabHelper.API_VERSION,
                    LPAppInfo.getInstance().getPackageName(), IabHelper.ITEM_TYPE_INAPP, null);
            if (ownedItems != null) {
                ArrayList<String> ownedItemList = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedItemList == null || ownedItemList.size() <= 0) {
                    return;
                }

                for (String purchaseData : ownedItemList) {
                    // Each entry is a JSON purchase record; a parse error or a missing
                    // purchaseToken jumps to the catch, so the remaining entries are not consumed
                    // in this run.
                    JSONObject json = new JSONObject(purchaseData);
                    String token = json.getString("purchaseToken");
                    int response = manager.helper.getService().consumePurchase(IabHelper.API_VERSION,
                            LPAppInfo.getInstance().getPackageName(), token);

                    // 如果返回结果为 0 说明清除订单成功
                    Logger.logVerbose("clear 结果 ：  " + response);
                }

            }
        } catch (Exception e) {
            // Billing service and JSON errors are only printed, and the caller carries on with the
            // purchase flow.
            e.printStackTrace();
        }
    }
}
