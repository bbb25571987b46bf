/*
 * Wraps Google Play in-app billing version 3 for one-time "inapp" items. startSetup binds the Play
 * Store's billing service and tells listeners whether items can be bought. launchPurchaseFlow asks
 * the service for a buy screen and starts it for a result, and the activity must pass its
 * onActivityResult to handleActivityResult, which turns the returned intent into an IabResult and
 * a Purchase. consumeAsync then uses up a purchase on a worker thread. Purchase and consume share
 * one in-progress flag, so only one runs at a time, and dispose unbinds and makes later setup,
 * purchase and consume calls throw.
 */
package com.lp.lpsdk.googleHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.lp.lpsdk.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 内购（billing API 3，商品类型 inapp）：绑定 Play 商店的计费服务、发起购买、处理购买结果、消耗商品。
 * 除 consumeAsync 的后台线程外，都在主线程调用。
 */
public class IabHelper {

    // Play 商店的响应码
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also produced here whenever the service is not bound at the moment a call needs it.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper 自己的错误码
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Negative, so these cannot clash with the non-negative codes the Play Store returns.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Bundle and intent keys filled in by the Play Store billing service.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Action and package the bind intent is limited to.
     */
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String VENDING_PACKAGE = "com.android.vending";

    private final Context context;
    private final String packageName;
    /**
     * Set only by enableDebugLogging; logDebug writes nothing while it is false.
     */
    private boolean debugLogging;
    /**
     * Set by dispose and never cleared; checkNotDisposed then throws, and late connection or
     * consume callbacks are dropped.
     */
    private boolean disposed;

    private ServiceConnection connection;
    /**
     * Null until connected and again after a disconnect or dispose; each billing call reads it
     * once into a local.
     */
    private volatile IInAppBillingService service;
    /** Listeners waiting for the service connection; all are told when it arrives. */
    private final List<OnIabSetupFinishedListener> setupListeners = new ArrayList<>();

    /** Set while a purchase flow or a consume is under way; only one at a time. */
    private boolean asyncInProgress;
    /**
     * Name of the running operation, used only in the in-progress exception message.
     */
    private String asyncOperation = "";

    /**
     * Request code of the open buy screen, or -1; handleActivityResult takes only results that
     * carry this code.
     */
    private int purchaseRequestCode = -1;
    /**
     * Listener of the pending purchase, cleared once its result arrives or the launch fails.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's licence key; kept by the caller's contract only, since
     *                        signatures are verified by the server, not here
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * 绑定计费服务并检查是否支持 inapp 购买，结果报给 listener。服务已连上时立即重新检查并报告；
     * 绑定进行中时，listener 排队等连接到达（onServiceConnected 可能稍后在主线程送达）。
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        // A disposed helper throws here before any state changes.
        checkNotDisposed();
        // Already connected: nothing is rebound, but the support check runs again so the listener
        // gets a fresh answer.
        if (service != null) {
            if (listener != null) {
                listener.onIabSetupFinished(checkBillingSupported());
            }
            return;
        }
        // A null listener is queued too; finishSetup skips nulls.
        setupListeners.add(listener);
        // A bind already under way will answer every queued listener through finishSetup, so no
        // second bind starts.
        if (connection != null) {
            return;
        }
        logDebug("Binding Play billing.");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and no listener is called.
                if (disposed) return;
                logDebug("Play billing bound.");
                service = IInAppBillingService.Stub.asInterface(binder);
                // Every listener queued while binding gets the result of this one check.
                finishSetup(checkBillingSupported());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Play billing lost.");
                // Later calls see no service and report billing as unavailable; the connection is
                // kept, so a later startSetup queues its listener until onServiceConnected runs
                // again.
                service = null;
            }
        };
        // Action and package only, so the intent matches the Play Store's service and nothing else.
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        boolean bound;
        try {
            // A SecurityException from bindService is treated like a refused bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // The connection is released even though the bind failed; the IllegalArgumentException
            // thrown when it was never registered is ignored.
            ServiceConnection failed = connection;
            connection = null;
            try {
                context.unbindService(failed);
            } catch (IllegalArgumentException ignored) {
                // not registered: nothing to release
            }
            // Every queued listener, including the one just added, learns at once that billing is
            // unavailable.
            finishSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "This phone has no Play billing."));
        }
    }

    /**
     * 当前绑定的计费服务；未连上时为 null。
     */
    public IInAppBillingService getService() {
        return service;
    }

