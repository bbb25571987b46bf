/*
 * Drives a Google Play in-app purchase from store check to server verification. showGooglePlayPage
 * records the activity and queries SITE_DOWNLOAD_APP (873); an ack of "1" hands a download prompt
 * to the caller, any other ack starts beginPurchase, which consumes leftover purchases and
 * launches the purchase flow once IabHelper setup has finished. PurchaseFinishedListener then
 * consumes the item and calls requestGooglePayOrder (886), whose reply triggers verifyPurchase
 * (885) with the stored signature and data, and the 885 reply tracks the purchase, shows a toast
 * and closes all activities. The helper, setupFinished and activity fields are shared with the
 * package's task and listener classes.
 */
package com.lp.lpsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.activity.pay.LPGooglePlayActivity;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.net.NetworkRequest;
import com.lp.lpsdk.googleHelper.ActivityResultHandler;
import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.util.JsonUtil;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.AlertBuilder;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayManager extends ApiRequest implements ActivityResultHandler {

    /**
     * Set to null by dispose; PurchaseFinishedListener and the 873 branch check for null to stop
     * work after disposal.
     */
    IabHelper helper;

    // setup 是否已完成
    boolean setupFinished;

    /**
     * Set by showGooglePlayPage; launching the purchase flow and the error dialogs both use it, so
     * that call must come first.
     */
    Activity activity;
    private Context appContext;

    // 商品购买成功的回调
    private String signature;
    /**
     * Saved together by requestGooglePayOrder so the 886 reply can pass them on to verifyPurchase.
     */
    private String purchaseData;

    /**
     * One listener instance, handed to launchPurchaseFlow by LaunchPurchaseTask for every
     * purchase.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    public GooglePlayManager(Context context) {
        super(context);
        this.appContext = context;
        helper = new IabHelper(context, "");
        helper.enableDebugLogging(false);
        // Setup starts at construction with no callback, so a failure here shows no dialog and
        // only leaves setupFinished false.
        startSetup(null);
    }

    private void startPurchaseFlow() {
        runWhenSetupReady(new LaunchPurchaseTask(this));
    }

    // 消耗未被消耗的商品
    public void consumePendingPurchases() {
        runWhenSetupReady(new ConsumePendingTask(this));
    }

    /**
     * 销毁服务
     */
    public void dispose() {
        if (helper != null) {
            helper.dispose();
        }
        // Nulling the field is the signal the listeners check to detect disposal.
        helper = null;
    }

    /**
     * 开始购买流程，先清除未成功消耗的商品
     */
    public void beginPurchase() {
        // Both steps go through runWhenSetupReady; if setup is not finished, each starts its own
        // setup and runs when that setup completes.
        consumePendingPurchases();
        Logger.logVerbose(" " + LPPayInfo.getInstance().toString());
        startPurchaseFlow();
    }


    /**
     * setup 服务
     */
    private void startSetup(final Runnable callback) {
        helper.startSetup(new SetupFinishedListener(this, callback));
    }

    /**
     * IAB verify purchase
     */
    private void verifyPurchase(String signature, String purchaseData) {
        Map<String, String> params = new HashMap<>();
        params.put("purchaseData", purchaseData);
        params.put("dataSignature", signature);
        params.put("passport", LPCacheInfo.getPassport());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());

        // Id 885 routes the verification reply to the branch that completes the payment.
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.GOOGLE_PAY_VERIFY).requestId(885).signed(true).build(),"1");
    }

    @Override
    public void onResponse(int requestCode, String ackType, String content, Map<String, Object> extras) {
        // 请求服务器验证订单
        if (requestCode == 886) {
            verifyPurchase(signature, purchaseData);
        } else if (requestCode == 885) {
            String passPort = JsonUtil.getJsonString(content, "passport");
            String orderId = JsonUtil.getJsonString(content, "lunplayOrderId");
            String lpoint = JsonUtil.getJsonString(content, "lpoint");

            // Lpoint 增長 支付成功
            LPEventTracker.getInstance().trackPurchase(appContext, lpoint);
            Toast.makeText(appContext, ResourceUtils.getStringByName(appContext, "lp_pay_complete"), Toast.LENGTH_SHORT).show();

            // Listeners registered with LPSDKListenerManager learn of the success before the
            // activities are closed.
            LPSDKListenerManager.getInstance().handlerLPExchangeSuccess();

            // 关闭所有 activity
            LPApplication.getApplicationInstance().finishAllActivity();

        } else if (requestCode == 873 && helper != null) {
            // A screen closed before this reply was disposed of, and has nothing left to pay with.
            Map<String, Object> result = newResultMap();

            // Example: ack "1" sends packageName, downloadUrl and the URL-decoded dialogContent to
            // the caller; "0" or any other ack goes straight to beginPurchase.
            if (ackType.equals("1")) {
                String packageName = JsonUtil.getJsonString(content, "packageName");
                String downloadUrl = JsonUtil.getJsonString(content, "url");
                String dialogContent = JsonUtil
                        .urlDecode(JsonUtil.getJsonString(content, "dialogContent"));

                result.put("packageName", packageName);
                result.put("downloadUrl", downloadUrl);
                result.put("dialogContent", dialogContent);
                sendResult(result, requestCode, true);

            } else {
                beginPurchase();
            }

        }
    }

    void showErrorDialog(String msg) {

        new AlertBuilder(activity).setMessage(msg)
                .setAction(new CloseDialogListener(this))
                .show();
    }

    /**
     * 确保setup好了 并开始请求流程
     */
    private void runWhenSetupReady(Runnable taskAfter) {
        // When setup is done the task runs at once on the caller's thread; otherwise it becomes
        // the setup callback and runs only if that setup succeeds.
        if (setupFinished) {
            taskAfter.run();
        } else {
            startSetup(taskAfter);
        }
    }

    /**
     * 消耗商品
     */
    public void handlePurchase(Purchase purchase) {
        // A null purchase is logged and dropped before any consume is queued.
        if (purchase == null) {
            Logger.logError("purchase is null  ");
            return;
        }

        if (helper == null) {
            Logger.logError("mHelper is null  ");
        }
        runWhenSetupReady(new ConsumePurchaseTask(this, purchase));
    }

    /**
     * 网络请求 开始生成订单
     */
    public void requestGooglePayOrder(String signature, String purchaseData) {
        // Stored before the request because the 886 branch reads these fields, not the reply, when
        // it calls verifyPurchase.
        this.signature = signature;
        this.purchaseData = purchaseData;

        Map<String, String> params = new HashMap<>();
        params.put("passport", LPCacheInfo.getPassport());
        params.put("param", LPPayInfo.getInstance().getParam());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("tag", "mobile");

        sendRequest(new RequestBuilder().params(params).url(ApiUrls.GOOGLE_PAY_ORDER).requestId(886).signed(true).build(),"3");
    }


    /**
     * activity 需调用此方法
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // The helper's answer is returned unchanged to the calling activity.
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询是否需要下载应用，否则开始支付流程
     */
    public void showGooglePlayPage(LPGooglePlayActivity activity) {
        this.activity = activity;
        Map<String, String> params = new HashMap<>();
        params.put("downloadTag", "2");
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.SITE_DOWNLOAD_APP).requestId(873).signed(true).build(),"1","0");
    }


    public void requestWithCallback(String url,String dir,NetworkRequest.DownloadCallback callback){
       // Passes straight to the base class's four-argument sendRequest with its last flag set to
       // true.
       sendRequest(url,dir,callback,true);

    }

}
