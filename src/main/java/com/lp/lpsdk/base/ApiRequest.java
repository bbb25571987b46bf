/*
 * Base for platform requests. sendRequest shows an optional loading dialog, posts through
 * NetworkRequest and reads the "code" field of the JSON reply. A code the caller listed goes to
 * the subclass's onResponse; any other code, and any network failure, becomes an error map with
 * "code" and "msg" that sendResult passes to the screen's showErrorMessage. Results are delivered
 * only when context is an LPBaseActivity. newParams supplies the shared account, role and game
 * fields, and the second sendRequest downloads a file with the same dialog handling.
 */
package com.lp.lpsdk.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.HttpRequest;
import com.lp.lpsdk.net.NetworkRequest;
import com.lp.lpsdk.util.JsonUtil;
import com.lp.lpsdk.util.ResourceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台请求的基类：发送请求，按返回的 code 分发，结果交给界面的 onDataResult 或 showErrorMessage
 */
public abstract class ApiRequest {
    /**
     * Screen or other context that receives results; a dialog is shown only when it is an
     * Activity.
     */
    public Context context;
    /**
     * 请求期间是否显示加载框
     */
    protected boolean showLoading;
    /**
     * Non-null only while a dialog is showing; hideLoadingDialog nulls it after dismissing.
     */
    private ProgressDialog loadingDialog;

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * 返回的 code 在 sendRequest 给出的有效 code 之中时调用，ackType 即该 code
     */
    public abstract void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras);

    /**
     * 每个平台请求都带的账号、角色与游戏参数
     */
    protected Map<String, String> newParams() {
        Map<String, String> params = new HashMap<>();
        // All values are read when the map is built, so they reflect the passport, role and game
        // current at that moment.
        params.put("passport", LPCacheInfo.getPassport());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("roleId", LPGameInfo.getRoleId());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        return params;
    }

    public Map<String, Object> newResultMap() {
        return new HashMap<>();
    }

    /**
     * 把结果交给界面：成功到 onDataResult，失败到 showErrorMessage（结果中的 msg）
     */
    public void sendResult(Map<String, Object> result, int requestId, boolean success) {
        LPData data = new LPData();
        data.setRequestType(requestId);
        data.setCode(requestId);
        data.setData(result);
        data.setSuccess(success);
        // Any other context gets no result; for a screen, success goes to onDataResult and failure
        // to showErrorMessage.
        if (context instanceof LPBaseActivity) {
            if (success) {
                ((LPBaseActivity) context).onDataResult(requestId, data);
            } else {
                ((LPBaseActivity) context).showErrorMessage(requestId, data);
            }
        }
    }

    /**
     * 发送请求；返回的 code 是 codes 之一时交给 onResponse，否则以返回的 msg 报错
     */
    public void sendRequest(final HttpRequest request, final String... codes) {
        // Shows only if showLoading is set; this overload keeps whatever value the subclass or an
        // earlier download left.
        showLoadingDialog();
        NetworkRequest.post(request.url, request.params, new NetworkRequest.ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String result, String... params) {
                // Dismissed first on both paths, before the result is dispatched.
                hideLoadingDialog();
                String code = JsonUtil.getJsonString(result, "code");
                // For example, with codes "1000" and "1001", a reply whose code is "1001" goes to
                // onResponse with ackType "1001", while a missing code or "2000" goes to sendError
                // with the reply's msg.
                if (code != null && Arrays.asList(codes).contains(code)) {
                    ApiRequest.this.onResponse(request.requestId, code, result, null);
                } else {
                    sendError(request.requestId, code, JsonUtil.getJsonString(result, "msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                hideLoadingDialog();
                // The HTTP status becomes the error code and the raw response text becomes the
                // message.
                sendError(request.requestId, String.valueOf(statusCode), result);
            }
        });
    }

    /**
     * 下载文件到目录 dir
     */
    public void sendRequest(String url, String dir, final NetworkRequest.DownloadCallback callback, boolean showLoading) {
        // Unlike the post overload, this one sets showLoading from its argument, and the value
        // stays for later requests on this object.
        this.showLoading = showLoading;
        showLoadingDialog();
        NetworkRequest.download(url, dir, new NetworkRequest.DownloadCallback() {
            @Override
            public void onError(String error) {
                hideLoadingDialog();
                callback.onError(error);
            }

            @Override
            public void onDownloaded(File file) {
                hideLoadingDialog();
                callback.onDownloaded(file);
            }
        });
    }

    /**
     * Builds the map that showErrorMessage expects; its "msg" entry is the text the toast shows.
     */
    private void sendError(int requestId, String code, String msg) {
        Map<String, Object> result = newResultMap();
        result.put("code", code);
        result.put("msg", msg);
        sendResult(result, requestId, false);
    }

    private void showLoadingDialog() {
        // No second dialog is stacked while one is already showing.
        if (showLoading && context instanceof Activity && loadingDialog == null) {
            loadingDialog = ProgressDialog.show(context, null, ResourceUtils.getStringByName(context, "lp_loading"));
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
