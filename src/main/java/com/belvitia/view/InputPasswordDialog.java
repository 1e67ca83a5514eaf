/*
 * Builds a password-entry dialog from an inflated layout in the constructor. It hands the entered
 * text to the caller and lets the caller decide what a click on the compress text view does; the
 * dialog only holds the views.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.activity.R;

public class InputPasswordDialog extends Dialog{

	private EditText input = null;
	private TextView compress;
	public InputPasswordDialog(Context context) {
		super(context,R.style.CommonDialog);
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initView(){
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_password, null);
		input = (EditText)mView.findViewById(R.id.input);
		compress = (TextView)mView.findViewById(R.id.compress);
		super.setContentView(mView);
	}
	
	/**
	 * Gives the trimmed input, or null when the field is missing or the trimmed text is empty, so
	 * callers need only test for null; input of three spaces, for example, gives null.
	 */
	public String getPassWorld(){
		if(input!=null){
			String pass = input.getText().toString().trim();
			if(TextUtils.isEmpty(pass)){
				return null;
			}else{
				return pass;
			}
		}else{
			return null;
		}
	}
	
	public void setCompressClickListener(View.OnClickListener onClickListener){
		if(compress != null){
			compress.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
