/*
 * A second Gson type token for ArrayList<WeiboListBean>, capturing that generic type at runtime
 * and holding a NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.WeiboListBean;

import java.util.ArrayList;

class WeiboPageListType extends TypeToken<ArrayList<WeiboListBean>>{
	final NewWeiboDetailActivity outerActivity;

	WeiboPageListType(NewWeiboDetailActivity activity) {
			outerActivity = activity;
	}
}
