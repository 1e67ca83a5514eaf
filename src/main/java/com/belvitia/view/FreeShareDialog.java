/*
 * Single-button dialog on the force-update layout. It overwrites the title, two message lines and
 * the button text with fixed share texts, then binds the caller's listener to that button.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

public class FreeShareDialog extends Dialog {
	private View.OnClickListener onClickListener;

	public FreeShareDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.CommonDialog);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_dialog_forceupdate_layout);
		TextView title = (TextView) findViewById(R.id.text1);
		title.setText("分享");
		TextView message = (TextView) findViewById(R.id.text2);
		message.setText("好漫画当然要分享！");
		TextView message2=(TextView) findViewById(R.id.text3);
		message2.setText("快分享给好友解锁新章节吧~");
		TextView update = (TextView) findViewById(R.id.update);
		update.setText("分享");
		// The listener is not wrapped and no other button is bound, so dismissing the dialog is
		// left to the caller's listener.
		update.setOnClickListener(onClickListener);
	}

}
