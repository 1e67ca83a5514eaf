/*
 * Declares the Gson type token for ArrayList<BigBookBean>, so a JSON array can be parsed into that
 * generic list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class CommunityComicBigBookTypeToken extends TypeToken<ArrayList<BigBookBean>> {
	final CommunityComicActivity activity;
	
	CommunityComicBigBookTypeToken(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

}
