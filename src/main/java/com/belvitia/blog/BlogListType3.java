/*
 * Gson type token describing an ArrayList of BlogListBean, so a weibo search result list can be
 * parsed generically.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListType3 extends TypeToken<ArrayList<BlogListBean>> {
    final SearchWeiboFragment owner;

    BlogListType3(SearchWeiboFragment searchWeiboFragment) {
        this.owner = searchWeiboFragment;
    }
}
