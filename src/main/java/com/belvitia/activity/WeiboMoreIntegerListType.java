/*
 * Gson type token that keeps the Integer element type of ArrayList<Integer> at runtime for
 * parsing.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class WeiboMoreIntegerListType extends TypeToken<ArrayList<Integer>> {
    final WeiboMoreFunctionActivity activity;
    
    WeiboMoreIntegerListType(WeiboMoreFunctionActivity activity) {
        this.activity = activity;
    }
    
}
