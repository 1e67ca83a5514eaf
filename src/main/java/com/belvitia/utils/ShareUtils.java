/*
 * Builds share requests for five social platforms through the app's ShareParams wrapper over
 * ShareSDK. getSharePlatforms supplies the platform entries in a fixed order, and
 * shareWithPlatform picks the text and image per platform for link shares. shareBitmapWithPlatform
 * handles image shares, with one branch for Wechat and another for the rest. Before a Sina Weibo
 * or Wechat Moments link share, removeShareAuthorization drops any stored account. Each request
 * runs the same prepare, style and defaults calls before its callback is set and share is called.
 */
package com.belvitia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvitia.activity.R;
import com.belvitia.bean.SharePlatform;
import com.belvitia.share.ShareParams;
import com.belvitia.share.ShareStyle;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

	/**
	 * These names are passed to ShareSDK.getPlatform in removeShareAuthorization and also select
	 * the per-platform branches below.
	 */
	public static final String PLATFORM_SINA_WEIBO = "SinaWeibo";
	public static final String PLATFORM_WECHAT_MOMENTS = "WechatMoments";
	public static final String PLATFORM_WECHAT = "Wechat";
	public static final String PLATFORM_QQ = "QQ";
	public static final String PLATFORM_QZONE = "QZone";
	
	/**
	 * Sina Weibo text longer than this is cut to 138 characters plus a two-character ellipsis, 140
	 * in total.
	 */
	public static final int MAX_SINA_WEIBO_LENGTH = 140;
	
	/**
	 * Returns a new list on each call, in the order Sina Weibo, Wechat, Wechat Moments, QZone, QQ,
	 * each entry with its icon and localized label.
	 */
	public static List<SharePlatform> getSharePlatforms(Context context){
		List<SharePlatform> list = new ArrayList<SharePlatform>();
		Resources resources = context.getResources();
		SharePlatform sinaPlatform = new SharePlatform(R.drawable.sinaweiboshare, resources.getString(R.string.sinaweibo), PLATFORM_SINA_WEIBO);
		SharePlatform wechatPlatform = new SharePlatform(R.drawable.wechatshare, resources.getString(R.string.weixing), PLATFORM_WECHAT);
		SharePlatform wechatMomentsPlatform = new SharePlatform(R.drawable.circleshare, resources.getString(R.string.friend_circle), PLATFORM_WECHAT_MOMENTS);
		SharePlatform qZonePlatform = new SharePlatform(R.drawable.qqzoneshare, resources.getString(R.string.qq_zone), PLATFORM_QZONE);
		SharePlatform qQPlatform = new SharePlatform(R.drawable.qqshare, resources.getString(R.string.qq), PLATFORM_QQ);
		
		list.add(sinaPlatform);
		list.add(wechatPlatform);
		list.add(wechatMomentsPlatform);
		list.add(qZonePlatform);
		list.add(qQPlatform);
		
		return list;
	}
	
	/**
	 * @param imagePath 本地图片路径
	 * @param imageUrl 网络图片路径
	 * @param shareToTxt 默认内容
	 * @param sinaTxt 新浪分享内容
	 * @param wechatTxt 微信分享内容
	 * @param qzoneTxt qq空间和QQ分享内容
	 * **/
	public static void shareWithPlatform(Context context, String platform,
			String title, String url, String imageUrl, String imagePath,
			String shareToTxt, String sinaTxt, String wechatTxt, String qzoneTxt,
			PlatformActionListener platformActionListener) {
		ShareParams sp = new ShareParams();
		sp.setPlatform(platform);
		String text = shareToTxt;
		
		// The text starts as shareToTxt, and later platform rules override it. Sina uses sinaTxt
		// when given and appends url. Wechat and Moments use wechatTxt when given. QZone and QQ
		// use qzoneTxt when given.
		if(PLATFORM_SINA_WEIBO.equals(platform)){
			removeShareAuthorization(context, platform);
			text = TextUtils.isEmpty(sinaTxt) ? shareToTxt : sinaTxt;// 融合sinaTxt和shareToTxt
			if(!TextUtils.isEmpty(url)){
				text += url; // url拼接到text后面
			}
		}
		if(PLATFORM_WECHAT_MOMENTS.equals(platform)){
			removeShareAuthorization(context, platform);
		}
		
		if(PLATFORM_WECHAT.equals(platform) || PLATFORM_WECHAT_MOMENTS.equals(platform)){
			sp.setSiteUrl(url);
			if (!TextUtils.isEmpty(wechatTxt)) {
				text = wechatTxt;
			}
			
		}
		if(PLATFORM_QZONE.equals(platform)){
			sp.setSiteName(context.getResources().getString(R.string.app_name));
			sp.setTitleUrl("http://www.appsite.example/download.html");
		}
		
		if((PLATFORM_QZONE.equals(platform) || PLATFORM_QQ.equals(platform)) && !TextUtils.isEmpty(qzoneTxt)){
				text = qzoneTxt;
		}
		
		sp.setTitle(title);
		sp.setUrl(url);
		try{
			// An empty result falls back to a fixed tip string. Otherwise only Sina text is
			// shortened, after the url has been appended, so 150 characters become the first 138
			// plus "……".
			if(TextUtils.isEmpty(text)){
				text = context.getResources().getString(R.string.share_no_content_tip);
			}else if(text.length() > MAX_SINA_WEIBO_LENGTH && PLATFORM_SINA_WEIBO.equals(platform)){
				text = text.substring(0, MAX_SINA_WEIBO_LENGTH - 2) + "……";
			}
			sp.setText(text);
		}catch(Exception e){
			e.printStackTrace();
		}
	
		// imageUrl takes precedence over imagePath, and with neither a default logo URL is used.
		if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
			sp.setImageUrl("http://img.comicsite.example/book/logo/logo3.jpg");// 默认图片
		}else if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else{
			sp.setImagePath(imagePath);
		}
		
		sp.setAutoShare(true);
        sp.prepare();
		sp.setStyle(ShareStyle.CLASSIC);
		sp.applyDefaults();
		sp.setCallback(platformActionListener);
		sp.share(context);
	}
	
	/**分享本地图片**/
	public static void shareBitmapWithPlatform(Context context,String platform, String shareTo, String title, String text, Bitmap bitmap, String imageUrl, String imagePath, PlatformActionListener platformActionListener){
		if(TextUtils.isEmpty(title)){
			title = context.getResources().getString(R.string.app_name);
		}
		ShareParams sp = new ShareParams();
		sp.setPlatform(shareTo);
		// For Wechat and Moments the text also serves as the title, so the title argument,
		// defaulted to the app name above, is not used in this branch.
		if(PLATFORM_WECHAT.equals(shareTo) || PLATFORM_WECHAT_MOMENTS.equals(shareTo)){
			if(text == null || "".equals(text)){
				text = context.getResources().getString(R.string.sharesoftcontent);
				sp.setText(text);
				sp.setTitle(text);
			}else{
				sp.setText(text);
				sp.setTitle(text);
			}
			if(bitmap == null){
				sp.setImageUrl("http://img.comicsite.example/book/logo/logo3.jpg");
			}else{
				sp.setImagePath(imagePath);
			}
			sp.setAutoShare(true);
			sp.prepare();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.applyDefaults();
			sp.setUrl("http://www.comichome.example/");
		}else{
			// 新浪分享时直接使用传下来的网络图片路径
			sp.setTitle(title);
			if(text == null || "".equals(text)){
				sp.setText(context.getResources().getString(R.string.sharesoftcontent));
			}else{
				sp.setText(text);
			}
			if(bitmap == null){
				// With no bitmap, Sina always gets imageUrl, even when it is empty. Other
				// platforms get imageUrl when it is non-empty, and the default logo otherwise.
				sp.setImageUrl(PLATFORM_SINA_WEIBO.equals(platform) || !TextUtils.isEmpty(imageUrl) ? imageUrl : "http://img.comicsite.example/book/logo/logo3.jpg");
			}else{
				sp.setImagePath(imagePath);
			}
			sp.setAutoShare(true);
			sp.prepare();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.applyDefaults();
			sp.setUrl("http://www.comichome-cn.example/s/znq");
		}
		sp.setCallback(platformActionListener);
		sp.share(context);
	}
	
	/**
	 * Posts FinishWithToast to the activity's UI thread, so it may be called from any thread. A
	 * null activity is ignored.
	 */
	public static void runOnActivityUiThread(Activity activity,
			int toastRes, int finishResult) {
		if (activity != null) {
			activity.runOnUiThread(new FinishWithToast(activity, toastRes, finishResult));
		}
	}
	
	/**取消平台授权，每次分享重新授权*/
	public static void removeShareAuthorization(Context context, String platformStr) {
		Platform platform = ShareSDK.getPlatform(context, platformStr);
		if(platform != null && platform.isValid()){
			platform.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
		}
	}
}
