/*
 * Gson type token for an ArrayList of BlogListBean, so the generic element type survives erasure
 * when a list is deserialized.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken2 extends TypeToken<ArrayList<BlogListBean>> {
    final WeiboListFragment fragment;

    BlogListTypeToken2(WeiboListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
