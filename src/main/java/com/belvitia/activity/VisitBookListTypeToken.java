/*
 * Captures ArrayList of VisitBookModel for Gson, so a JSON array parses into typed visit book
 * entries.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class VisitBookListTypeToken extends TypeToken<ArrayList<VisitBookModel>> {
	final ThemeComicListActivity activity;

	VisitBookListTypeToken(ThemeComicListActivity themecomiclistactivity) {
		activity = themecomiclistactivity;
	}
}