    /**
     * 发起购买：向 Play 商店要购买界面的 PendingIntent 并以 requestCode 启动它，结果经
     * handleActivityResult 回来。拿不到购买界面时立即把失败报给 listener。
     *
     * @throws IabAsyncInProgressException if a purchase or consume is already under way
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener,
                                   String developerPayload) throws IabAsyncInProgressException {
        checkNotDisposed();
        // Throws before anything else if a purchase or consume is running; from here each path
        // either leaves the flag for handleActivityResult or clears it below.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // Read once, so a disconnect during the call cannot null the reference halfway
            // through.
            IInAppBillingService billing = service;
            if (billing == null) {
                failure = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Play billing is not bound.");
            } else {
                logDebug("Asking for the buy screen of " + sku);
                Bundle buyIntentBundle = billing.getBuyIntent(API_VERSION, packageName, sku,
                        ITEM_TYPE_INAPP, developerPayload);
                // A bundle without RESPONSE_CODE counts as OK, so the missing-PendingIntent check
                // is what catches an empty reply.
                int response = getResponseCode(buyIntentBundle);
                PendingIntent pendingIntent = buyIntentBundle == null ? null
                        : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    failure = new IabResult(response, "The Play Store refused the item.");
                } else if (pendingIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "The Play Store gave no buy screen.");
                } else {
                    // Stored before the screen starts, because its result comes back through
                    // handleActivityResult after this method has returned.
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    logDebug("Opening the buy screen of " + sku + ", request " + requestCode);
                    // The empty fill-in Intent and zero flags leave the Play Store's intent
                    // exactly as supplied.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                            new Intent(), 0, 0, 0);
                    // Returns with the in-progress flag still set; handleActivityResult clears it.
                    return;
                }
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "The buy screen did not open.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Play billing broke off before the buy screen.");
        }
        // Reached only on failure: pending state and the flag are cleared before the listener
        // runs, so the listener may start another purchase at once.
        purchaseRequestCode = -1;
        purchaseListener = null;
        flagEndAsync();
        logDebug("No buy screen: " + failure);
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * 处理购买界面的返回结果。不是本次购买的 requestCode 时返回 false；否则把结果报给购买的
     * listener 并返回 true。
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry other request codes are left to the activity.
        if (requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before anything else, so a repeated delivery of the same result returns false.
        purchaseRequestCode = -1;
        purchaseListener = null;
        // Ended before the listener runs, so the listener may consume at once.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // A missing intent counts as a bad response whatever resultCode says.
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "The buy screen returned nothing.");
        } else {
            // A missing RESPONSE_CODE extra reads as OK, which leaves resultCode to decide.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // RESULT_OK with an OK response needs both data and signature; RESULT_OK with any
            // other response passes that code on; RESULT_CANCELED becomes USER_CANCELLED; any
            // other resultCode becomes UNKNOWN_PURCHASE_RESPONSE.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "The purchase came without its data or signature.");
                } else {
                    try {
                        // Purchase parses the JSON data; a JSONException makes the result a bad
                        // response with no purchase.
                        purchase = new Purchase(purchaseData, dataSignature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Paid.");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE,
                                "The purchase data is unreadable.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "The Play Store refused the purchase.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "The player closed the buy screen.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "The buy screen ended with an unknown result.");
            }
        }
        logDebug("Purchase ended: " + result);
        if (listener != null) {
            // purchase is non-null only in the paid case.
            listener.onIabPurchaseFinished(result, purchase);
        }
        // True even with no listener waiting, because the request code matched.
        return true;
    }

    /**
     * 在后台线程消耗商品，结果在主线程报给 listener。
     *
     * @throws IabAsyncInProgressException if a purchase or consume is already under way
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        flagStartAsync("consume");
        // Posting to the main looper keeps the flag reset and the listener call on the main
        // thread, like every other callback here.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // 在调用线程取得服务：界面随后关闭时 dispose 会清空它
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker because consumePurchase is a blocking binder call.
                final IabResult result = consume(purchase, billing);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener can start the next
                        // purchase; it is cleared even after dispose.
                        flagEndAsync();
                        logDebug("Consume ended: " + result);
                        // After dispose the listener is never called.
                        if (!disposed && listener != null) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /**
     * 解绑计费服务；之后不能再使用本对象。
     */
    public void dispose() {
        logDebug("Unbinding Play billing.");
        // Set first, so a connection or consume result arriving later is dropped.
        disposed = true;
        if (connection != null) {
            try {
                // An IllegalArgumentException here means the connection was not registered.
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // already unbound
            }
        }
        connection = null;
        service = null;
        // Listeners still waiting for setup are dropped without an answer.
        setupListeners.clear();
        purchaseListener = null;
    }

