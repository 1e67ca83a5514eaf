/*
 * Shows a fixed login notice dialog from an inflated layout; both of its buttons only close it,
 * and it passes no result back to the caller.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belvitia.activity.R;

public class MiGuLoginDialog extends Dialog implements View.OnClickListener{


	public MiGuLoginDialog(Context context) {
		super(context,R.style.CommonDialog);
		initView();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	private void initView(){
		 View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_migu_login, null);
		 mView.findViewById(R.id.cancle).setOnClickListener(this);
		 mView.findViewById(R.id.check).setOnClickListener(this);
		 super.setContentView(mView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same dismiss; a click from any other view id is ignored.
		case R.id.cancle:
		case R.id.check:
			dismiss();
			break;
		}
	}
	
}
