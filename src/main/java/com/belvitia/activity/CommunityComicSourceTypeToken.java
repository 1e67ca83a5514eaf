/*
 * Declares the Gson type token for ArrayList<SourceBean>, so a JSON array can be parsed into that
 * generic list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class CommunityComicSourceTypeToken extends TypeToken<ArrayList<SourceBean>>  {
	final CommunityComicActivity activity;
	
	CommunityComicSourceTypeToken(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

}
