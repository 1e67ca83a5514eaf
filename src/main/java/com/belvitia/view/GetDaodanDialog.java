/*
 * Builds a one-button notice about a gift's contents in the constructor; the days line is either
 * filled in or hidden, and the button only dismisses.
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
 * Shows what a gift held: the number of comic coupons and, when given, for how many days they
 * are valid.
 */
public class GetDaodanDialog extends Dialog implements View.OnClickListener {

	public GetDaodanDialog(Context context, String present, String days) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_daodan, null);
		((TextView) view.findViewById(R.id.present)).setText("恭喜获得" + present + "漫画券");
		TextView daysText = (TextView) view.findViewById(R.id.days);
		// GONE is used rather than empty text so the missing line takes no space in the layout;
		// with days null or empty nothing about validity is shown.
		if (TextUtils.isEmpty(days)) {
			daysText.setVisibility(View.GONE);
		} else {
			daysText.setText("有效期" + days + "天");
		}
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
