/*
 * Reads ad banners from a JSON response and hands them to the activity. Only a response whose code
 * field is "200" is parsed. The adlistjson string inside info is read by Gson into
 * BookShopBannerBean objects, and a non-empty result goes to showBanner. Any exception is printed
 * and showBanner is not called.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.List;

class AdBannerParser extends TypeToken<List<BookShopBannerBean>> {
    final ComicLandscapeViewActivity activity;

    AdBannerParser(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    private void parseAdList(String response) {
        try {
            String code = CommonUtils.getJsonValue(response, "code");
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonValue(response, "info");
                String adlistjson = CommonUtils.getJsonValue(info, "adlistjson");
                // An empty or missing adlistjson ends parsing here, so the activity receives
                // nothing.
                if (!TextUtils.isEmpty(adlistjson)) {
                    // The type token keeps the list's element type past erasure, so Gson builds
                    // BookShopBannerBean objects instead of generic maps.
                    Type type = new BannerListTypeToken(this).getType();
                    List<BookShopBannerBean> banners = (List) new Gson().fromJson(adlistjson, type);
                    if (banners != null && !banners.isEmpty()) {
                        this.activity.showBanner(banners);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
