/*
 * Two-button dialog that shows a message supplied by the caller, with both the confirm and cancel
 * actions handed in and bound in onCreate. It reuses the common dialog layout but writes the
 * message to the view with id message.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

public class CompeteDialog extends Dialog {
	private String message;
	private View.OnClickListener onClickListener;
	private View.OnClickListener onCancleListener;

	public CompeteDialog(Context context, String message, View.OnClickListener onClickListener, View.OnClickListener onCancleListener) {
		super(context, R.style.CommonDialog);
		this.message = message;
		this.onClickListener = onClickListener;
		this.onCancleListener = onCancleListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_dialog_common_layout);
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(this.message);
		TextView sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(onClickListener);
		TextView cancle = (TextView) findViewById(R.id.cancle);
		// Unlike CommonDialog, there is no default dismissal here, so a null listener leaves
		// cancel with no handler.
		cancle.setOnClickListener(onCancleListener);
	}

}
