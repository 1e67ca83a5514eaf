/*
 * Gson TypeToken subclass that captures ArrayList<WeiboListBean> for ImagePreviewActivity; the
 * activity field is only stored.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.WeiboListBean;

import java.util.ArrayList;

class WeiboListTypeToken extends TypeToken<ArrayList<WeiboListBean>> {

	final ImagePreviewActivity activity;

	WeiboListTypeToken(ImagePreviewActivity previewactivity) {
		activity = previewactivity;
	}
}
