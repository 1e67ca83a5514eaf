/*
 * Single-button dialog on the force-update layout. It keeps the layout's own texts and only binds
 * the caller's listener to the update button, which does not dismiss the dialog by itself.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitia.activity.R;

public class FreeUpdateDialog extends Dialog {
	private View.OnClickListener onClickListener;

	public FreeUpdateDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.CommonDialog);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_dialog_forceupdate_layout);
		TextView update = (TextView) findViewById(R.id.update);
		update.setOnClickListener(onClickListener);
	}

}
