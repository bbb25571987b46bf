/*
 * Returns the current user from AccountManager without a network call; onResponse is empty because
 * this class sends no request.
 */
package com.lp.lpsdk.user;

import android.content.Context;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.account.AccountManager;

import java.util.Map;

public class UserInfoRequest extends ApiRequest {

	public UserInfoRequest(Context context) {
		super(context);
		
	}

	@Override
	public void onResponse(int requestId, String ackType, String content,Map<String, Object> extras) {

	}
	
	public LPUserInfo getUserInfo() {
		return AccountManager.getInstance().getCurrentUser();
	}

}
