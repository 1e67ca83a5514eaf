/*
 * Gson type token that captures ArrayList<SourceBean> so JSON can be parsed into a typed list;
 * holds a ComicLandscapeViewActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class LandscapeSourceListTypeToken extends TypeToken<ArrayList<SourceBean>> {
	final ComicLandscapeViewActivity activity;

	LandscapeSourceListTypeToken(ComicLandscapeViewActivity activity) {
		this.activity = activity;
	}
}
