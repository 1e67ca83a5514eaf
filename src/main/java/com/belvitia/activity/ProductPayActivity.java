/*
 * Shows the purchase dialog for the product passed in the launching intent and carries the chosen
 * payment through to a confirmed result. onCreate sends users without a uid to login; otherwise it
 * shows VipPayDialog, whose buy listener calls back into requestPayOrder, requestDaodanOrder or
 * the phone-number checks. Each request goes out through requestEncryptedPost with a request id,
 * and onStatUploaded uses that id to route the response. A created order is deduplicated, handed
 * to the Alipay, WeChat, SMS or RDO handler, and saved on a background thread. The fields product,
 * phoneNumber, payType and checkCount are shared by these callbacks, and most of them need
 * onCreate to have set product first.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.bean.PhoneNumberBean;
import com.belvitia.bean.PhoneNumberInfoBean;
import com.belvitia.bean.ProductInfoBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.pay.AlipayPayment;
import com.belvitia.pay.PayHandler;
import com.belvitia.pay.SmsPayment;
import com.belvitia.pay.WeixinPayment;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.RdoInputCodeDialog;
import com.belvitia.view.VipPayDialog;
import com.umeng.onlineconfig.OnlineConfigAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set once in onCreate from the "ProductInfoBean" extra. setupPayOptions and dispatchPay read
	 * it directly, so both need it to be non-null.
	 */
	ProductInfoBean product;

	public final int typeOne = 1;
	public final int typeTwo = 2;
	public final int typeFour = 4;
	public final int typeSeven = 7;
	/**
	 * typeFive is also the request id for exchange orders: requestDaodanOrder passes the literal
	 * 5, which onStatUploaded matches here.
	 */
	public final int typeFive = 5;
	public final int typeSix = 6;
	public final int typeEight = 8;

	/**
	 * Request ids are passed as the last argument of requestEncryptedPost and come back as statid
	 * in onStatUploaded.
	 */
	private final int requestCreateOrder = 101;
	private final int requestExchangeOrder = 105;
	private final int requestDepositQuery = 106;

	private final int requestOther  = 107;

	/**
	 * Read by choosePayChannel. While it is null, every order goes through the SMS path.
	 */
	PhoneNumberInfoBean phoneNumberInfo;
	VipPayDialog payDialog;

	/**
	 * Appended to the success and failure stat labels, and forwarded to RdoPayWebActivity. Only
	 * choosePayChannel assigns it ("rdo").
	 */
	String payType = "";
	/**
	 * Counts order-status responses in handleOrderStatus and caps re-polling at ten. It is only
	 * ever incremented in this class.
	 */
	int checkCount = 0;
    /**
     * Filled from the device or from a PhoneNumberBean event. Used as the RDO "mobile" value and
     * copied onto SMS orders.
     */
    private String phoneNumber;
	private String fromPage = "";
    /**
     * Passed unchanged to the dialog's setDaodanPrice together with the current price and the
     * origin page.
     */
    private String overdaodan = "";
	boolean activityDestroyed = false;
	/**
	 * Seconds shown on the resend button. It is reset to 59 each time the code dialog is created.
	 */
	int countdownSeconds = 59;
	RdoInputCodeDialog codeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_pay);
		// The guard prevents a second register call for the same subscriber, which greenrobot
		// EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		Intent intent = getIntent();
		product = (ProductInfoBean) intent.getSerializableExtra("ProductInfoBean");
		fromPage = intent.getStringExtra("from");
		overdaodan = intent.getStringExtra("overdaodan");
		// Without a uid the flow cannot build any order, because every request body parses the uid
		// as an int. The activity therefore hands off to login and closes.
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivity(new Intent(ProductPayActivity.this, LoginActivity.class));
			finish();
		} else {
			if (product != null) {
                // Overwrites the product's origin with the intent's "from" value. setupPayOptions
                // relies on it to hide the exchange option when the origin is "recharge".
                product.from = fromPage;
				showPayDialog(product);
			} else {
				finish();
			}

            if (TextUtils.equals(AppConstants.currentUser.uid, "1")) {
                com.umeng.a.f.b(ProductPayActivity.this, "loginuserid", "ProductPayActivity userid is 1");
            }

            logoutIfInvalidUser("ProductPayActivity userid is 1");
		}
	}

	/**
	 * Builds the list of payment keys from online feature flags, then hands it to the dialog. SMS
	 * also requires a pointid other than "0". Example: with all four flags on, pointid "12" and
	 * from "recharge", the list is weixin, alipay, sms.
	 */
	private void setupPayOptions(VipPayDialog dialog) {
		if (dialog != null) {
			List<String> payOptions = new ArrayList<>();
			// 微信支付
			if (isFeatureEnabled("bsywxzf"))
				payOptions.add("weixin");
			// 支付宝
			if (isFeatureEnabled("bsyzfb"))
				payOptions.add("alipay");
			// 4短信充值
			if (isFeatureEnabled("bsydxzf")
					&& !TextUtils.equals("0", product.pointid))
				payOptions.add("sms");
			if (isFeatureEnabled("gbddzf")
					&& !TextUtils.equals("recharge", product.from))
				payOptions.add("daodan");
			dialog.showPay(payOptions);
		}
	}

	private void showPayDialog(final ProductInfoBean bean) {
		payDialog = new VipPayDialog(this);
		payDialog.setCanceledOnTouchOutside(false);
		// show() runs first so that getWindow() returns a window whose attributes can be changed.
		// The width is then set to the screen width minus 60dp.
		payDialog.show();
		WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
		lp.width = screenWidth - DensityUtils.dpToPx(this, 60.0F);
		payDialog.getWindow().setAttributes(lp);
		// The original price appears only when its string differs from the current price. Both
		// prices must parse as floats and are shown with two decimals, so "9.9" becomes 9.90.
		if (!TextUtils.equals(bean.currentprice, bean.sourceprice))
			payDialog.setSourcePrice(String.format(getString(R.string.buy_vip_price), String.format("%.2f", Float.parseFloat(bean.sourceprice))));
		payDialog.setDaodanPrice(product.currentprice, overdaodan, product.from);
		payDialog.setOrderInfo(String.format(getString(R.string.buy_vip_days), bean.name));
		payDialog.setOrderPrice(String.format(getString(R.string.buy_vip_price), String.format("%.2f", Float.parseFloat(bean.currentprice))));
		setupPayOptions(payDialog);
		// From this point the buy listener decides which request method runs.
		payDialog.setBuyListener(new ProductPayTypeClickListener(ProductPayActivity.this, bean));
	}


	/**
	 * Builds the order body from the user and product ids, which must be numeric strings. The
	 * endpoint is picked by payType. If there is no network or no bean, it returns without any
	 * feedback. The server reply arrives in onStatUploaded under requestCreateOrder.
	 */
	void requestPayOrder(String payType, ProductInfoBean bean) {

		if(CommonUtils.isNetworkAvailable(this)){

			if (bean == null) {
				return;
			}

			JSONObject object = new JSONObject();

			try {
				object.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
				object.put("deposit", Float.parseFloat(bean.currentprice));
				object.put("clientip", DeviceInfo.getIpAddress2(this));
				object.put("sourcetype", Integer.parseInt(bean.sourcetype));
				object.put("sourceid", Integer.parseInt(bean.sourceid));
				String url = "";
				switch (payType) {
				case "alipay":
					url = "https://pay.app.example/Payment/CreateAlipayRequest" +"?bookid="+bean.bookid;
					break;
				case "weixin":
					url = "https://pay.app.example/Payment/CreateWeiXinRequest" +"?bookid="+bean.bookid;
					break;
				case "sms":
					// SMS ordering needs an extra online flag. When the flag is off, the user gets
					// a toast and no request is sent.
					if (!isFeatureEnabled("bsyyyfzf")) {
						ToastUtils.showLong(this, getString(R.string.sms_unpay));
						return;
					}

					url = "https://pay.app.example/Order/CreateUserDepositOrder" +"?bookid="+bean.bookid;
					// Only SMS orders carry channelid 4. handleCreateOrderResult maps a returned
					// "4" back to the SMS handler.
					object.put("channelid", 4);
					object.put("mobile", DeviceInfo.getPhoneNumber(this));
					break;
				case "rdo":
					url = "https://pay.app.example/Payment/CreateNRDORequest" +"?bookid="+bean.bookid;
					// RDO orders use the stored phoneNumber rather than the device number, so that
					// field must be set before this branch runs.
					object.put("mobile", phoneNumber);
					break;
				default:
					break;
				}

				LogUtils.d("tester", "payOrder=======获取要充值订单=====1========object==="+object);
				requestEncryptedPost(url, object.toString(), true, requestCreateOrder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests an exchange order for the product. productid is omitted when it is empty, and it
	 * must be numeric when present.
	 */
	void requestDaodanOrder(ProductInfoBean bean){
		if (CommonUtils.isNetworkAvailable(this)) {
			if (bean == null) {
				return;
			}
			String productId = bean.productid;
			JSONObject object = new JSONObject();
			try {
				object.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
				if (!TextUtils.isEmpty(productId))
					object.put("productid", Integer.parseInt(productId));
				LogUtils.d("tester", "object==========daodan============"+object);
				String url = "https://pay.app.example/Payment/ExchangeMonthOrder";
				requestEncryptedPost(url, object.toString(), true, 5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Code "200" with info.status "1" counts as success. An empty info does nothing, and any other
	 * status only toasts. Code "203" shows the server's code_msg, while any other code shows the
	 * generic failure text and records a failure stat.
	 */
	private void handleDaodanResult(String result) {
		try {

			String code = JsonUtils.getValue(result, "code");
			LogUtils.d("tester", "result=======岛蛋支付================"+result);

			if("200".equals(code)){

				String infoStr = JsonUtils.getValue(result, "info");
				if (!TextUtils.isEmpty(infoStr)) {

					String status = JsonUtils.getValue(infoStr, "status");
					if(TextUtils.equals("1", status)){
						ToastUtils.showLongAtPosition(ProductPayActivity.this, getString(R.string.vip_pay_success),2,0,0);
						// Broadcasts the plain string "pay_success" on EventBus, then closes every
						// OrderVipActivity and this activity.
						EventBus.getDefault().post("pay_success");
						ActivityStack.getInstance().finishAllOf(OrderVipActivity.class);
						finish();

					}else{
						ToastUtils.showLong(ProductPayActivity.this,
								getString(R.string.buy_fail_by_daodan));
					}
				}
			}else{
				if("203".equals(code)){
					ToastUtils.showLongAtPosition(ProductPayActivity.this,
							JsonUtils.getValue(result, "code_msg"),2,0,0);
				}else{

					ToastUtils.showLongAtPosition(ProductPayActivity.this,
							getString(R.string.vip_pay_fail),2,0,0);
				}
				com.umeng.a.f.b(ProductPayActivity.this,
						"vip_click", getString(R.string.pay_fail)+payType);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Under the greenrobot naming convention this handler runs on the main thread. It acts only on
	 * events flagged "sms_input_phone_number" that carry a non-empty number.
	 */
	public void onEventMainThread(PhoneNumberBean event) {
		if (event != null
				&& !TextUtils.isEmpty(event.phoneNumber)
				&& "sms_input_phone_number".equals(event.flag)) {
            phoneNumber = event.phoneNumber;
            handlePhoneNumber(product, phoneNumber);
		}
	}

	/**
	 * Products with isrdo "0" go straight to an SMS order, and so do numbers the "xrdopz" config
	 * check routes away from RDO. Otherwise the number's carrier and area are looked up over HTTP,
	 * and ProductPayPhoneAreaCallback continues the flow.
	 */
	public void handlePhoneNumber(ProductInfoBean bean, String phoneNumber) {
        if (bean != null && !TextUtils.isEmpty(phoneNumber)) {
            if (TextUtils.equals(bean.isrdo, "0")) {
                requestPayOrder("sms", bean);
            } else {
                if (ConfigHelper.isNotInShowGameList(ProductPayActivity.this, "xrdopz")) {
                    requestPayOrder("sms", bean);
                } else {
                    if (CommonUtils.isNetworkAvailable(ProductPayActivity.this)) {
                        HttpUtils.get("https://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel=" + phoneNumber, new ProductPayPhoneAreaCallback(ProductPayActivity.this, bean));
                    } else {
                        ToastUtils.showShortAtPosition(ProductPayActivity.this, getString(R.string.netWrong), 2, 0, 0);
                    }
                }
            }
        }
    }

	public void checkPhoneNumber(boolean fast, ProductInfoBean bean) {
		String phoneNumber = DeviceInfo.getPhoneNumber(ProductPayActivity.this);
		// With no device number, SMSActivity is opened to collect one, and no order is started
		// here.
		if (TextUtils.isEmpty(phoneNumber)) {
			startActivity(new Intent(ProductPayActivity.this, SMSActivity.class));
		} else {
            // The field is stored before the handoff so later order steps see the same number.
            this.phoneNumber = phoneNumber;
            handlePhoneNumber(bean, phoneNumber);
		}
	}

    /**
     * Only numbers whose catName equals the china_mobile string may use RDO. Every other case
     * falls back to SMS.
     */
    public void choosePayChannel(final ProductInfoBean bean) {
        if (phoneNumberInfo == null
				|| !TextUtils.equals(phoneNumberInfo.catName, getString(R.string.china_mobile))) {
			requestPayOrder("sms", bean);
		} else {
			// The "rdo_tel_cong" config is expected to be a JSON object with an "areaVid" array. A
			// parse failure leaves areaVids null, and RDO then proceeds.
			String rdoConfig = OnlineConfigAgent.getInstance().getConfigParams(this, "rdo_tel_cong");
			LogUtils.d("tester", "rdoConfig==========" + rdoConfig);
			List<String> areaVids = null;
			if (!TextUtils.isEmpty(rdoConfig)) {
				try {
					JSONArray array = new JSONObject(rdoConfig).getJSONArray("areaVid");
					if (array != null) {
						areaVids = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							areaVids.add(array.getString(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (areaVids != null && !areaVids.isEmpty()) {
				for (int i = 0; i < areaVids.size(); i++) {
					// Areas listed in the config are excluded from RDO. Example: with
					// {"areaVid":["A","B"]} and areaVid "B", the order goes to SMS.
					if (TextUtils.equals(phoneNumberInfo.areaVid, areaVids.get(i))) {
						LogUtils.d("tester", "不支持rdo==========" + phoneNumberInfo.areaVid);
						requestPayOrder("sms", bean);
						return;
					}
				}
			}
			// payType is set before the request so that openRdoPayPage forwards "rdo" later.
			payType = "rdo";
			requestPayOrder("rdo", bean);
		}
	}

	@Override
	protected void onStatUploaded(String data, int statid) {
		super.onStatUploaded(data, statid);
		// Empty responses are dropped without any user feedback.
		if (!TextUtils.isEmpty(data)) {
			switch (statid) {
				case requestCreateOrder:
					handleCreateOrderResult(data);
					break;
				case requestDepositQuery:
					handleOrderStatus(data);
					break;
				case typeFive:
					handleDaodanResult(data);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Maps a payment key to the endpoint name used in the request methods. Any other key,
	 * including "rdo", yields null.
	 */
	private String getOrderApiName(String orderType) {
		String name = null;
		switch(orderType){
			case "weixin":
				name = "CreateWeiXinRequest";
				break;
			case "alipay":
				name = "CreateAlipayRequest";
				break;
			case "sms":
				name = "CreateUserDepositOrder";
			break;
			case "daodan":
				name = "ExchangeMonthOrder";
				break;

		}
		return name;
	}

	/**
	 * Orders already dispatched during this activity's life, used to ignore repeated create-order
	 * responses.
	 */
	List<PayOrderBean> payOrders = new ArrayList<>();

	private void handleCreateOrderResult(String data) {
		try {
			String code = JsonUtils.getValue(data, "code");
			if ("200".equals(code)) {
				String infoStr = JsonUtils.getValue(data, "info");
				if (!TextUtils.isEmpty(infoStr)) {
					PayOrderBean order = JsonUtils.parseObject(infoStr, PayOrderBean.class);
					if (order != null) {
						boolean isExists = false;
						// Orders are matched by internalno. A repeat is neither paid nor saved a
						// second time.
						for (PayOrderBean payOrder : payOrders) {
							if (TextUtils.equals(payOrder.internalno, order.internalno)) {
								isExists = true;
							}
						}
						if (!isExists) {
							String type = "";
							String channelId = order.channelid;
						    // The channel id from the server selects the payment handler. An
						    // unknown id leaves type empty: the order is still recorded and saved,
						    // but dispatchPay starts nothing.
						    switch (channelId) {
						    case "1":
						    	type = "alipay";
						    	break;
						    case "2":
						    	type = "weixin";
						    	break;
						    case "4":
								type = "sms";
								order.phoneNumber = phoneNumber;
						    	break;
						    case "5":
						    	type = "rdo";
						    	break;
						    default:
						    	break;
						    }
							// The order is recorded before dispatch, so a duplicate response
							// arriving during payment is still caught.
							payOrders.add(order);

							dispatchPay(type, order);

							saveLateOrder(order);
						}
					}
				}
			}  else {
				com.umeng.a.f.b(ProductPayActivity.this,
						"vip_click", getString(R.string.pay_fail)+payType);
				ToastUtils.showLongAtPosition(ProductPayActivity.this, getString(R.string.vip_pay_fail),2,0,0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void saveLateOrder(PayOrderBean order) {
        // The save task runs on a new plain thread, keeping the I/O off the UI thread. No
        // reference to the thread is kept.
        new Thread(new ProductPayLateOrderSaveTask(ProductPayActivity.this, order)).start();
    }

	/**
	 * Each handler gets a result callback bound to the order it is paying.
	 */
	private void dispatchPay(String type, PayOrderBean order) {
		switch (type) {
			case "alipay":
				AlipayPayment aliPayment = new AlipayPayment(ProductPayActivity.this,
						new AlipayResultCallback(ProductPayActivity.this, order));
				aliPayment.pay(order);
				break;
			case "weixin":
				WeixinPayment wxPayment = new WeixinPayment(ProductPayActivity.this,
						new WeixinResultCallback(ProductPayActivity.this, order));
				wxPayment.pay(order);
				break;
			case "sms":
				int subscribe = 0;
				// Only ismonthly "2" yields subscribe 2. Any other value, including a missing
				// product, leaves it at 0.
				if (TextUtils.equals(product != null ? product.ismonthly : "", "0")) {
					subscribe = 0;
				} else if (TextUtils.equals(product != null ? product.ismonthly : "", "2")) {
					subscribe = 2;
				}
				PayHandler smsPayment = new SmsPayment(ProductPayActivity.this, product.pointid,
						product.name, subscribe, new SmsResultCallback(ProductPayActivity.this, order));
				// The current number is copied onto the order just before pay, because it can
				// change after the order was created.
				order.phoneNumber = phoneNumber;
				LogUtils.d("tester", "phoneNumber======pay========"+order.phoneNumber);
				smsPayment.pay(order);
				break;
			case "rdo":
				openRdoPayPage(order);
				break;
		}
	}


	public void openRdoPayPage(final PayOrderBean order) {
		if (order != null) {
			Intent intent = new Intent(this, RdoPayWebActivity.class);
			// NEW_TASK lets the page start as its own task. The order's url, request body and id
			// travel as the TAG, DATA and orderNo extras.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("TAG", order.url);
			intent.putExtra("DATA", order.request);
			intent.putExtra("orderNo", order.id);
			intent.putExtra("payType", payType);
			startActivity(intent);
		}
	}

	public void fetchRdoCode(final PayOrderBean order, final boolean retry) {
		if (CommonUtils.isNetworkAvailable(ProductPayActivity.this)) {
			if (order != null) {
				// Sends a GET to the order's url with its request string as the query.
				// PayOrderCallback receives the retry flag and the order.
				HttpUtils.load(order.url + "?" + order.request, new PayOrderCallback(this, retry, order));
			}
		}
	}

	public void showRdoCodeDialog(final String phone, final PayOrderBean order) {
		// The dialog is built only once, so the countdown starts only on the first call, with its
		// first tick after one second.
		if (codeDialog == null) {
			codeDialog = new RdoInputCodeDialog(this, product, phoneNumber);
			codeDialog.setCanceledOnTouchOutside(false);
			countdownSeconds = 59;
			activityDestroyed = false;
			codeDialog.setCodeButtonText(String.format(getString(R.string.get_again_s), countdownSeconds));
			handler.postDelayed(countdownTask, 1000);
		}
		// Listeners are re-bound on every call so they use the latest phone and order.
		codeDialog.setCancleClickListener(new ProductPayDismissListener(this));
		codeDialog.setOkClickListener(new PayCodeClickListener(this, phone, order));
		codeDialog.setGetCodeClickListener(new ProductPayCodeClickListener(this, order));
		try {
			// If show() fails, the exception is only logged.
			codeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops further EventBus deliveries to a finishing activity.
		EventBus.getDefault().unregister(this);
		// stops the verification code countdown
		activityDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Created during field initialisation on the main thread, so the countdown ticks posted to it
	 * run there.
	 */
	Handler handler = new Handler();

	Runnable countdownTask = new ProductPayCountdownTask(this);

	public void validateRdoCode(String code, String phone, PayOrderBean order) {
		if (CommonUtils.isNetworkAvailable(ProductPayActivity.this)) {
			// The code and phone are concatenated into the query without encoding.
			// ProductPayResultCallback handles the reply for this order.
			HttpUtils.load("http://rdo.partner.example/rdo/validationCode"
					+ "?code=" + code + "&parms=" + phone,
					new ProductPayResultCallback(this, order));
		}
	}

	final void queryUserOrder(String userId, String internalNo) {
		if(CommonUtils.isNetworkAvailable(this)){
			// Both ids are required and must be numeric. The reply arrives in onStatUploaded under
			// requestDepositQuery.
			if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(internalNo)){
				return;
			}

			JSONObject object = new JSONObject();

			try {
				object.put("userid", Integer.parseInt(userId));
				object.put("orderid", Integer.parseInt(internalNo));

				LogUtils.d("tester", "getUserOrder=======查询服务器用户订单是否支付完成=============object==="+object);
				requestEncryptedPost("https://pay.app.example/Order/GetUserDepositOrder", object.toString(), true, requestDepositQuery);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleOrderStatus(String result){
		LogUtils.d("tester", "result=======getUserPaySuccess================"+result);
		try {
			// The count rises on every response, including error codes and exceptions, so failures
			// also use up the ten polls.
			checkCount ++;
			String code = JsonUtils.getValue(result, "code");
			if("200".equals(code)){
				String info = JsonUtils.getValue(result, "info");
				if (!TextUtils.isEmpty(info)) {
					String internalno = JsonUtils.getValue(info, "internalno");
					String status = JsonUtils.getValue(info, "status");// 获取支付状态，0 = 表示未支付成功，1=表示支付成功
					if(TextUtils.equals(status, "1")){
						// 支付成功
						com.umeng.a.f.b(ProductPayActivity.this,
								"vip_click", getString(R.string.pay_success)+payType);
						ToastUtils.showLongAtPosition(ProductPayActivity.this, getString(R.string.vip_pay_success),2,0,0);
						LogUtils.d("tester", "=======短信订单支付成功=====2========result===" + result);
						EventBus.getDefault().post("pay_success");
						ActivityStack.getInstance().finishAllOf(OrderVipActivity.class);
						finish();
					} else if (TextUtils.equals(status, "0") && checkCount <= 10) {
						Handler handler = new Handler();
						handler.postDelayed(new ProductPayMatchRunnable(this, internalno), 500);
					} else {
						com.umeng.a.f.b(ProductPayActivity.this,
								"vip_click", getString(R.string.pay_fail)+payType);
						// The failure stat is recorded on every unsuccessful response, but the
						// toast is shown only once more than ten responses have arrived.
						if (checkCount > 10)
							ToastUtils.showLongAtPosition(ProductPayActivity.this, getString(R.string.vip_pay_fail),2,0,0);
					}
				}
			} else {
				com.umeng.a.f.b(ProductPayActivity.this,
						"vip_click", getString(R.string.pay_fail)+payType);
				if (checkCount > 10)
					ToastUtils.showLongAtPosition(ProductPayActivity.this,getString(R.string.vip_pay_fail),2,0,0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.umeng.a.f.b(ProductPayActivity.this,
					"vip_click", getString(R.string.pay_fail)+payType);
			if (checkCount > 10)
				ToastUtils.showLongAtPosition(this, getString(R.string.vip_pay_fail),2,0,0);

		}

		return;
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(ProductPayActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(ProductPayActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event closes the activity, and false reports the key as
		// unhandled. Repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
