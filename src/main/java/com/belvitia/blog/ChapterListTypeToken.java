/*
 * Gives Gson the generic type ArrayList<NovelCharpterBean> through a TypeToken subclass; the
 * fragment reference is only stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NovelCharpterBean;

import java.util.ArrayList;

class ChapterListTypeToken extends TypeToken<ArrayList<NovelCharpterBean>> {
		final  NovelChapterFragment fragment;
		ChapterListTypeToken(NovelChapterFragment fragment){
			this.fragment = fragment;
		}
}
