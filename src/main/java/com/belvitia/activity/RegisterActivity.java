/*
 * Runs the email sign-up screen: the register button calls validateInput, which checks the email,
 * password and repeated password and keeps the trimmed values in fields. On success,
 * submitRegister sends them as encrypted JSON through the base class's requestEncryptedPost, and
 * the reply comes back through onStatUploaded. A response with code 200 hands the email, password
 * and the server's token, id and discusscount to the caller through finishWithResult and closes
 * the screen. submitRegister and finishWithResult read the fields that validateInput set, so
 * validation must run first.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.KeyboardUtils;
import com.umeng.a.f;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	ImageView topImage;
	private EditText postBoxInput, passwordInput, passwordAgainInput;
	private Button registerButton;
	private TextView loginLink;

	private String emailPattern = "^[a-z0-9A-Z]+([._\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * The password must be 6 to 16 ASCII letters or digits, so "abc12" (5 characters) fails and
	 * "abc123" passes, while any symbol or space inside it fails.
	 */
	private String passwordPattern = "^[a-zA-Z0-9]{6,16}$";
	private String defaultAvatarUrl = "http://ww2.sinaimg.cn/small/79b026b7gw1f1ywsobwubj2084084jrm.jpg";

	/**
	 * These hold the trimmed values from the last validateInput run; submitRegister and
	 * finishWithResult read them without re-reading the views.
	 */
	private String postBox, password, passwordAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The keyboard stays hidden when the screen opens, and the layout resizes instead of being
		// covered once the keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		loadClicksInfo();
	}

	public void loadClicksInfo() {

		topImage = (ImageView) findViewById(R.id.top_image);
		postBoxInput = (EditText) findViewById(R.id.edit_postbox);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		passwordInput.setOnFocusChangeListener(new RegisterFocusChangeListener(this));
		passwordAgainInput = (EditText) findViewById(R.id.edit_password_again);
		registerButton = (Button) findViewById(R.id.btn_register);
		loginLink = (TextView) findViewById(R.id.login);

		// Only the register button and the login link get this activity as click listener here.
		registerButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message each; the
	 * password is read only after the email passes, and the repeat only after the password passes.
	 */
	private boolean validateInput() {

		postBox = postBoxInput.getText().toString().trim();

		if (TextUtils.isEmpty(postBox)) {
			showMessage(getString(R.string.postbox_empty));

		} else if (postBox.length() > 32) {
			// The 32-character limit is tested before the pattern, so a long address gets the
			// length message rather than the format message.
			showMessage(getString(R.string.postbox_not_over_32));

		} else if (!Pattern.compile(emailPattern).matcher(postBox).matches()) {
			showMessage(getString(R.string.postbox_rule));

		} else {
			password = passwordInput.getText().toString().trim();

			if (TextUtils.isEmpty(password)) {
				showMessage(getString(R.string.password_empty));

			} else if (!Pattern.compile(passwordPattern).matcher(password).matches()) {
				showMessage(getString(R.string.password_rule));

			} else {
				passwordAgain = passwordAgainInput.getText().toString().trim();

				if (TextUtils.isEmpty(passwordAgain)) {
					showMessage(getString(R.string.password_again));
				} else if (!passwordAgain.equals(password)) {
					showMessage(getString(R.string.twi_password_differ));
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Without a network connection it only shows an error message and sends nothing.
	 */
	private void submitRegister() {
		if (CommonUtils.isNetworkAvailable(this)) {

			JSONObject jsonObject;
			String postUrl = "http://api.comic.example/comic_v2/userlogin_v2";

			extraParams.clear();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("type", 1);
				jsonObject.put("email", postBox);
				jsonObject.put("lastlogindevicename", DeviceInfo.getModel(this));
				jsonObject.put("lastloginsystemversion", DeviceInfo.getOsVersion(this));
				jsonObject.put("password", password);
				jsonObject.put("screen_name", postBox.split("@")[0]);
				jsonObject.put("profile_image_url", defaultAvatarUrl);
				// The request is tagged 16, but onStatUploaded below treats every tag the same
				// way.
				requestEncryptedPost(postUrl, jsonObject.toString(), true, 16);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showMessage(getString(R.string.detail_net_error));
		}

	}

	@Override
	protected void onStatUploaded(String json, int flag) {
		super.onStatUploaded(json, flag);
		// An empty or null response gets the same fixed server-error toast used for unknown codes.
		if (TextUtils.isEmpty(json)) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			String code = CommonUtils.getJsonString(json, "code");
			if ("200".equals(code)) {
				String info = CommonUtils.getJsonString(json, "info");
				// A 200 response without an info object returns here with no message, and the
				// screen stays open.
				if (CommonUtils.isEmpty(info)) {
					return;
				}
				String discusscount = CommonUtils.getJsonString(info, "discusscount");
				String logintoken = CommonUtils.getJsonString(info, "logintoken");
				String id = CommonUtils.getJsonString(info, "id");
				if (TextUtils.equals(id, "1")) {
					f.b(this, "loginuserid", "userid is 1");
				}
				f.b(this, "Register_Stick",
						getResources().getString(R.string.mailbox_register_count));
				showMessage(getString(R.string.register_success));
				finishWithResult(discusscount, logintoken, id);

			} else if ("820".equals(code)) {
				showToast(getString(R.string.postbox_already_exist), Toast.LENGTH_SHORT);

			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finishWithResult(String discusscount, String logintoken, String id) {
		Intent intent = new Intent();
		intent.putExtra("postBox", postBox);
		intent.putExtra("password", password);
		intent.putExtra("discusscount", discusscount);
		intent.putExtra("logintoken", logintoken);
		intent.putExtra("id", id);
		intent.putExtra("flag", "register");

		// The caller receives result code 1, with the extra "flag" set to "register" to mark where
		// the data came from.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			KeyboardUtils.hideSoftInput(passwordInput, RegisterActivity.this);
			finish();
			break;
		case R.id.btn_register:
			if (validateInput()) {
				submitRegister();
			}
			break;
		case R.id.login:
			finish();
			break;
		case R.id.loginLayout:
			KeyboardUtils.hideSoftInput(passwordInput, RegisterActivity.this);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		f.b(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because the method always returns true; only the back key closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
