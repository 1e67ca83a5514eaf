/*
 * Builds a one-button notice after a coupon exchange. The message is put together once in the
 * constructor from the amount and the optional day count. The button only dismisses the dialog.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Tells that the coupon exchange went through: how many comic coupons, valid for how many days.
 */
public class ChangeComicCouponsDialog extends Dialog implements View.OnClickListener {

	public ChangeComicCouponsDialog(Context context, String present, String days) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_comic_coupons, null);
		String message = "兑换成功，获得" + present + "漫画券";
		// With days null or empty the validity part is left off, so the message ends after the
		// coupon amount.
		if (!TextUtils.isEmpty(days)) {
			message += "，有效期" + days + "天";
		}
		((TextView) view.findViewById(R.id.message)).setText(message);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		ok.setText(context.getString(R.string.know));
		ok.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
