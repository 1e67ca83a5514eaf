/*
 * Gson type token for ArrayList<BlogListBean>; it is subclassed so the list's element type
 * survives erasure, and it holds its BlogFeedFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken3 extends TypeToken<ArrayList<BlogListBean>> {
    final BlogFeedFragment owner;

    BlogListTypeToken3(BlogFeedFragment blogFeedFragment) {
        this.owner=blogFeedFragment;
    }
}
