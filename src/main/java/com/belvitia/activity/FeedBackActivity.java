/*
 * Collects feedback text, with a live count through FeedBackTextWatcher. On submit the text is
 * trimmed and rejected if empty; otherwise it gets the book fields chosen by from and is posted
 * with type 1 and the app version. Only a "200" answer to request 1 closes the screen. Other
 * answers show a toast and keep the text for another try.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free-text feedback of up to 500 characters, sent to addfeedback. "from" tells where it was
 * opened: "read" carries bookid, bookname and partnum; "detail" bigbookid and bigbookname;
 * "search" bigbookname. Those extras go in front of the text, joined by "|||".
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * contentInput, tipsView, countView and contentLength are package-visible. The text watcher is
	 * built with this activity, so it can reach them.
	 */
	EditText contentInput;
	TextView tipsView;
	TextView countView;
	int contentLength = 0;
	private Button backButton;
	private Button submitButton;
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		from = getIntent().getStringExtra("from");
		backButton = (Button) findViewById(R.id.back);
		submitButton = (Button) findViewById(R.id.btn_submit);
		contentInput = (EditText) findViewById(R.id.et_content);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		countView = (TextView) findViewById(R.id.tv_count);
		// The counter starts at 0 of the 500-character limit before any text is typed.
		countView.setText("0/500");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		contentInput.addTextChangedListener(new FeedBackTextWatcher(this));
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

	/**
	 * Static overload taking a Context and a string resource id, beside the inherited
	 * showToast(String, int).
	 */
	static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The text the user wrote, after the book fields of the screen that opened this one.
	 */
	String buildContent(String text) {
		Intent intent = getIntent();
		// Starts empty, so an unknown or missing from sends the text alone.
		String prefix = "";
		if ("read".equals(from)) {
			// For from "read" with bookid "12", bookname "A" and partnum "3", the text "slow"
			// becomes "bookid:12|||bookname:A|||partnum:3|||slow". A missing extra is written as
			// "null".
			prefix = "bookid:" + intent.getStringExtra("bookid") + "|||bookname:" + intent.getStringExtra("bookname")
					+ "|||partnum:" + intent.getStringExtra("partnum") + "|||";
		} else if ("detail".equals(from)) {
			prefix = "bigbookid:" + intent.getStringExtra("bigbookid") + "|||bigbookname:"
					+ intent.getStringExtra("bigbookname") + "|||";
		} else if ("search".equals(from)) {
			prefix = "bigbookname:" + intent.getStringExtra("bigbookname") + "|||";
		}
		return prefix + text;
	}

	private void sendFeedback(String text) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(this, R.string.detail_net_error);
			return;
		}
		extraParams.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("feedtype", "1");
			json.put("content", buildContent(text));
			json.put("version", AppUtils.getVersionName(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The whole JSON is URL-encoded as UTF-8 before posting. UTF-8 is a charset every Java
			// platform must support, so the catch below does not run for this name.
			postJsonBody(AppConstants.ADD_FEEDBACK_URL, URLEncoder.encode(json.toString(), "utf-8"), true, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		// Only the submit request (code 1) is handled here.
		if (requestCode != 1) {
			return;
		}
		if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
			showToast(this, R.string.submit_succ);
			finish();
		} else {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_submit:
			// The text is trimmed first, so text of only spaces counts as empty and leading or
			// trailing spaces are not sent.
			String text = contentInput.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				showToast(this, R.string.content_null);
			} else {
				sendFeedback(text);
			}
			break;
		default:
			break;
		}
	}
}
