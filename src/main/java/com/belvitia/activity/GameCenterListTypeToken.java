/*
 * Gson TypeToken subclass that keeps the generic type ArrayList<GameCenterListBean> at runtime, so
 * Gson can build a typed list of game-center beans from JSON.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GameCenterListBean;

import java.util.ArrayList;

class GameCenterListTypeToken extends TypeToken<ArrayList<GameCenterListBean>> {
    final DownloadListActivity activity;

    GameCenterListTypeToken(DownloadListActivity downloadlistactivity) {
        super();
        activity = downloadlistactivity;
    }
}
