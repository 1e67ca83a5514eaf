/*
 * Gson type token that captures ArrayList<RoleFunctionBean> at runtime for parsing, and holds a
 * NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleFunctionBean;

import java.util.ArrayList;

class RoleFunctionListType2 extends TypeToken<ArrayList<RoleFunctionBean>>{
	final NewWeiboDetailActivity outerActivity;

	RoleFunctionListType2(NewWeiboDetailActivity activity) {
			outerActivity = activity;
	}
}
