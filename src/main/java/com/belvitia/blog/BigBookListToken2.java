/*
 * Gson type token that carries the full generic type ArrayList<BigBookBean>, so CollectionAddTask
 * can parse the comic detail list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListToken2 extends TypeToken<ArrayList<BigBookBean>> {

    final CollectionAddTask task;

    BigBookListToken2(CollectionAddTask task) {
        super();
        this.task = task;
    }
}
