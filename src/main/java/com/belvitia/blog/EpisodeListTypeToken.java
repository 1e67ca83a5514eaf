/*
 * Subclassing TypeToken lets Gson read the full generic type ArrayList<VideoEpisodeBean> through
 * getType(), which VideoPartFragment.handleResponse passes to JsonUtils.fromJson.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VideoEpisodeBean;

import java.util.ArrayList;

class EpisodeListTypeToken extends TypeToken<ArrayList<VideoEpisodeBean>>{
    final VideoPartFragment fragment;
    
    EpisodeListTypeToken(VideoPartFragment fragment1){
        super();
        fragment = fragment1;
    }
}
