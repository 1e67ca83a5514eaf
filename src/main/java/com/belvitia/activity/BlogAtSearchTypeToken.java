/*
 * Gson type token for ArrayList<SearchAtBean>. Creating it as a subclass keeps the generic element
 * type available at runtime for list parsing.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchAtBean;

import java.util.ArrayList;

class BlogAtSearchTypeToken extends TypeToken<ArrayList<SearchAtBean>> {
    final BlogAtListActivity activity;

    BlogAtSearchTypeToken(BlogAtListActivity blogAtListActivity) {
        this.activity = blogAtListActivity;
    }
}
