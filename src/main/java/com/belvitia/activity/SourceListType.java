/*
 * Gson type token that captures ArrayList<SourceBean> at runtime for parsing, and holds a
 * NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListType extends TypeToken<ArrayList<SourceBean>>{
	final NewWeiboDetailActivity outerActivity;

	SourceListType(NewWeiboDetailActivity activity) {
			outerActivity = activity;
	}
}
