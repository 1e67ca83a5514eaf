package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

// Gson type for parsing a list of blog entries
class BlogListTypeTokenAlt extends TypeToken<ArrayList<BlogListBean>>{
    final BookBlogFragment2 owner;

    /**
     * Subclassing captures ArrayList<BlogListBean> as the generic type that Gson reads through
     * getType().
     */
    BlogListTypeTokenAlt(BookBlogFragment2 owner){
        super();
        this.owner = owner;
    }
}
