/*
 * Declares the Gson type token for ArrayList<VideoEpisodeBean>, so a JSON array can be parsed into
 * that generic list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VideoEpisodeBean;

import java.util.ArrayList;

class AnimeDetailEpisodeTypeToken extends
		TypeToken<ArrayList<VideoEpisodeBean>> {
	final AnimeDetailActivity activity;
	
	AnimeDetailEpisodeTypeToken(
			AnimeDetailActivity activity) {
		this.activity = activity;
	}

}
