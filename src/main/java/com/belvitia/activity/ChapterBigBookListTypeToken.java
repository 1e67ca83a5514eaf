/*
 * Gson type token that captures ArrayList<BigBookBean> so JSON can be parsed into a typed list;
 * holds a ComicChapterListActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class ChapterBigBookListTypeToken extends TypeToken<ArrayList<BigBookBean>> {
	final ComicChapterListActivity activity;

	ChapterBigBookListTypeToken(ComicChapterListActivity activity) {
		this.activity = activity;
	}
}
