/*
 * Gson TypeToken subclass that keeps the generic type ArrayList<GameCenterListBean>, which erasure
 * would otherwise lose, so that list JSON deserializes into typed beans.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GameCenterListBean;

import java.util.ArrayList;

class GameCenterListRefreshTypeToken extends TypeToken<ArrayList<GameCenterListBean>> {
    final DownloadListActivity activity;

    GameCenterListRefreshTypeToken(DownloadListActivity downloadlistactivity) {
        super();
        activity = downloadlistactivity;
    }
}
