/*
 * STAND-IN: the Google Play Store's in-app billing interface (IInAppBillingService, billing API 3)
 * is a Play Store service interface that can't be had here, so this hand-written Java interface
 * stands in for it, with only the members the SDK calls. The service behind it is
 * StandInBillingService, which answers UNPAID.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Play Store's billing service as seen by the app.
 */
public interface IInAppBillingService extends IInterface {

    /** @return 0 if billing of this item type is supported, otherwise a billing response code */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** @return RESPONSE_CODE and, when it is 0, the BUY_INTENT PendingIntent */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * @return RESPONSE_CODE and the owned items as INAPP_PURCHASE_ITEM_LIST,
     * INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** @return 0 if the purchase with this token was consumed, otherwise a billing response code */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /**
     * Base of a billing service object. The service is always in-process here, so asInterface
     * only hands back the local object; there is no cross-process proxy.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the service behind binder, or null if binder is null or not a local billing
         * service
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
