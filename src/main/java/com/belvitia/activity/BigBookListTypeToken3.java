/*
 * Gson type token that captures ArrayList<BigBookBean> so JSON can be parsed into a typed list;
 * holds a CircleDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListTypeToken3 extends TypeToken<ArrayList<BigBookBean>> {
	final CircleDetailActivity activity;

	BigBookListTypeToken3(CircleDetailActivity activity) {
		this.activity = activity;
	}
}
