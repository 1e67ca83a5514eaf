/*
 * Gson type token for ArrayList<VideoEpisodeBean>; it keeps the AnimeDetailActivity passed to it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VideoEpisodeBean;

import java.util.ArrayList;

class VideoEpisodeTypeToken extends TypeToken<ArrayList<VideoEpisodeBean>> {
	VideoEpisodeTypeToken(AnimeDetailActivity activity) {
		this.activity = activity;
	}
	
	final AnimeDetailActivity activity;
}
