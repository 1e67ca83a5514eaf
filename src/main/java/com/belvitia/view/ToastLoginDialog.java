/*
 * Two-button login prompt whose texts are set in the constructor. Neither button does anything
 * until the caller sets its listener, and neither closes the dialog by itself.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Asks a signed-out user to log in (to sign in for the day's gift); the two buttons go to the
 * caller's listeners.
 */
public class ToastLoginDialog extends Dialog {

	/**
	 * Kept as fields so the two setters can attach listeners after construction.
	 */
	private final TextView okButton;
	private final TextView cancelButton;

	public ToastLoginDialog(Context context) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_login, null);
		((TextView) view.findViewById(R.id.message)).setText("登录后签到，每天都有礼包可领");
		okButton = (TextView) view.findViewById(R.id.ok);
		okButton.setText(context.getString(R.string.login));
		cancelButton = (TextView) view.findViewById(R.id.cancle);
		cancelButton.setText(context.getString(R.string.cancle));
		setContentView(view);
	}

	/**
	 * Each setter replaces the earlier listener; a listener that should close the prompt must call
	 * dismiss itself.
	 */
	public void setOnOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	public void setOnCanListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
