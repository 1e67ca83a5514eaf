/*
 * Two-button dialog that shows the caller's message in text1. The confirm listener comes through
 * the constructor, and an optional cancel listener can be set afterwards. Without one, the cancel
 * button simply dismisses the dialog.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

public class CommonDialog extends Dialog {
	private String message;
	private View.OnClickListener onClickListener;
	private View.OnClickListener onCancleListener;
	private TextView cancle;

	public CommonDialog(Context context, String message, View.OnClickListener onClickListener) {
		super(context, R.style.CommonDialog);
		this.message = message;
		this.onClickListener = onClickListener;

	}

	/**
	 * Call this before the dialog is first shown, because onCreate reads the field only once when
	 * it binds the cancel button.
	 */
	public void setOnCancleListener(View.OnClickListener onCancleListener) {
		this.onCancleListener = onCancleListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_dialog_common_layout);
		TextView message = (TextView) findViewById(R.id.text1);
		message.setText(this.message);
		TextView sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(onClickListener);
		cancle = (TextView) findViewById(R.id.cancle);
		// The fallback keeps cancel usable when no listener was set.
		if (onCancleListener != null) {
			cancle.setOnClickListener(onCancleListener);
		} else {
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonDialog.this.dismiss();
				}
			});
		}
	}
}
