/*
 * Gson type token that carries ArrayList<SourceBean>, so CollectionAddTask can parse the comic
 * source list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListToken2 extends TypeToken<ArrayList<SourceBean>> {

    final CollectionAddTask task;

    SourceListToken2(CollectionAddTask task) {
        super();
        this.task = task;
    }
}
