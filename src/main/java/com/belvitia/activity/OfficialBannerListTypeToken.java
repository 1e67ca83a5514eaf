/*
 * Gson type token for ArrayList<BookShopBannerBean>. The generic argument survives erasure because
 * it is fixed in this subclass's superclass declaration.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class OfficialBannerListTypeToken extends TypeToken<ArrayList<BookShopBannerBean>> {
    final RingOfficialActivity activity;

    OfficialBannerListTypeToken(RingOfficialActivity officialActivity) {
        activity = officialActivity;
    }
}
