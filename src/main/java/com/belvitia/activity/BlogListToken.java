/*
 * Gson type token whose generic superclass carries ArrayList<BlogListBean>, so a JSON array can be
 * parsed into that list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListToken extends TypeToken<ArrayList<BlogListBean>>
{
  final CommunityBlogActivity activity;

  BlogListToken(CommunityBlogActivity activity)
  {
    this.activity = activity;
  }
}
