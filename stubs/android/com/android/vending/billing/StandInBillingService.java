/*
 * STAND-IN: the Google Play Store's in-app billing service, which can't be had here (no Play Store,
 * no Google account, no payment). It answers UNPAID: billing is supported, but every purchase
 * comes back as cancelled by the user with no buy intent, and the user owns nothing.
 * A test that needs a paid purchase subclasses it (see the protected members); nothing public
 * turns it to paid.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the Play Store's billing service; bound through Robolectric in tests.
 */
public class StandInBillingService extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Owned, unconsumed purchases: purchase JSON (with productId and purchaseToken) → signature,
     * in purchase order. Empty here; a subclass may add to it.
     */
    protected final Map<String, String> owned = new LinkedHashMap<>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /** Unpaid: the user cancelled, no buy intent. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            items.add(field(purchase.getKey(), "productId"));
            data.add(purchase.getKey());
            signatures.add(purchase.getValue());
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** Consumes (removes) the owned purchase with this token; 8 if none has it. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName,
                                            String purchaseToken) {
        for (Iterator<String> it = owned.keySet().iterator(); it.hasNext(); ) {
            String token = field(it.next(), "purchaseToken");
            if (token != null && token.equals(purchaseToken)) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** A bundle holding only RESPONSE_CODE. */
    protected static Bundle response(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    /** A string field of a purchase JSON, or null if absent or not JSON. */
    protected static String field(String purchaseJson, String name) {
        try {
            return new JSONObject(purchaseJson).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
