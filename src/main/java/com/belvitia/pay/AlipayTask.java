/*
 * Runs one Alipay payment on a background thread. It sends the request string through the SDK's
 * PayTask and parses the returned string into PayResult. It then posts a success or failure
 * notifier to the activity's UI thread.
 */
package com.belvitia.pay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvitia.bean.PayResult;

class AlipayTask implements Runnable{
	final AlipayPayment payment;
	final String request;
	AlipayTask(AlipayPayment payment, String request){
		this.payment = payment;
		this.request = request;
	}
	
	@Override
	public void run() {
		try{
			PayTask alipay = new PayTask(payment.activity);
			String result = alipay.pay(request, true);
			// A null callback or an empty result ends the run with no notification.
			if (payment.callback != null && !TextUtils.isEmpty(result)) {
				PayResult payResult = new PayResult(result);
				String resultInfo = payResult.getResultStatus();
				// A null status makes this switch throw. The catch below takes it, so no callback
				// fires.
				switch (resultInfo) {
				case "9000":
					payment.activity.runOnUiThread(new AlipaySuccessNotifier(this, payResult));							
					break;
				default:
					payment.activity.runOnUiThread(new AlipayFailureNotifier(this, resultInfo, result));
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
