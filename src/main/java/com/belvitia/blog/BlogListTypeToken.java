package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

// Gson type for parsing a list of blog entries
class BlogListTypeToken extends TypeToken<ArrayList<BlogListBean>>{
    final BookBlogFragment2 owner;

    /**
     * Subclassing captures ArrayList<BlogListBean> as the generic type that Gson reads through
     * getType().
     */
    BlogListTypeToken(BookBlogFragment2 owner){
        super();
        this.owner = owner;
    }
}
