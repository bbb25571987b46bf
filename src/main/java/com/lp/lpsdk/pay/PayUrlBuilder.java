/*
 * Builds GET URLs for the web pay pages instead of sending requests, so onResponse has nothing to
 * handle. buildLpointUrl and buildPayUrl gather passport, site, game, server, role and app fields
 * plus a comma-joined device description; the lpoint version also adds the item's lpoint amount
 * and targets LPOINT_PAY_PAGE instead of PAY_PAGE. buildUrl then appends the map as a query
 * string.
 */
package com.lp.lpsdk.pay;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.util.MachineNumberManager;
import com.lp.lpsdk.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class PayUrlBuilder extends ApiRequest {

	public PayUrlBuilder(Context context) {
		super(context);
	}

	/**
	 * Values are URL-encoded, and HashMap gives no fixed key order, for example
	 * ?passport=a&lpoint=10.
	 */
	private static String buildUrl(String url, Map<String, String> paramsMap) {

		StringBuilder stringBuilder = new StringBuilder(url);
		if(!url.contains("?")){
			stringBuilder.append("?");
		}
		if (paramsMap != null && paramsMap.size() > 0) {
			int i = 0;
			for (String key : paramsMap.keySet()) {
				// The counter puts "&" before every key except the first.
				if (i != 0) {
					stringBuilder.append("&");
				}
				stringBuilder.append(key);
				stringBuilder.append("=");
				// Only values are encoded; keys are appended as given.
				stringBuilder.append(Uri.encode(paramsMap.get(key)));
				i++;
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Empty because no request is sent through this class.
	 */
	@Override
	public void onResponse(int requestId, String ackType, String content,
			@Nullable Map<String, Object> extras) {
	}

	public String buildLpointUrl(LPChannelItemBean.CashFlowItemArrayEntity item) {
		Map<String, String> params = new HashMap<>();
		params.put("passport", LPCacheInfo.getPassport());
		// String.valueOf gives the lpoint in its Java text form, for example 10 becomes "10".
		params.put("lpoint", String.valueOf(item.getLpoint()));
		params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
		params.put("gameCode", LPAppInfo.getInstance().getGameCode());
		params.put("serverCode", LPGameInfo.getServerCode());
		params.put("roleid", LPGameInfo.getRoleId());

		// Joined as androidId,model,networkType,release,android; for id "abc", model "M", network
		// "n" and release "9" this gives "abc,M,n,9,android", and buildUrl later sends the commas
		// encoded as %2C.
		String deviceInfo = MachineNumberManager.getInstance().readAndroidId(context) + ","
				+ Build.MODEL + "," + SystemUtils.getActiveNetworkType(context) + "," +
				Build.VERSION.RELEASE + ",android";
		params.put("device_information",deviceInfo);
		params.put("payTag", "payGpointAndLpoint");
		params.put("payGameLpoint", "0");
		params.put("packageName", LPAppInfo.getInstance().getPackageName());
		params.put("os", LPAppInfo.getInstance().getOs());
		params.put("language", LPAppInfo.getInstance().getLanguage());
		return buildUrl(ApiUrls.LPOINT_PAY_PAGE,params);
	}

	public String buildPayUrl(LPChannelItemBean.CashFlowItemArrayEntity item) {

        Map<String, String> params = new HashMap<>();
        params.put("passport", LPCacheInfo.getPassport());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("roleid", LPGameInfo.getRoleId());

        String deviceInfo = MachineNumberManager.getInstance().readAndroidId(context) + ","
                + Build.MODEL + "," + SystemUtils.getActiveNetworkType(context) + "," +
                Build.VERSION.RELEASE + ",android";
        params.put("device_information",deviceInfo);
        params.put("payTag", "payGpointAndLpoint");
        params.put("payGameLpoint", "0");
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());

        return buildUrl(ApiUrls.PAY_PAGE,params);
	}


}
