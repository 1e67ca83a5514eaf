/*
 * Gson type token that describes an ArrayList of BlogListBean, so that JSON arrays can be parsed
 * into that generic list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken extends TypeToken<ArrayList<BlogListBean>>
{
    BlogListTypeToken(BookHotDiscussActivity bookHotDiscussActivity)
    {
        this.activity = bookHotDiscussActivity;
    }
    final BookHotDiscussActivity activity;

}
