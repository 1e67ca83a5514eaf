/*
 * Payment-result dialog built in the constructor from one layout. When openVip is false, the image
 * and both labels are replaced with recharge texts; when it is true, the layout's own image and
 * texts are shown. No click handlers are attached to the two text views here.
 */
package com.belvitia.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;

public class PaySuccessDialog extends Dialog{

	private ImageView imageView;
	private TextView back;
	private TextView continueBuy;
	private Context context;
	private boolean openVip;
	
	public PaySuccessDialog(Context context,boolean openVip) {
		super(context,R.style.CommonDialog);
		// Both fields are set before initView because it reads openVip and the context's strings.
		this.openVip = openVip;
		this.context = context;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_success, null);
		imageView = (ImageView)mView.findViewById(R.id.imageView);
		back = (TextView)mView.findViewById(R.id.back);
		continueBuy = (TextView)mView.findViewById(R.id.continue_buy);
		if(!openVip){
			imageView.setBackgroundResource(R.drawable.recharge_success);
			back.setText(context.getString(R.string.back_continue_read));
			continueBuy.setText(context.getString(R.string.pay_continue));
		}
		super.setContentView(mView);
	}
	
}
