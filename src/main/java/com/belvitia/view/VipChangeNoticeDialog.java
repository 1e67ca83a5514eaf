/*
 * Login prompt whose two buttons share one click handler: the ok button opens LoginActivity, and
 * either button then closes the dialog.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;

/**
 * Tells a signed-out user that the membership offer needs a login, with a button to the login
 * screen.
 */
public class VipChangeNoticeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept so the click handler can start the login screen.
	 */
	private final Context context;

	public VipChangeNoticeDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_change_notice, null);
		((TextView) view.findViewById(R.id.message)).setText("登录后即可领取会员");
		TextView login = (TextView) view.findViewById(R.id.ok);
		login.setText(context.getString(R.string.login));
		login.setOnClickListener(this);
		TextView cancel = (TextView) view.findViewById(R.id.cancle);
		cancel.setText(context.getString(R.string.cancle));
		cancel.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, so the layout must keep the ids ok and cancle for
		// this to work.
		if (v.getId() == R.id.ok) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		// Runs for every click, so the dialog never stays open after a button press.
		dismiss();
	}
}
