/*
 * Runs on the UI thread to hand a successful Alipay result to the callback, always with status
 * "9000" and the parsed PayResult.
 */
package com.belvitia.pay;

import com.belvitia.bean.PayResult;

class AlipaySuccessNotifier implements Runnable{
	final AlipayTask task;
	final PayResult result;
	AlipaySuccessNotifier(AlipayTask task, PayResult result){
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void run() {
		task.payment.callback.onSuccess("9000", result);
	}
	
}
