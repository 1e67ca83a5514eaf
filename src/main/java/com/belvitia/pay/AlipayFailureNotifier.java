/*
 * Delivers a non-success Alipay result to the payment's callback; AlipayTask posts it to the UI
 * thread with the status and the raw SDK result string.
 */
package com.belvitia.pay;

class AlipayFailureNotifier implements Runnable{
	final AlipayTask task;
	final String resultStatus;
	final String resultData;
	AlipayFailureNotifier(AlipayTask task, String resultStatus, String resultData){
		this.task = task;
		this.resultStatus = resultStatus;
		this.resultData = resultData;
	}
	@Override
	public void run() {
		task.payment.callback.onFailure(resultStatus, resultData);
	}
}
