/*
 * Confirm trims the input and checks it with DeviceInfo.isMobileNumber. If it passes, the bean is
 * posted on the default EventBus and the screen closes; a rejected number only shows a toast and
 * keeps the screen open. Back closes without posting, so no event is sent at all.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvitia.bean.PhoneNumberBean;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Asks for the phone number that SMS payment needs when the SIM does not report one, and hands it
 * to ProductPayActivity as a PhoneNumberBean event flagged "sms_input_phone_number". It pays
 * nothing itself.
 */
public class SMSActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private Button confirmButton;
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		backButton = (Button) findViewById(R.id.back);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Surrounding spaces are dropped before the check, so a number typed with stray spaces
			// is validated and sent without them.
			String phoneNumber = phoneInput.getText().toString().trim();
			if (!DeviceInfo.isMobileNumber(phoneNumber)) {
				ToastUtils.showShort(this, getString(R.string.phone_number_wrong));
				return;
			}
			PhoneNumberBean bean = new PhoneNumberBean();
			bean.phoneNumber = phoneNumber;
			bean.flag = "sms_input_phone_number";
			// A plain, non-sticky post: the event is delivered only to subscribers registered at
			// that moment and is not kept for later ones.
			EventBus.getDefault().post(bean);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
