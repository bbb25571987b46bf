package com.lp.lpsdk.listener;

/**
 * Facebook share outcome callbacks. The manager calls these without catching exceptions, so
 * anything thrown reaches its caller.
 */
public interface ILPFacebookShareListener {
	/**
	 * 成功
	 */
	public void onSuccess();

	/**
	 * 取消
	 */
	public void onCancel();

	/**
	 * 错误
	 * 
	 * @param content
	 *            错误提示
	 */
	public void onError(String content);
}
