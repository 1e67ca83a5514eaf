/*
 * VIP renewal prompt that shows the given days in a formatted message. Before acting, both the
 * close icon and the buy button pass the context, an event key and the clicked label to f.b. Close
 * then only dismisses, while buy opens the VIP order screen and then dismisses.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.OrderVipActivity;
import com.belvitia.activity.R;
import com.umeng.a.f;

public class RenewVipDialog extends Dialog implements View.OnClickListener {

	private ImageView cancle;
	private TextView textDays;
	private TextView orderPay;
	private String days;
	private Context context;

	public RenewVipDialog(Context context, String days) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.days = days;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vip_renew, null);
		cancle = (ImageView) mView.findViewById(R.id.cancle);
		orderPay = (TextView) mView.findViewById(R.id.buy);
		textDays = (TextView) mView.findViewById(R.id.days);
		// days is inserted as a string into the vip_over_toast format, so the format string
		// decides where it appears.
		textDays.setText(String.format(context.getString(R.string.vip_over_toast), days));
		cancle.setOnClickListener(this);
		orderPay.setOnClickListener(this);
		super.setContentView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			f.b(context, "vip_click",context.getString(R.string.cancle));
			dismiss();
			break;
		case R.id.buy:
			f.b(context, "vip_click",context.getString(R.string.buy_vip));
			// The order screen is started without FLAG_ACTIVITY_NEW_TASK, so the context given to
			// the constructor needs to be an Activity.
			context.startActivity(new Intent(context, OrderVipActivity.class));
			dismiss();
			break;
		}
	}
}
