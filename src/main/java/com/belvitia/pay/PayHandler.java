/*
 * Common contract for payment channels: pay starts a payment and results come back through
 * PayCallback.
 */
package com.belvitia.pay;

public interface PayHandler {
	public void pay(Object payinfo);
	
	public static interface PayCallback{
		public void onSuccess(String status, Object data);
		public void onFailure(String status, Object data);
	}
}
