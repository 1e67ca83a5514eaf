/*
 * Gson TypeToken that captures ArrayList<BlogListBean>, so JSON can be parsed into a typed list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListType extends TypeToken<ArrayList<BlogListBean>> {
    final BlogSearchActivity activity;

    BlogListType(BlogSearchActivity activity) {
        this.activity = activity;
    }
}
