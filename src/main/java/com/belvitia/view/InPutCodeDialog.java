/*
 * Shows a dialog with one text field and one button, built from an inflated layout in the
 * constructor, so the views exist before the dialog is shown. Callers attach their own handler to
 * the button and read the trimmed text back; the dialog itself reacts to no clicks.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;

public class InPutCodeDialog extends Dialog{

	private EditText editText;
	private Button button;
	private RelativeLayout layout;
	public InPutCodeDialog(Context context) {
		super(context,R.style.CommonDialog);
		initView();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	public void setChangeListener(View.OnClickListener mOnClickListener){
		if(button!=null){
			button.setOnClickListener(mOnClickListener);
		}
	}
	public String getInputString(){
		if(editText!=null){
			return editText.getText().toString().trim();
		}else{
			return null;
		}
	}
	private void initView(){
		 View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vip_change_input, null);
		 layout = (RelativeLayout)mView.findViewById(R.id.rootview);
		editText = (EditText)mView.findViewById(R.id.input);
		button = (Button)mView.findViewById(R.id.change);
		// Setting this background drawable can run out of memory, so the error is caught and the
		// dialog still opens, just without that background.
		try {
			layout.setBackgroundResource(R.drawable.change_comic_gifts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		super.setContentView(mView);
	}
	
	
}
