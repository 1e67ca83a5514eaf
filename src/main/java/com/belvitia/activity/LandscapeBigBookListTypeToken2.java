/*
 * Gson type token that captures ArrayList<BigBookBean> so JSON can be parsed into a typed list;
 * holds a ComicLandscapeViewActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class LandscapeBigBookListTypeToken2 extends TypeToken<ArrayList<BigBookBean>> {
	final ComicLandscapeViewActivity activity;

	LandscapeBigBookListTypeToken2(ComicLandscapeViewActivity activity) {
		this.activity = activity;
	}
}
