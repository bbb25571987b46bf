/*
 * Single callback that receives each login result, success or failure alike.
 */
package com.lp.lpsdk.listener;

import com.lp.lpsdk.app.LPLoginResultInfo;

public interface ILPLoginListener {


	/**
	 * 登录成功，或者失败回调用
	 */
	void LPLoginInfo(LPLoginResultInfo lpLoginResultInfo);

}
