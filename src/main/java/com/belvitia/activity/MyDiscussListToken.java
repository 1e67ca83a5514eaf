/*
 * Gson type token whose getType() gives ArrayList<MyDiscussBean>; it holds a MyDiscussActivity
 * reference.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.MyDiscussBean;

import java.util.ArrayList;

class MyDiscussListToken extends TypeToken<ArrayList<MyDiscussBean>> {

    final MyDiscussActivity activity;

    MyDiscussListToken(MyDiscussActivity activity) {
        this.activity = activity;
    }

}
