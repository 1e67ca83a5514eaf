/*
 * Gson type token capturing ArrayList<BlogListBean> so a JSON array can be parsed into that list;
 * owner is only stored.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListType extends TypeToken<ArrayList<BlogListBean>> {
    final SearchAllFragment owner;

    BlogListType(SearchAllFragment owner) {
        this.owner = owner;
    }
}
