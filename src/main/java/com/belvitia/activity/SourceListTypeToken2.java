/*
 * Gson type token that captures ArrayList<SourceBean> so JSON can be parsed into a typed list;
 * holds a CircleDetailActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListTypeToken2 extends TypeToken<ArrayList<SourceBean>> {
	final CircleDetailActivity activity;

	SourceListTypeToken2(CircleDetailActivity activity) {
		this.activity = activity;
	}
}
