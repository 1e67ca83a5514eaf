/*
 * Gson type token for List<String>, subclassed so the String element type is available at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class WeiboMoreStringListType extends TypeToken<List<String>> {
    final WeiboMoreFunctionActivity activity;
    
    WeiboMoreStringListType(WeiboMoreFunctionActivity activity) {
        this.activity = activity;
    }
    
}
