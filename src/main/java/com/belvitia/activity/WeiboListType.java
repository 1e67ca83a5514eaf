/*
 * Gson type token that captures ArrayList<WeiboListBean> at runtime for parsing, and holds a
 * NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.WeiboListBean;

import java.util.ArrayList;

class WeiboListType extends TypeToken<ArrayList<WeiboListBean>>{
	final NewWeiboDetailActivity outerActivity;

	WeiboListType(NewWeiboDetailActivity activity) {
			outerActivity = activity;
	}
}
