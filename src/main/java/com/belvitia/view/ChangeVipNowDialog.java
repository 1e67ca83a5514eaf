/*
 * Shows a one-button notice with the membership days received; the text is fixed at construction
 * and the button just closes the dialog.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Tells that the membership exchange went through, for how many days.
 */
public class ChangeVipNowDialog extends Dialog implements View.OnClickListener {

	public ChangeVipNowDialog(Context context, int days) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_vip_now, null);
		((TextView) view.findViewById(R.id.message)).setText("兑换成功，获得" + days + "天会员");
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
