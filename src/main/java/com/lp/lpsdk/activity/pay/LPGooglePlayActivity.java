/*
 * Runs the in-app purchase flow. onCreate registers a receiver for the package's ".completed"
 * broadcast, creates the GooglePlayManager and asks it to show the purchase page. A completion
 * broadcast with purchase data and a signature is forwarded to the manager to request the order,
 * and missing data or a failure flag closes the screen. Result code 873 either starts an installed
 * payment app with an intent or offers to download and install that app. onActivityResult lets the
 * manager handle results first, and onDestroy disposes the manager and unregisters the receiver.
 */
package com.lp.lpsdk.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.net.NetworkRequest.DownloadCallback;
import com.lp.lpsdk.pay.GooglePlayManager;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.SystemUtils;
import com.lp.lpsdk.view.AlertBuilder;

import java.io.File;
import java.util.Map;

public class LPGooglePlayActivity extends LPBaseActivity {
    private GooglePlayManager iabPresenter;

    private void initPresenter() {
        iabPresenter = new GooglePlayManager(this);
    }

    /**
     * Receives the purchase result broadcast and passes the purchase data on to the presenter.
     */
    BroadcastReceiver walletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failure flag calls finish but does not return, so the rest of onReceive still
            // runs; finish only schedules the close.
            Boolean isFailure = intent.getBooleanExtra("isFailure", false);
            if(isFailure) {
                finish();
            }
            Logger.logVerbose("onReceive ______");
            String action = intent.getAction();
            Logger.logVerbose(" mWalletReceiver");
            // Only the package's ".completed" action is handled, which is the same action
            // registerWalletReceiver adds to its filter.
            if ((LPGooglePlayActivity.this.getPackageName() + ".completed").equals(action)) {
                String purchaseData = null;
                String dataSignature = null;
                // If either extra is missing, calling toString on it throws. The catch absorbs
                // that, and the emptiness check below then finishes the activity.
                try {
                    purchaseData = intent.getStringExtra("purchaseData");
                    dataSignature = intent.getStringExtra("dataSignature");
                    Logger.logVerbose(" " + purchaseData.toString());
                    Logger.logVerbose(" " + dataSignature.toString());
                    Logger.logVerbose(" " + purchaseData + " " + "'" + dataSignature);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                    // Both values must be non-empty. Note that the manager takes the signature
                    // first and the purchase data second.
                    iabPresenter.requestGooglePayOrder(dataSignature, purchaseData);
                } else {
                    finish();
                }

            }
        }
    };

    /**
     * Registers the receiver for the purchase result broadcast.
     */
    private void registerWalletReceiver() {
        // The receiver is registered on this activity, and onDestroy unregisters it, so the two
        // calls must stay paired.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(getPackageName() + ".completed");
        registerReceiver(walletReceiver, mFilter);
    }

    @Override
    public void onDataResult(int code, LPData data) {
        // Only code 873 is acted on; any other code is ignored.
        switch (code) {
            case 873: {
                // The map must carry the packageName, downloadUrl and dialogContent entries.
                Map<String, String> map = (Map<String, String>) data.getData();
                final String packageName = map.get("packageName");
                final String downloadUrl = map.get("downloadUrl");
                final String dialogContent = map.get("dialogContent");
                if (SystemUtils.isPackageInstalled(this, packageName)) {
                    // the payment app is installed: hand the order over to it
                    Intent intent = new Intent(packageName + ".MyBroadcast");
                    // The order id and item code come from the shared LPPayInfo singleton, which
                    // LPPayActivity resets when a payment starts.
                    intent.putExtra("orderid", LPPayInfo.getInstance().getLPOrderId());
                    intent.putExtra("packageName", LPAppInfo.getInstance().getPackageName());
                    intent.putExtra("itemCode", LPPayInfo.getInstance().getItemCode());
                    startActivity(intent);
                } else {
                    // not installed: offer to download and install it
                    new AlertBuilder(this)
                            .setMessage(dialogContent)
                            .setCallback(new AlertBuilder.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // The file is downloaded into the root of external storage. On
                                    // error a toast shows the message and the screen closes.
                                    iabPresenter.requestWithCallback(downloadUrl, Environment.getExternalStorageDirectory().getAbsolutePath(), new DownloadCallback() {
                                        @Override
                                        public void onError(String error) {
                                            Toast.makeText(LPGooglePlayActivity.this, error, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                        @Override
                                        public void onDownloaded(File file) {
                                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                            // From Android N (API 24), file URIs cannot be shared
                                            // with other apps, so a content URI from the package's
                                            // ".provider" FileProvider is used with read
                                            // permission granted. Older versions pass the file URI
                                            // directly.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                Uri uri = FileProvider.getUriForFile(LPGooglePlayActivity.this, getPackageName() + ".provider", file);
                                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                            } else {
                                                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                            }
                                            startActivity(installIntent);
                                            finish();

                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    // Declining the download closes the purchase screen.
                                    finish();
                                }
                            })
                            .show();
                }

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager sees each result first, and only the results it does not handle reach the
        // superclass.
        if (iabPresenter.handleActivityResult(requestCode, resultCode, data)) {
            Logger.logVerbose("onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the purchase page is shown, so a completion broadcast
        // sent during the purchase can be received.
        registerWalletReceiver();
        initPresenter();
        iabPresenter.showGooglePlayPage(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup exceptions are printed rather than thrown. If dispose throws, unregisterReceiver
        // is not reached.
        try {
            if (iabPresenter != null)
                iabPresenter.dispose();
            unregisterReceiver(walletReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorMessage(int code, LPData data) {
        // The base class shows the error, then the screen closes.
        super.showErrorMessage(code, data);
        finish();
    }
}
