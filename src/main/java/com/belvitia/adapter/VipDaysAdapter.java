/*
 * Lists membership products as selectable cards, where the isCheak flag marks the chosen one.
 * Tapping a card marks it alone and redraws the list, and getCheckedProduct returns the marked
 * product.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.ProductInfoBean;

public class VipDaysAdapter extends BaseListAdapter<ProductInfoBean> {

	@Override
	public int getContentView() {
		return R.layout.item_vip_days;
	}

	/**
	 * Returns the first product with isCheak set, or null when the list is empty or no product is
	 * set.
	 */
	public ProductInfoBean getCheckedProduct(){
		if(list==null||list.isEmpty()){
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			ProductInfoBean productInfoBean=list.get(i);
			if(productInfoBean.isCheak){
				return productInfoBean;
			}
		}
		return null;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		RelativeLayout LayoutHide =getView(convertView, R.id.layout);
		TextView textView1 =getView(convertView, R.id.textView1);
		TextView textView_2 =getView(convertView, R.id.textView2);
		TextView textView2_1 =getView(convertView, R.id.textView2_1);
		TextView textView3 =getView(convertView, R.id.textView3);

		Context context=parent.getContext();
		// Final copy of the position, so the click listener can capture it.
		final int posi=position ;

		ProductInfoBean days =getItem(posi);

		if(days.isCheak ){
			LayoutHide. setBackgroundResource(R.drawable.vip_days_progress);
		}else{
			LayoutHide. setBackgroundResource(R.drawable.vip_days_normal);
		}

		// Clearing every other entry keeps a single selection, and notifyDataSetChanged repaints
		// all card backgrounds from the flags.
		LayoutHide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					ProductInfoBean productInfoBean=list.get(i);
					if(i==posi){
						productInfoBean.isCheak=true;
					}else{
						productInfoBean.isCheak=false;
					}
				}
				notifyDataSetChanged();
			}

		});

		textView1.setText(days.name);
		// Prices are strings parsed as floats and shown with two decimals inside the buy_vip_price
		// format, e.g. "19.9" becomes "19.90". A non-numeric price throws NumberFormatException.
		textView_2.setText(String.format(context.getString(R.string.buy_vip_price), String.format("%.2f", Float.parseFloat(days.currentprice))));
		textView2_1.setText(String.format(context.getString(R.string.buy_vip_price), String.format("%.2f", Float.parseFloat(days.sourceprice))));
		//删除线
		textView2_1 .getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG );

		textView3.setText( days.prompt);
	}


}
