/*
 * Gson type token for ArrayList<DiscussBookListBean>, passed to JsonUtils.fromJson to parse one
 * page of the discussion list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

/**
 * 讨论列表的类型
 * 
 */
class DiscussListTypeToken3 extends TypeToken<ArrayList<DiscussBookListBean>> {
    final RecommendFragment5 fragment;
    
    DiscussListTypeToken3(RecommendFragment5 fragment) {
        this.fragment = fragment;
    }
}
