/*
 * Shows one entry ad as a dismissable overlay. onCreate calls loadClicksInfo, which wires the
 * views and requests ad group 68 with post type 26. onStatUploaded passes only that response to
 * handleAdResponse, which shows the first ad image or closes the screen when the ad list is empty.
 * Tapping the image opens its target; tapping cancel or the background closes the screen.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class EnterAppAdActivity extends BaseActivity implements View.OnClickListener{

	private List<BookShopBannerBean> adList = new ArrayList<BookShopBannerBean>();
	private DisplayImageOptions imageOptions;
	private RoundedImageView adImage;
	private RelativeLayout adLayout;

	/**
	 * Fixed ad group and target-method limit sent with the single ad request.
	 */
	private static final String AD_GROUP_ID = "68";
	private static final String MAX_TARGET_METHOD = "99";
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets a touch outside the window close the activity on versions above Honeycomb.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_enter_ad);
		loadClicksInfo();
	}

	private void loadClicksInfo() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		adImage = (RoundedImageView) findViewById(R.id.iv_enter_ad);
		adImage.setOnClickListener(this);
		findViewById(R.id.iv_cancel).setOnClickListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.rl_bg);
		adLayout.setOnClickListener(this);
		loadAd();
	}
	
	private void loadAd() {
		if(CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			extraParams.put("adgroupid", AD_GROUP_ID);
			extraParams.put("platformtype", String.valueOf(getAppType()));
			extraParams.put("maxtargetmethod", MAX_TARGET_METHOD);
			// Post type 26 tags this request so onStatUploaded can pick out its response.
			requestPost("http://api.example/comic/getproad", false, 26);
		}
	}

	@Override
	protected void onStatUploaded(String result, int postType) {
		LogUtils.debug("result", result);
		super.onStatUploaded(result, postType);
		if(postType == 26){
			handleAdResponse(result);
		}
	}

	private void handleAdResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
					String str = CommonUtils.getJsonValue(result, "info");
					// An info value of two characters or fewer, such as "{}", leaves the screen
					// open with nothing shown.
					if (str.length() > 2) {
						str = JsonUtils.getString(str, "adlistjson");
						List<BookShopBannerBean> list = JsonUtils.fromJson(str, new EnterAppAdBannerListType(this).getType());
						if (list != null && !list.isEmpty()) {
							adLayout.setVisibility(View.VISIBLE);
							adList.addAll(list);
							imageLoader.displayImage(list.get(0).imageurl, adImage, imageOptions, null);
						}else{
							finish();
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_enter_ad:
			// Only the first ad is shown, and only the first ad is opened; before any ad is loaded
			// the tap does nothing.
			if (adList != null && !adList.isEmpty()) {
				openBannerTarget(this, adList.get(0), null);
				finish();
			}
			break;
		case R.id.iv_cancel:
		case R.id.rl_bg:
			finish();
			break;
		}
		
	}
}
