/*
 * Confirmation dialog with a fixed title, message and button texts. The caller supplies one
 * listener for the confirm button and one for the cancel button, and onCreate binds them when the
 * dialog is first created. Neither button dismisses the dialog here, so closing it is up to those
 * listeners.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

public class CollectionDialog extends Dialog {
	private String message;
	private View.OnClickListener onClickListener;
	private View.OnClickListener onCancleListener;

	public CollectionDialog(Context context, String message, View.OnClickListener onClickListener, View.OnClickListener onCancleListener) {
		super(context, R.style.CommonDialog);
		this.message = message;
		this.onClickListener = onClickListener;
		this.onCancleListener = onCancleListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_dialog_common_layout);
		TextView title = (TextView) findViewById(R.id.text1);
		title.setText("是否加入收藏");
		TextView message = (TextView) findViewById(R.id.text2);
		message.setText("加入收藏后会有更新提醒哟");
		TextView sure = (TextView) findViewById(R.id.sure);
		sure.setText("是的");
		// A null listener leaves the button without any click handler.
		sure.setOnClickListener(onClickListener);
		TextView cancle = (TextView) findViewById(R.id.cancle);
		cancle.setText("下次再说");
		cancle.setOnClickListener(onCancleListener);
	}

}
