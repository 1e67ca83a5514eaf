/*
 * Shows the about screen: onCreate inflates the layout, loadClicksInfo builds the image options
 * and binds the views and version label, then requestAd posts a request for ad group 46. The reply
 * reaches onStatUploaded, which parses the info object's adlistjson array into BookShopBannerBean
 * items and passes them to showBanner. showBanner puts only the first banner's name, image and
 * click target on the QQ views. imageOptions has to exist before a banner is shown, and the order
 * of calls in onCreate ensures that. Umeng analytics is told of each resume and pause.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AboutActivity extends BaseActivity
{
	private ImageView downloadImageView;
	/**
	 * Made visible by showBanner only when the first banner has an image URL.
	 */
	private ImageView qqImageView;
	private TextView qqTextView;
	private DisplayImageOptions imageOptions;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		loadClicksInfo();
		requestAd();
	}

	/**
	 * Sends the request only when a network is present; otherwise a short toast is shown instead.
	 * extraParams is cleared first so parameters from an earlier request are not sent with this
	 * one.
	 */
	private void requestAd()
	{
		if(CommonUtils.isNetworkAvailable(this))
		{
			extraParams.clear();
			extraParams.put("adgroupid", "46");
			extraParams.put("platformtype", String.valueOf(getAppType()));
			extraParams.put("maxtargetmethod", "99");
			requestPost("http://api.comics.example/comic/getproad", false, -1);
		}
		else
		{
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onStatUploaded(String result, int id)
    {
    	super.onStatUploaded(result, id);
    	if (result == null) 
        {
    		showToast("亲！服务器出问题了，请稍后再试！",
    				Toast.LENGTH_SHORT);
        } 
        else 
        {
        	// Only a code of 200 is parsed. Other codes and any parse failure are dropped without
        	// a message, so the QQ label keeps its layout text.
        	if ("200".equals(CommonUtils.getJsonValue(result, "code")))
        	{
        		try
        		{
        			String data = CommonUtils.getJsonValue(result, "info");
        			String adData = CommonUtils.getJsonValue(data, "adlistjson");
        			ArrayList<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
        			if(data.length() > 2)
        			{
        				// The type token carries the generic list type, so Gson builds
        				// BookShopBannerBean items instead of plain maps.
        				Type bannerType = new BookShopBannerTypeToken(this).getType();
        				banners = new Gson().fromJson(adData, bannerType);
        				if(banners != null && !banners.isEmpty())
        				{
        					showBanner(banners);
        				}
        			}
        		}
        		catch(Exception ex)
        		{
        			ex.printStackTrace();
        		}
        	}
        }
    }

	/**
	 * Reads only the first banner, so the caller must pass a non-empty list. The image is shown
	 * and loaded only when imageurl is non-empty. It becomes clickable only when targetargument is
	 * also non-empty, so a banner without an image only sets the label.
	 */
	private void showBanner(ArrayList<BookShopBannerBean> banners)
	{
		qqTextView.setText(banners.get(0).name);
		if(! "".equals(banners.get(0).imageurl) && banners.get(0).imageurl != null){
			qqImageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(banners.get(0).imageurl, qqImageView, imageOptions, null);
			if(! "".equals(banners.get(0).targetargument) && banners.get(0).targetargument != null){
				qqImageView.setOnClickListener(new BannerClickListener(this, banners));
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void loadClicksInfo()
	{
		// Both the loading and the failure state show the shdow drawable. Images are cached on
		// disk, scaled exactly to the view and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shdow) 
		.showImageOnFail(R.drawable.shdow) 
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build(); 
		
		downloadImageView = (ImageView) findViewById(R.id.manhuadao_down);
		qqImageView = (ImageView) findViewById(R.id.manhuadao_qq);
		qqTextView=(TextView) findViewById(R.id.qq_aboutus);
		Button close = (Button) findViewById(R.id.back);
		close.setOnClickListener(new AboutCloseListener(this));
		//应用 版本号
		TextView version = (TextView) findViewById(R.id.version);
		try
		{
			// getVersionName may throw; in that case the label keeps its layout text.
			version.setText(AboutActivity.this.getResources().getString(R.string.sorft_version) + getVersionName());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true for every key. Back finishes the activity, and every other key is consumed here
	 * instead of reaching the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
    }
}
