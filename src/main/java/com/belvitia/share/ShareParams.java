/*
 * Collects what to share through setters, then share resolves the named platform through the share
 * SDK, sets its sign-in mode and listener, copies the content fields into the SDK's share params
 * and starts the share. applyDefaults and prepare must run before share to take effect, since
 * share copies the fields as they stand.
 */
package com.belvitia.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * What one share sends (text, title, picture, links) and to which platform; share and show hand
 * it to the share SDK's platform, whose answer comes back through the callback.
 */
public class ShareParams {

	String platform;
	String text;
	String title;
	String titleUrl;
	String imageUrl;
	String imagePath;
	String url;
	String site;
	String siteUrl;
	String siteName;
	/**
	 * Defaults to CLASSIC, the only style.
	 */
	ShareStyle style = ShareStyle.CLASSIC;
	boolean autoShare;
	boolean silent;
	boolean dialogMode;
	boolean compressImage;
	boolean withLink;
	boolean disableSso;
	/**
	 * Set on the platform before sharing, so the outcome arrives here; may stay null.
	 */
	PlatformActionListener callback;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setStyle(ShareStyle style) {
		this.style = style;
	}

	public void setTheme(ShareStyle style) {
		setStyle(style);
	}

	public void setAutoShare(boolean autoShare) {
		this.autoShare = autoShare;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * These three switches only turn on; once set they stay set on this object.
	 */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCompressImage() {
		compressImage = true;
	}

	public void setWithLink() {
		withLink = true;
	}

	/** Sign in through the platform's web page rather than its app. */
	public void disableSSOWhenAuthorize() {
		// share passes this to SSOSetting, so it must be called before share.
		disableSso = true;
	}

	public void disableSsoAuthorize() {
		disableSSOWhenAuthorize();
	}

	/** Fills what is missing: the title from the text and the title link from the link. */
	public void applyDefaults() {
		// Example: text "Hi" with no title gives title "Hi"; an explicitly set title, even an
		// empty one, is kept.
		if (title == null) {
			title = text;
		}
		if (titleUrl == null) {
			titleUrl = url;
		}
	}

	/** Drops an empty picture address, so a local picture path is not overridden by it. */
	public void prepare() {
		// Only an empty string is cleared; a null or non-empty address is left alone.
		if (imageUrl != null && imageUrl.length() == 0) {
			imageUrl = null;
		}
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Shares through the chosen platform. The outcome reaches the callback.
	 */
	public void share(Context context) {
		// No platform name, or a name the SDK returns no platform for, makes the call a silent
		// no-op: the callback is never invoked.
		if (platform == null) {
			return;
		}
		Platform target = ShareSDK.getPlatform(context, platform);
		if (target == null) {
			return;
		}
		// Sign-in mode and listener are set on the platform before it shares, so they apply to
		// this share.
		target.SSOSetting(disableSso);
		target.setPlatformActionListener(callback);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setImageUrl(imageUrl);
		sp.setImagePath(imagePath);
		sp.setUrl(url);
		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
		target.share(sp);
	}

	public void show(Context context) {
		share(context);
	}
}
