/*
 * Reports a named event to the platform's event endpoint. Each call gathers the current passport,
 * role, game and device fields into a signed HttpRequest and posts it, and the reply goes straight
 * to the caller's callback.
 */
package com.lp.lpsdk.core.task;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest;
import com.lp.lpsdk.net.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 向平台服务器上报行为数据
 */
public class TaskExecutor {
    /**
     * Created lazily; holds no state of its own between calls.
     */
    private static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * 上报事件 eventName 以及当前账号、角色与设备信息，结果交给 callback
     */
    public void execute(NetworkRequest.ResponseCallback callback, String eventName) {
        // Built independently of ApiRequest.newParams; it also carries role name, level and
        // machine number.
        Map<String, String> params = new HashMap<>();
        params.put("eventName", eventName);
        params.put("passport", LPCacheInfo.getPassport());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("roleId", LPGameInfo.getRoleId());
        params.put("roleName", LPGameInfo.getRoleName());
        params.put("level", LPGameInfo.getLevel());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("machineNumber", LPAppInfo.getInstance().getMachineNumber());
        // Built with signing turned on; only the built request's url and params are then posted.
        HttpRequest request = new HttpRequest.RequestBuilder().params(params).url(ApiUrls.EVENT).signed(true).build();
        NetworkRequest.post(request.url, request.params, callback);
    }
}
