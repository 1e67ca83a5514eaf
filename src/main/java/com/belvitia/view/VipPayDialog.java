/*
 * Presents a payment-method chooser alongside order info, price, original price and an optional
 * balance line. setDaodanPrice must run before showPay, because it can clear `showDaodanPay`,
 * which showPay reads to decide whether to offer the "daodan" option. showPay turns the caller's
 * type strings into grid items and preselects the first. Clicking an item moves the check mark and
 * records its type in `payType`, which getPayType returns. Dismissing also finishes the hosting
 * Activity.
 */
package com.belvitia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.PayTypeBean;
import com.belvitia.widget.MyGridView;
import com.umeng.a.f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VipPayDialog extends Dialog implements View.OnClickListener {

	private ImageView cancle;
	private TextView daodan, overDaodan;// 导弹价格，剩余导弹
	private TextView orderInfo, orderPrice, orderPay, sourcePrice; // 原始的价格
	private MyGridView mGridView;

	Context context;
	private MyAdapter mAdapter = null;
	/**
	 * Backing list for the grid; showPay only appends to it, so calling showPay twice repeats
	 * every entry.
	 */
	private List<PayTypeBean> dataList = new ArrayList<PayTypeBean>();

	/**
	 * Stays empty until an item is clicked or getPayType falls back to the first entry; the cancel
	 * log appends it as-is.
	 */
	String payType = "";

	private boolean showDaodanPay = true;

	public static final String PAY_TYPE_ALIPAY = "alipay";
	public static final String PAY_TYPE_BANK = "bank";
	public static final String PAY_TYPE_SMS = "sms";
	public static final String PAY_TYPE_DAODAN = "daodan";

	public static final String PAY_TYPE_WEIXIN = "weixin";

	public static final String PAY_TYPE_RDO = "rdo";

	public VipPayDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_vip_buy, null);

		daodan = (TextView) view.findViewById(R.id.daodan);
		overDaodan = (TextView) view.findViewById(R.id.daodan_over);

		mGridView = (MyGridView) view.findViewById(R.id.pay_gridview);
		cancle = (ImageView) view.findViewById(R.id.cancle);
		orderInfo = (TextView) view.findViewById(R.id.duration);
		orderPrice = (TextView) view.findViewById(R.id.price);
		sourcePrice = (TextView) view.findViewById(R.id.sourcePrice);
		orderPay = (TextView) view.findViewById(R.id.buy);

		super.setContentView(view);

		cancle.setOnClickListener(this);

		mGridView.setAdapter(mAdapter = new MyAdapter());
	}

	/**
	 * Only the daodan, alipay, sms and weixin strings produce items; any other string, including
	 * "bank" and "rdo", is skipped. A null or empty list adds nothing.
	 */
	public void showPay(List<String> list) {
		if (list != null && !list.isEmpty()) {

			for (int i = 0; i < list.size(); i++) {
				switch (list.get(i)) {
				case PAY_TYPE_DAODAN:
					if (showDaodanPay) {
						dataList.add(new PayTypeBean(
								context.getString(R.string.daodan),
								PAY_TYPE_DAODAN, R.drawable.daodan_big, false));
					}
					break;
				case PAY_TYPE_ALIPAY:
					dataList.add(new PayTypeBean(context
							.getString(R.string.pay_alipay), PAY_TYPE_ALIPAY,
							R.drawable.pay_alipay, false));
					break;
				case PAY_TYPE_SMS:
					dataList.add(new PayTypeBean(
							context.getString(R.string.pay_sms), PAY_TYPE_SMS,
							R.drawable.pay_sms, false));
					break;
				case PAY_TYPE_WEIXIN:
					dataList.add(new PayTypeBean(context
							.getString(R.string.login_weixin),
							PAY_TYPE_WEIXIN, R.drawable.pay_weixin, false));
					break;
				default:
					break;
				}
			}
		}

		// Only the check flag is set here, not payType, so getPayType supplies the matching
		// default later.
		if (!dataList.isEmpty()) {
			PayTypeBean typeBean = dataList.get(0);
			typeBean.isCheck = true;
		}

		if (mAdapter != null) {

			mAdapter.setList(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setSourcePrice(String text) {
		if (sourcePrice != null) {
			// ///购买时显示原价

			sourcePrice.setText(text);
			sourcePrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	public void setOrderInfo(String text) {
		if (orderInfo != null) {
			orderInfo.setText(text);
		}
	}

	/**
	 * The name "recharge" hides both balance lines and leaves showDaodanPay untouched. If either
	 * amount is empty, nothing changes and the daodan option stays on.
	 */
	public void setDaodanPrice(String price, String overPrice, String name) {

		if (TextUtils.equals(name, "recharge")) {
			daodan.setVisibility(View.GONE);
			overDaodan.setVisibility(View.GONE);
			return;
		}

		if (TextUtils.isEmpty(price) || TextUtils.isEmpty(overPrice)) {
			return;
		}

		int p_price = (int) (Float.parseFloat(price) * 100);
		int p_over = (int) (Float.parseFloat(overPrice) * 100);

		// Compares in truncated hundredths: price "0.5" with balance "1" gives 100 ≥ 50, so both
		// lines show. Balance "0.3" gives 30 < 50, which removes the daodan option from any later
		// showPay.
		if (p_over >= p_price) {
			daodan.setVisibility(View.VISIBLE);
			daodan.setText(String.format(
					context.getString(R.string.buy_bip_daodan_price), p_price));

			overDaodan.setVisibility(View.VISIBLE);
			overDaodan.setText(String.format(
					context.getString(R.string.over_daodan), p_over));
		} else {
			showDaodanPay = false;
		}
	}

	public void setOrderPrice(String text) {
		if (orderPrice != null) {
			orderPrice.setText(text);
		}
	}

	public void setBuyListener(View.OnClickListener listener) {
		orderPay.setOnClickListener(listener);
	}

	/**
	 * When nothing was clicked, returns the first listed type, matching the item showPay
	 * pre-checked; with an empty list it returns "".
	 */
	public String getPayType() {
		if (TextUtils.isEmpty(payType) && !dataList.isEmpty()) {
			payType = dataList.get(0).type;
		}
		return payType;
	}

	/**
	 * This cast requires an Activity context, or a ClassCastException is thrown.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (context != null) {
			Activity activity = (Activity) context;
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			f.b(context,
					"vip_click", context.getString(R.string.cancel) + payType);
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Grid adapter whose item backgrounds reflect each bean's isCheck flag; clicks update those
	 * flags and the outer payType.
	 */
	class MyAdapter extends BaseListAdapter<PayTypeBean> {

		@Override
		public int getContentView() {
			return R.layout.dialog_pay_item;
		}

		/**
		 * Drops every entry of the given type, not just the first, and then redraws the grid.
		 */
		public void removePayType(String name) {

			Iterator<PayTypeBean> it = list.iterator();

			while (it.hasNext()) {
				if (TextUtils.equals(name, it.next().type)) {
					it.remove();
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public void initView(View v, final int position, ViewGroup parent) {

			RelativeLayout layout = (RelativeLayout) getView(v, R.id.layout);
			TextView view = (TextView) getView(v, R.id.textView);

			PayTypeBean bean = getItem(position);

			// The checked item gets the vip_days_progress background; all others get
			// vip_days_normal.
			if (bean.isCheck) {
				layout.setBackgroundResource(R.drawable.vip_days_progress);
			} else {
				layout.setBackgroundResource(R.drawable.vip_days_normal);
			}

			view.setText(bean.name);

			Drawable drawable = context.getResources().getDrawable(bean.id);

			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			view.setCompoundDrawables(drawable, null, null, null);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					for (int i = 0; i < list.size(); i++) {
						PayTypeBean bean = list.get(i);
						if (position == i) {
							bean.isCheck = true;
							payType = bean.type;

							f.b(context,
									"vip_click", bean.name);

						} else {
							list.get(i).isCheck = false;
						}
					}
					notifyDataSetChanged();

				}
			});

		};
	}

}
