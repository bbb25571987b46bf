/*
 * Background job that collects the advertising id and ANDROID_ID, makes a random UUID and a
 * millisecond timestamp, and passes all four to saveMachineNumber, which picks the id to store.
 */
package com.lp.lpsdk.util;

import android.content.Context;

import java.util.UUID;

class MachineIdTask implements Runnable {
    final MachineNumberManager owner;
    final Context context;

    MachineIdTask(MachineNumberManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs off the main thread because the advertising id lookup blocks.
        String advId = owner.getAdvertisingId(context);
        String androidID = owner.readAndroidId(context);
        Logger.logVerbose(" " + advId + " " + androidID);
        String uuid = UUID.randomUUID().toString();
        String time = String.valueOf(System.currentTimeMillis());
        owner.saveMachineNumber(context,advId,androidID,uuid,time);
    }
}
