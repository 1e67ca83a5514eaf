/*
 * Gson type token that captures ArrayList<BigBookBean> at runtime for parsing, and holds a
 * NewWeiboDetailActivity reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListType2 extends TypeToken<ArrayList<BigBookBean>>{
	final NewWeiboDetailActivity outerActivity;

	BigBookListType2(NewWeiboDetailActivity activity) {
			outerActivity = activity;
	}
}
