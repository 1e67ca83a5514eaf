/*
 * Gson type token that captures ArrayList<SourceBean> so JSON can be parsed into a typed list;
 * holds a ComicChapterListActivity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class ChapterSourceListTypeToken extends TypeToken<ArrayList<SourceBean>> {
	final ComicChapterListActivity activity;

	ChapterSourceListTypeToken(ComicChapterListActivity activity) {
		this.activity = activity;
	}
}
