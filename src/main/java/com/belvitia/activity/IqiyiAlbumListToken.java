/*
 * Supplies the type ArrayList<IqiyiAlbumBean> to Gson so that a JSON array can be parsed into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.IqiyiAlbumBean;

import java.util.ArrayList;

class IqiyiAlbumListToken extends TypeToken<ArrayList<IqiyiAlbumBean>> {

    final VideoListActivity activity;

    IqiyiAlbumListToken(VideoListActivity activity) {
        this.activity = activity;
    }

}
