/*
 * Gson TypeToken carrying the ArrayList<BlogListBean> type for BookBlogFragment's JSON list
 * parsing.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListToken extends TypeToken<ArrayList<BlogListBean>>{
    final BookBlogFragment fragment;

    BlogListToken(BookBlogFragment bookBlogFragment) {
        super();
       fragment = bookBlogFragment;
    }
}
