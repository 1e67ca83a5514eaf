/*
 * Starts an Alipay payment: pay keeps the PayOrderBean in payOrder and runs AlipayTask with the
 * order's request string on a new thread, so the SDK call stays off the caller's thread.
 */
package com.belvitia.pay;

import android.app.Activity;

import com.belvitia.bean.PayOrderBean;

public class AlipayPayment implements PayHandler {
	/**
	 * Package-private so AlipayTask and both notifiers can reach the activity and callback.
	 */
	Activity activity;	
	PayCallback callback;
	public PayOrderBean payOrder;
	
	public AlipayPayment(Activity activity, PayCallback callback){
		this.activity = activity;
		this.callback = callback;		
	}

	@Override
	public void pay(Object payinfo) {
		payOrder = (PayOrderBean)payinfo;
		// A null order starts nothing. Each call starts its own thread.
		if(payOrder != null){
			String payInfo = payOrder.request;
			Runnable payRunnable = new AlipayTask(this, payInfo);
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}	
}
