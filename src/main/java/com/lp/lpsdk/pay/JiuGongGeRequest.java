/*
 * Fetches the JIU_GONG_GE data for the current player and hands it to the caller as a parsed
 * LPJiuGongGeInfo. fetchJiuGongGe sends passport, level, game, server and app fields with version
 * 2 under request id 878. onResponse logs the raw body, its byte length and the parsed object,
 * then passes the object to the caller under beanList.
 */
package com.lp.lpsdk.pay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPJiuGongGeInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class JiuGongGeRequest extends ApiRequest {

    public JiuGongGeRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == 878) {
            Logger.logError(" "+content);
            // getBytes() encodes with the platform default charset, so the logged value counts
            // bytes rather than characters.
            Logger.logError(" "+content.getBytes().length);
            LPJiuGongGeInfo info = JSON.parseObject(content, LPJiuGongGeInfo.class);
            Logger.logError(" "+info.toString());
            Map<String, Object> extra = newResultMap();
            // The key says list but the value is the single parsed info object.
            extra.put("beanList", info);
            sendResult(extra, requestId, true);
        }
    }


    public void fetchJiuGongGe() {
        Map<String, String> params = new HashMap<>();
        params.put("passport", LPCacheInfo.getPassport());
        params.put("glevel", LPGameInfo.getLevel());
        params.put("version", "2");
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("serverCode", LPGameInfo.getServerCode());

        sendRequest(new RequestBuilder().params(params).url(ApiUrls.JIU_GONG_GE).requestId(878).signed(true).build(),"003");
    }

}
