/*
 * Carries ArrayList<VideoCategoryBean> as a generic type Gson can read;
 * VideoHistoryFragment.parseRecommendations uses its getType() to decode the recommendation list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VideoCategoryBean;

import java.util.ArrayList;

 class VideoCategoryTypeToken extends TypeToken<ArrayList<VideoCategoryBean>>{
	
	final VideoHistoryFragment fragment;

	VideoCategoryTypeToken(VideoHistoryFragment fragment) {
		super();
		this.fragment = fragment;
	} 
  
}
