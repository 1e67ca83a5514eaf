/*
 * Verification-code dialog for a purchase. The constructor inflates the layout and, when product
 * info is given, fills the product name, price, phone number and a notice from format strings.
 * Callers wire the get-code, ok and cancel actions through the setters, change the get-code button
 * label with setCodeButtonText and read the entered code with getCode. No button does anything
 * until a listener is set, and cancel does not close the dialog by itself.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.ProductInfoBean;

public class RdoInputCodeDialog extends Dialog{

	private EditText input;// 验证码
	
	private TextView productName;
	private TextView productPrice;
	private TextView phoneNumber;
	private Button btnGetCode;
	private TextView notice;
	
	private TextView cancle;
	private TextView ok;
	
	private ProductInfoBean productInfoBean;
	private String mobile;
	private Context context;
	
	/**
	 * productInfoBean may be null; the info texts then keep their layout defaults, and mobile is
	 * shown only when the bean is non-null.
	 */
	public RdoInputCodeDialog(Context context,ProductInfoBean productInfoBean,String mobile) {
		super(context,R.style.CommonDialog);
		this.productInfoBean = productInfoBean;
		this.mobile = mobile;
		this.context = context;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initView(){
		 View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_code, null);
		 input = (EditText)mView.findViewById(R.id.input);
		 
		 productName = (TextView)mView.findViewById(R.id.productName);
		 productPrice = (TextView)mView.findViewById(R.id.productPrice);
		 phoneNumber = (TextView)mView.findViewById(R.id.phoneNumber);
		 btnGetCode = (Button)mView.findViewById(R.id.getCode);
		 notice = (TextView)mView.findViewById(R.id.notice);
		 
		 cancle = (TextView)mView.findViewById(R.id.cancle);
		 ok = (TextView)mView.findViewById(R.id.ok);
		 
		 // The price goes into two places, the price line and the notice, each through its own
		 // format string.
		 if(productInfoBean != null){
			 productName.setText(String.format(context.getString(R.string.product_name), productInfoBean.name));
			 productPrice.setText(String.format(context.getString(R.string.pay_price), productInfoBean.currentprice));
			 phoneNumber.setText(String.format(context.getString(R.string.phone_number), mobile));
			 notice.setText(String.format(context.getString(R.string.product_notice), productInfoBean.currentprice));
		 }
		 
		 super.setContentView(mView);
	}
	
	public void setCancleClickListener(View.OnClickListener cancleOnClickListener){
		if(cancle != null){
			cancle.setOnClickListener(cancleOnClickListener);
		}
	}
	
	public void setOkClickListener(View.OnClickListener okOnClickListener){
		if(ok != null){
			ok.setOnClickListener(okOnClickListener);
		}
	}
	
	public void setGetCodeClickListener(View.OnClickListener getCodeOnClickListener){
		if(btnGetCode != null){
			btnGetCode.setOnClickListener(getCodeOnClickListener);
		}
	}
	
	/**
	 * Only the label changes; the button keeps its listener and enabled state.
	 */
	public void setCodeButtonText(String s){
		if(btnGetCode != null){
			btnGetCode.setText(s);
		}
	}
	
	/**
	 * Gives the trimmed code, which may be empty; empty input is not turned into null here.
	 */
	public String getCode(){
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
