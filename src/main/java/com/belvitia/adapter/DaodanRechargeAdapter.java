/*
 * Binds one recharge record per row, showing price, product name and payment time through the
 * shared list adapter's view lookup.
 */
package com.belvitia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DaodanRechargeBean;

public class DaodanRechargeAdapter extends BaseListAdapter<DaodanRechargeBean> {

	@Override
	public int getContentView() {
		return R.layout.fragment_daodan_recharge;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		TextView priceText = (TextView) getView(convertView, R.id.price);
		TextView daodanText = (TextView) getView(convertView, R.id.daodan);
		TextView timeText = (TextView) getView(convertView, R.id.time);
		DaodanRechargeBean bean = getItem(position);
		// The charge is shown with two decimals plus the yuan suffix; for example, "12.5" becomes
		// "12.50元" and an empty charge shows 0.00. Non-empty text must parse as a float.
		priceText.setText(String.format("%.2f", TextUtils.isEmpty(bean.charge) ? 0 : Float.parseFloat(bean.charge))+"元");
		daodanText.setText(bean.productname);
		timeText.setText(bean.paymenttime);
	}

}
