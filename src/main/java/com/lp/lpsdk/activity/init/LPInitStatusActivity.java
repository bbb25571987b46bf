/*
 * First SDK screen at start-up. It shows an optional loading view, initialises LPAppInfo, tracks
 * the init event and requests storage permissions. Whatever the outcome, the permission callback
 * tracks granted or denied, tracks the end of init, tells the game through LPSDKListenerManager
 * and closes the screen.
 */
package com.lp.lpsdk.activity.init;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.ad.LPEventsConstants;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.permission.PermissionHelper;

import java.util.List;

/**
 * SDK 初始化界面：读取游戏与设备信息，申请存储权限，完成后通知游戏并关闭
 */
public class LPInitStatusActivity extends LPBaseActivity {
    /**
     * Request code for the storage request; PermissionHelper hands it back in onResult.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutByName("lp_init_status_activity");
        // The caller sets "initIsShowLoading" in the intent; without it the loading view keeps the
        // layout's own visibility.
        if (getIntent().getBooleanExtra("initIsShowLoading", false)) {
            findViewByName("lp_init_status_activity_loading").setVisibility(View.VISIBLE);
        }

        LPAppInfo.getInstance().init();
        LPEventTracker.getInstance().trackEvent(this, LPEventsConstants.LP_INIT);

        PermissionHelper.requestPermissions(this, new PermissionHelper.ResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, List<String> permissions) {
                // resultCode 0 is tracked as granted and any other value as denied.
                LPEventTracker.getInstance().trackEvent(LPInitStatusActivity.this,
                        resultCode == 0 ? LPEventsConstants.LP_PERMISSION_GRANTED : LPEventsConstants.LP_PERMISSION_DENIED);
                LPEventTracker.getInstance().trackEvent(LPInitStatusActivity.this, LPEventsConstants.LP_INIT_END);
                // Initialisation is reported as finished even when storage access was refused.
                LPSDKListenerManager.getInstance().handlerInitFinish();
                finish();
            }
        }, REQUEST_STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }
}
