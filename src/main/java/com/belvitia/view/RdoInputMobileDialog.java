/*
 * Phone-number entry dialog built in the constructor. Cancel closes it directly, while next does
 * nothing until the caller sets a listener, which then reads the number with getMobile.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.activity.R;

public class RdoInputMobileDialog extends Dialog{

	private EditText input;// 手机号
	private TextView cancle;
	private TextView ok;
	
	
	public RdoInputMobileDialog(Context context) {
		super(context,R.style.CommonDialog);
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initView(){
		 View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_moblie, null);
		 input = (EditText)mView.findViewById(R.id.input);
		 cancle = (TextView)mView.findViewById(R.id.cancle);
		 // The field named ok is bound to the view with id next, which is the view
		 // setNextClickListener targets.
		 ok = (TextView)mView.findViewById(R.id.next);
		 cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		 super.setContentView(mView);
	}
	
	public void setNextClickListener(View.OnClickListener nextClickListener){
		if(ok != null){
			ok.setOnClickListener(nextClickListener);
		}
	}
	
	/**
	 * Gives the trimmed text, possibly empty; the number's format is not checked here.
	 */
	public String getMobile(){
		if(input!=null){
			return input.getText().toString().trim();
		}else{
			return null;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
