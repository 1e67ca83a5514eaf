/*
 * Shows the sign-in result with two buttons: cancel closes the dialog itself, while the open
 * button does nothing until setOnCheckClickListener gives it the caller's listener.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

/**
 * Tells that the sign-in won a gift; its button opens the gift (the caller's listener).
 */
public class CheckResultDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept as a field so setOnCheckClickListener can reach the button after construction.
	 */
	private final TextView openButton;

	public CheckResultDialog(Context context) {
		super(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_result, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText("签到成功，恭喜获得一个礼包！");
		openButton = (TextView) view.findViewById(R.id.open);
		openButton.setText(context.getString(R.string.open_package));
		TextView cancel = (TextView) view.findViewById(R.id.cancle);
		cancel.setText(context.getString(R.string.cancle));
		cancel.setOnClickListener(this);
		setContentView(view);
	}

	/**
	 * The listener replaces any earlier one and does not close the dialog; it must call dismiss
	 * itself if the dialog should go.
	 */
	public void setOnCheckClickListener(View.OnClickListener listener) {
		openButton.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
