/*
 * Gson TypeToken for ArrayList<BookShopBannerBean>, used to parse JSON banner lists for the search
 * results screen, keeping the given activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

class ResultSearchBannerToken extends TypeToken<ArrayList<BookShopBannerBean>> {

    final ResultSearchActivity activity;

    ResultSearchBannerToken(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }
}
