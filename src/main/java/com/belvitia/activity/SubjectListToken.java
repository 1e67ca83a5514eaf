/*
 * Gson type token for ArrayList<SubjectBean>; subclassing keeps the element type at runtime.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SubjectBean;

import java.util.ArrayList;

class SubjectListToken extends TypeToken<ArrayList<SubjectBean>> {
    final DiscussBookActivity activity;

    SubjectListToken(DiscussBookActivity ctx) {
        this.activity = ctx;
    }
}
