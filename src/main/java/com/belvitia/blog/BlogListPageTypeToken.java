/*
 * Gson type token for ArrayList<BlogListBean>; it is subclassed so the generic element type is
 * kept at runtime, and it holds its BlogListFragment.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListPageTypeToken extends TypeToken<ArrayList<BlogListBean>> {

    final BlogListFragment owner;

    BlogListPageTypeToken(BlogListFragment blogListFragment) {
        this.owner=blogListFragment;
    }
}
