/*
 * Base for the SDK's screens. Each screen registers with LPApplication in onCreate and unregisters
 * in onDestroy, loads its layout and views by resource name, and becomes the click listener of the
 * views it looks up. Request helpers deliver success to the abstract onDataResult and failure to
 * showErrorMessage, which toasts the "msg" entry of the result map. The class also opens the
 * customer-service page and passes permission results on to PermissionHelper.
 */
package com.lp.lpsdk.activity.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.permission.PermissionHelper;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.util.ToastUtils;

import java.util.Map;

/**
 * SDK 界面的基类：按名称加载布局与控件，接收请求结果，登记到 LPApplication 以便统一关闭
 */
public abstract class LPBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with removeActivity in onDestroy, so LPApplication holds each
        // screen only while it is alive.
        LPApplication.getApplicationInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LPApplication.getApplicationInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setLayoutByName(String name) {
        setContentView(ResourceUtils.getLayoutId(this, name));
    }

    /**
     * 按名称查找控件，并以本界面作为它的点击监听（列表类控件除外）；布局中没有时返回null
     */
    public View findViewByName(String name) {
        View view = findViewById(ResourceUtils.getViewId(this, name));
        // AdapterView is skipped because it throws when given a click listener; list items are
        // handled by item listeners instead.
        if (view != null && !(view instanceof AdapterView)) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * 请求成功的结果
     */
    public abstract void onDataResult(int code, LPData data);

    /**
     * 请求失败：提示服务器返回的 msg
     */
    public void showErrorMessage(int code, LPData data) {
        // Expects the payload to be a map whose "msg" is a String, as ApiRequest.sendError builds
        // it.
        String msg = (String) ((Map) data.getData()).get("msg");
        ToastUtils.showToast(this, msg, false);
    }

    /**
     * Empty default; subclasses compare v with the views they looked up through findViewByName.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 打开客服页面
     */
    public void openRedirectPage() {
        // Builds the customer-service address with the current game, site, passport, server, role
        // and language as query parameters.
        String url = ApiUrls.CUSTOMER_SERVICE_URL + "?gameCode=" + LPAppInfo.getInstance().getGameCode()
                + "&siteCode=" + LPAppInfo.getInstance().getSiteCode()
                + "&passport=" + LPCacheInfo.getPassport()
                + "&serverCode=" + LPGameInfo.getServerCode()
                + "&roleId=" + LPGameInfo.getRoleId()
                + "&language=" + LPAppInfo.getInstance().getLanguage();
        try {
            // Opens in whichever app handles ACTION_VIEW for the address; when none exists, the
            // exception is only logged and nothing opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework call, PermissionHelper receives the result; LPInitStatusActivity's
        // storage request finishes through this path.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
