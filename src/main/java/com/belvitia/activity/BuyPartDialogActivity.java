/*
 * Shows a purchase dialog over this activity for one chapter or a whole book, then submits the
 * order and reports the result. onCreate reads the VipPartReadBean extra and chooses either the
 * waiting-discount dialog or the plain chapter dialog. If the extra is missing, the activity
 * finishes at once. submitPackageOrder posts an order with a details array. Its response returns
 * through onStatUploaded with flag 0 to handlePayResult, which shows a toast and, on success,
 * posts an EventBus string and dismisses the dialog. Back and onDestroy both dismiss the dialog.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belvitia.bean.BuyPartResultBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.VipDialog;
import com.belvitia.view.VipPartDialog;
import com.belvitia.view.VipWaitDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyPartDialogActivity extends BaseActivity {

	/** 单章购买Dialog */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_pay);
		loadClicksInfo();

		showBuyDialog();
	}

	/*
	 * booklevel 为 9 时不显示等待优惠对话框
	 */
	VipPartReadBean partReadBean;
	/**
	 * The single dialog, of either subtype; both subtypes are used only through the VipDialog
	 * methods.
	 */
	VipDialog dialog2;
	private final int orderRequestFlag = 0;

	private void loadClicksInfo() {
		Intent intent = getIntent();
		partReadBean = intent.getParcelableExtra("vippartreadbean");
		if (partReadBean == null) {
		}
	}

	private void showBuyDialog() {

		if (partReadBean != null) {

			// The waiting dialog needs all three conditions: ConfigHelper allows it, closewait is
			// false and booklevel is not "9". A book with booklevel "9" therefore always gets
			// VipPartDialog.
			if (ConfigHelper.isShowGame(this)
					&& (!partReadBean.closewait)
					&& (!TextUtils.equals(partReadBean.booklevel, "9"))) {
				dialog2 = new VipWaitDialog(this, partReadBean.partPrice,
						partReadBean.over, partReadBean.presenter,
						partReadBean.sourceprice, partReadBean.showvip,
						partReadBean.bookid);
			} else {
				dialog2 = new VipPartDialog(this, partReadBean.partPrice,
						partReadBean.over, partReadBean.presenter,
						partReadBean.sourceprice, partReadBean.showvip,
						partReadBean.bookid);
			}

			dialog2.setOrderInfo(partReadBean.title);
			dialog2.setTimer(partReadBean.waitTime);
			// buytype "0" marks a whole-book purchase. The same value decides the order detail
			// shape and the success event name below.
			if(TextUtils.equals(partReadBean.buytype, "0"))
				dialog2.setNotice(getString(R.string.buy_all_book));
			
			dialog2.setOnBuyClickListener(new BuyPartConfirmListener(this));
			dialog2.setMoreClickListener(new BuyPartMoreListener(this));
			// Shows the dialog only if it is not already showing.
			if (!dialog2.isShowing()) {
				dialog2.show();
			}

		} else {
			finish();
		}
	}
	
	/**
	 * 提交订单
	 */
	void submitPackageOrder( List<PartInfoBean> selectItems ){
		// Without a network or a uid the call does nothing, with no message.
		if( CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(AppConstants.currentUser.uid)){
			JSONObject object = new JSONObject();
			try {
				object.put("userid", Integer.parseInt( AppConstants.currentUser.uid ));

				JSONArray detailArray = new JSONArray();
				// Each selected chapter becomes one detail entry under the bean's book id, with
				// buytype 1. An empty book id or chapter id is sent as 0.
				if( selectItems!= null && !selectItems.isEmpty() ){
					for(PartInfoBean bean : selectItems){
						JSONObject detailObject = new JSONObject();
						detailObject.put("bookid", !TextUtils.isEmpty(partReadBean.bookid)?Integer.parseInt(partReadBean.bookid):0);
						detailObject.put("chapterid", !TextUtils.isEmpty(bean.getPart_id())?Integer.parseInt(bean.getPart_id()):0);
						detailObject.put("buytype", 1);
						// BigDecimal parses the string exactly and rounds half up to two places,
						// so "1.005" becomes 1.01 before conversion to double.
						detailObject.put("price", !TextUtils.isEmpty(bean.currentprice)? new BigDecimal(bean.currentprice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue():0);
						detailArray.put(detailObject);
					}
				}else{
					JSONObject detailObject = new JSONObject();
					detailObject.put("bookid", !TextUtils.isEmpty(partReadBean.bookid)?Integer.parseInt(partReadBean.bookid):0);
					if(TextUtils.equals(partReadBean.buytype, "0")){
						detailObject.put("buytype", 0);
					}else{
						detailObject.put("chapterid", !TextUtils.isEmpty(partReadBean.partid)?Integer.parseInt(partReadBean.partid):0);
						detailObject.put("buytype", 1);
					}
					detailObject.put("price", !TextUtils.isEmpty(partReadBean.partPrice)? new BigDecimal(partReadBean.partPrice). setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue():0);
					detailArray.put(detailObject);
				}
				
				object.put("details", detailArray);
				LogUtils.debug("payDebug", "buyPart=======单章购买=============object===" + object);
				// Task id 0 is the case that onStatUploaded routes to handlePayResult.
				requestEncryptedPost("http://pay.comicshop.example/Payment/PackageUserOrder", object.toString(), true, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy releases the dialog's window while the activity still
		// owns it.
		if (dialog2 != null)
			dialog2.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStatUploaded(String json, int flag) {
		super.onStatUploaded(json, flag);
		// A null response is ignored with no toast.
		if( json != null ){
			switch (flag) {
			case 0:
				handlePayResult(json);
				break;
			}
		}
	}

	/**
	 * 处理支付结果
	 * @param json
	 */
	private void handlePayResult(String json){
		try {
			String stateCode = JsonUtils.getString(json, "code");
			LogUtils.debug("payDebug", "json=============" + json);
			if ("200".equals(stateCode)) {
				String orderdata = JsonUtils.getString(json, "info");
				if (!TextUtils.isEmpty(orderdata)) {
					BuyPartResultBean resultbean = (BuyPartResultBean) JsonUtils.parseObject(orderdata,
							BuyPartResultBean.class);
					if (resultbean != null) {
						String status = resultbean.status;
						LogUtils.debug("payDebug", "status=============" + status);
						// Status "1" succeeds, "2" means insufficient balance, and "0" and "3"
						// show the failure text with the status appended. Any other value shows
						// nothing. A null status throws in the switch and is caught below.
						switch (status) {
						case "0": // 支付失败
							ToastUtils.showLong(
									this,
									getString(R.string.pay_fail)
											+ "status=" + status);
							break;
						case "1": // 支付成功
							// Posts a different event string for a whole book than for a chapter.
							if(TextUtils.equals(partReadBean.buytype, "0")){
								EventBus.getDefault().post("all_part_pay_success");
							}else{
								EventBus.getDefault().post("part_pay_success");
							}
							// The dialog is dismissed only on success; after any failure status it
							// stays open.
							if (dialog2 != null)
								dialog2.dismiss();
							ToastUtils.showLong(
									this,
									getString(R.string.buy_success_read));
							break;
						case "2": // 余额不足
							ToastUtils.showLong(this,
									getString(R.string.money_unenough));

							break;
						case "3":
							ToastUtils.showLong(
									this,
									getString(R.string.pay_fail)
											+ "status=" + status);
							break;
						}
					}
				}
			} else {
				// A code other than "200" shows the server's code_msg text.
				ToastUtils.showLong(this, JsonUtils.getString(json,
						"code_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and only dismisses the dialog; this method does not finish the
		// activity. Other keys go to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			if (dialog2 != null) {
				dialog2.dismiss();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
