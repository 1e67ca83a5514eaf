/*
 * A second Gson type token for ArrayList<BlogListBean>; it captures the same list type as
 * BlogListToken2.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTokenAlt extends TypeToken<ArrayList<BlogListBean>> {

    final BlogTabFragment owner;

    BlogListTokenAlt(BlogTabFragment owner) {
        this.owner = owner;
    }
}
