/*
 * Shows a toast-like dialog with an image and two lines of text, all fixed at construction and
 * built in the constructor. Key handling is overridden, so the back key does not reach the
 * dialog's own handling.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;

public class MiguDialog extends Dialog implements View.OnClickListener{
	private String text1;
	private String text2;
	/**
	 * Holds a drawable resource id that becomes the image's background, not a layout id.
	 */
	private int layout;
	private Context context;
	
	public MiguDialog(Context context,int layout, String text1, String text2) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.text1 = text1;
		this.text2 = text2;
		this.layout = layout;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		View mView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		TextView tv1 = (TextView)mView.findViewById(R.id.textView1);
		TextView tv2 = (TextView)mView.findViewById(R.id.textView2);
		ImageView imageView = (ImageView)mView.findViewById(R.id.imageView);
		imageView.setBackgroundResource(layout);
		tv1.setText(text1);
		tv2.setText(text2);
		super.setContentView(mView);
	}

	/**
	 * Empty; no view in this dialog registers this listener.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, and other keys return false without reaching Dialog's own
		// onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	
}
