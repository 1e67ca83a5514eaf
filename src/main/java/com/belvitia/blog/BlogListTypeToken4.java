/*
 * Subclassing TypeToken fixes ArrayList<BlogListBean> as the generic supertype, so Gson can read
 * the full list type at runtime when parsing.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BlogListBean;

import java.util.ArrayList;

class BlogListTypeToken4 extends TypeToken<ArrayList<BlogListBean>> {
    private final TalentDiscussFragment talentDiscussFragment;

    BlogListTypeToken4(TalentDiscussFragment talentDiscussFragment) {
        this.talentDiscussFragment = talentDiscussFragment;
    }
}
