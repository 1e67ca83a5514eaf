/*
 * Takes a "tvId" from the Intent, posts it to the video info address (request code 1) and parses
 * the "data" object of the answer. If that object holds an html5PlayUrl, the URL is loaded into
 * the WebView. The WebView is paused and resumed with the activity and destroyed with it.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.belvitia.bean.IqiyiVideoInfoBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Plays one video of the partner video site ("tvId" extra): asks the site for the video's info and
 * loads its HTML5 player page in a WebView.
 */
public class VideoViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// The HTML5 player page needs JavaScript to run.
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new VideoWebChromeClient(this));
		String tvId = getIntent().getStringExtra("tvId");
		// Without a tvId nothing is requested and the WebView stays blank.
		if (!CommonUtils.isEmpty(tvId)) {
			extraParams.clear();
			extraParams.put("tvId", tvId);
			requestPost(AppConstants.IQIYI_VIDEO_INFO_URL, true, 1);
		}
	}

	@Override
	protected void onStatUploaded(String response, int requestCode) {
		super.onStatUploaded(response, requestCode);
		try {
			JSONObject data = new JSONObject(response).optJSONObject("data");
			if (data != null) {
				IqiyiVideoInfoBean info = JsonUtils.fromJson(data.toString(), IqiyiVideoInfoBean.class);
				// An answer with no play address leaves the page as it is.
				if (info != null && !CommonUtils.isEmpty(info.html5PlayUrl)) {
					webView.loadUrl(info.html5PlayUrl);
				}
			}
		} catch (Exception e) {
			// A malformed answer is only logged, and the screen stays blank.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the WebView stops the sound of a playing video.
		webView.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity finishes its own teardown.
		webView.destroy();
		super.onDestroy();
	}
}
