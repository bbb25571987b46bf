/*
 * Messaging service that, whenever Firebase issues a new push token, hands it to AppsFlyer for
 * uninstall tracking.
 */
package com.lp.lpsdk.service;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class LPFirebaseManager extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }
}
