/*
 * Pays through the HPay SMS SDK. The constructor initialises the SDK once per instance, using
 * merchant and app ids from string resources. pay registers the order's user and phone, converts
 * the charge and starts the SDK. The SDK's asynchronous result arrives in SmsPayCallback, which
 * maps it onto PayCallback calls with status strings.
 */
package com.belvitia.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.arcsoft.hpay100.HPaySdkAPI;
import com.arcsoft.hpay100.HPaySdkCallback;
import com.arcsoft.hpay100.HPaySdkResult;
import com.belvitia.activity.R;
import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

public class SmsPayment implements PayHandler {
	public static final String PAY_STATUS_SUCCESS = "0";
	public static final String PAY_STATUS_PENDING = "2";

	private Activity activity;
	private PayCallback callback;
	private String channelCode;
	private String merchantCode;
	private int payChannel = 0;
	private PayOrderBean payOrder;

	public SmsPayment(Activity activity, String merchantCode,
			String channelCode, int payChannel, PayCallback callback) {
		this.activity = activity;
		this.merchantCode = merchantCode;
		this.channelCode = channelCode;
		this.payChannel = payChannel;
		this.callback = callback;

		// Falls back to a fixed channel name when ChannelUtils returns an empty value.
		String channel = ChannelUtils.getChannel(activity);
		HPaySdkAPI.initHPaySdk(this.activity,
				this.activity.getString(R.string.sms_merid),
				this.activity.getString(R.string.sms_pay_appid),
				(!TextUtils.isEmpty(channel)) ? channel : "manhuadao",
				"1",
				"示例公司",
				"400－0000000");
	}

	@Override
	public void pay(Object payinfo) {
		payOrder = (PayOrderBean)payinfo;
		if(payOrder != null){
			
			HPaySdkAPI.setUserInfo(payOrder.userid,payOrder.phoneNumber,"");
			
			LogUtils.debug("paydebug", "phoneNumber======Hp========"+payOrder.phoneNumber);

			String orderNo = payOrder.internalno;
			String amount = payOrder.charge;
			// An empty charge leaves money at 0. A non-numeric charge throws NumberFormatException
			// out of pay before the SDK starts. Example: "12.5" becomes 1250.
			int money = 0;
			if(!TextUtils.isEmpty(amount)){
				// amount is in yuan, the SDK expects fen
				money = Math.round(Float.parseFloat(amount)*100);
			}
			// payChannel, merchantCode and channelCode are passed exactly as given to the
			// constructor.
			HPaySdkAPI
					.startHPaySdk(this.activity, payChannel, orderNo,
							merchantCode, money, channelCode,
							new SmsPayCallback());
		}
	}

	/**
	 * Translates HPay statuses into PayCallback calls. Statuses other than 1, 2 and 3 are dropped
	 * without any callback.
	 */
	private class SmsPayCallback implements HPaySdkCallback {

		@Override
		public void payResult(HPaySdkResult arg0) {
			switch (arg0.getPayStatus()) {
			case 1: // success
				if(callback != null){
					// Success also uses status "3", so callers tell results apart by onSuccess
					// versus onFailure, not by the status string.
					callback.onSuccess("3", arg0);
					LogUtils.debug("paydebug", "HPaySdkCallback===========短信支付成功==========1");
				}

				break;
			case 2: // failure
				// When getQuery is true, failure is reported as "10000". Otherwise the user sees a
				// not-supported toast, and failure is reported as "3", the same string a cancel
				// uses.
				if (arg0.getQuery()) {
					if(callback != null){
						callback.onFailure("10000", arg0);
						LogUtils.debug("paydebug", "HPaySdkCallback===========短信支付失败==========1==10000");
					}

				}else {
					ToastUtils.showLong(activity, activity.getString(R.string.sms_pay_not_support));
					if(callback != null){
						callback.onFailure("3", arg0);
						LogUtils.debug("paydebug", "HPaySdkCallback===========短信支付失败==========1");
					}

				}
				break;
			case 3: // cancelled
				if(callback != null){
					callback.onFailure("3", arg0);
					LogUtils.debug("paydebug", "HPaySdkCallback===========短信支付取消==========1");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void confirmCallback() {

		}

	};

}
