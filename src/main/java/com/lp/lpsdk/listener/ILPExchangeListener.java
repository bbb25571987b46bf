/*
 * Callback contract through which the SDK reports a successful exchange payment.
 */
package com.lp.lpsdk.listener;

public interface ILPExchangeListener {


	/**
	 * 支付成功
	 */
	void paymentSuccess();

}
