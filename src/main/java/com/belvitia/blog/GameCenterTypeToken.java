/*
 * Subclassing TypeToken keeps ArrayList<GameCenterListBean> at runtime, so Gson can parse the
 * game-center reply into beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GameCenterListBean;

import java.util.ArrayList;

class GameCenterTypeToken extends TypeToken<ArrayList<GameCenterListBean>> {
    final BookShopFragment3 fragment;

    GameCenterTypeToken(BookShopFragment3 fragment) {
		this.fragment = fragment;
	}
}
