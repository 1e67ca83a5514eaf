/*
 * Gson TypeToken carrying ArrayList<SourceBean>, which AddShelfTask uses to parse the comicssource
 * array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListToken extends TypeToken<ArrayList<SourceBean>>{
    final AddShelfTask task;

    SourceListToken(AddShelfTask addShelfTask) {
        super();
        task = addShelfTask;
    }
}
