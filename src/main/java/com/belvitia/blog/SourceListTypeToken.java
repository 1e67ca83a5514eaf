package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

// Gson type for parsing a list of sources
class SourceListTypeToken extends TypeToken<ArrayList<SourceBean>> {
    final BookPartFragment dialog;

    /**
     * Subclassing captures ArrayList<SourceBean> as the generic type that Gson reads through
     * getType().
     */
    SourceListTypeToken(BookPartFragment dialog){
        super();
        this.dialog = dialog;
    }
}
