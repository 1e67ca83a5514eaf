/*
 * Gson type token that captures ArrayList<RoleFunctionBean> so JSON can be parsed into a typed
 * list; holds a CircleDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleFunctionBean;

import java.util.ArrayList;

class RoleFunctionListTypeToken extends TypeToken<ArrayList<RoleFunctionBean>> {
	final CircleDetailActivity activity;

	RoleFunctionListTypeToken(CircleDetailActivity activity) {
		this.activity = activity;
	}
}