    private IabResult consume(Purchase purchase, IInAppBillingService billing) {
        String token = purchase.getToken();
        // A purchase without a token fails before the service is touched.
        if (token == null || token.isEmpty()) {
            return new IabResult(IABHELPER_MISSING_TOKEN,
                    "No purchase token for " + purchase.getSku());
        }
        if (billing == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Play billing is not bound.");
        }
        try {
            int response = billing.consumePurchase(API_VERSION, packageName, token);
            // Any non-zero Play Store code is passed back unchanged as the result's code.
            return response == BILLING_RESPONSE_RESULT_OK
                    ? new IabResult(response, "Used up " + purchase.getSku())
                    : new IabResult(response, "The Play Store did not use up " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Play billing broke off using up " + purchase.getSku());
        }
    }

    private IabResult checkBillingSupported() {
        IInAppBillingService billing = service;
        if (billing == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "This phone has no Play billing.");
        }
        try {
            // Asks whether API version 3 inapp items are supported for this package; startSetup's
            // answer comes from here.
            int response = billing.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            return response == BILLING_RESPONSE_RESULT_OK
                    ? new IabResult(response, "Items can be bought.")
                    : new IabResult(response, "Items cannot be bought here.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Play billing broke off during the check.");
        }
    }

    private void finishSetup(IabResult result) {
        logDebug("Set up: " + result);
        // Copied and cleared before the loop, so a listener that calls startSetup again cannot
        // change the list being looped over.
        List<OnIabSetupFinishedListener> waiting = new ArrayList<>(setupListeners);
        setupListeners.clear();
        for (OnIabSetupFinishedListener listener : waiting) {
            if (listener != null) {
                listener.onIabSetupFinished(result);
            }
        }
    }

    /**
     * RESPONSE_CODE of a bundle; a missing code means OK, as the Play Store may leave it out.
     */
    private static int getResponseCode(Bundle bundle) {
        // For example, an Integer 0 or a Long 0 both give 0, while a String code gives
        // IABHELPER_BAD_RESPONSE.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Synchronized with flagEndAsync; a second start before the end throws, and the message names
     * both operations.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException(operation + " waits: " + asyncOperation
                    + " is still running.");
        }
        asyncInProgress = true;
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncInProgress = false;
        asyncOperation = "";
    }

    private void checkNotDisposed() {
        if (disposed) {
            // startSetup, launchPurchaseFlow and consumeAsync call this first;
            // handleActivityResult does not.
            throw new IllegalStateException("This billing helper is closed.");
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Logger.logVerbose("Play billing: " + msg);
        }
    }

    /**
     * 已有购买或消耗在进行中时抛出。
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * @param purchase the purchase on success, otherwise null
         */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        /**
         * Called on the main thread with the same purchase that was given to consumeAsync.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
