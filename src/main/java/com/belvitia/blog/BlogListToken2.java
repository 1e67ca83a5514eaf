/*
 * Gson type token for ArrayList<BlogListBean>, letting JSON be parsed into that generic list
 * despite erasure.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListToken2 extends TypeToken<ArrayList<BlogListBean>> {

    final BlogTabFragment owner;

    BlogListToken2(BlogTabFragment owner) {
        this.owner = owner;
    }
}
