/*
 * Gson TypeToken carrying ArrayList<BigBookBean>, which AddShelfTask uses to parse the
 * comicsdetail array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListToken extends TypeToken<ArrayList<BigBookBean>>{
    final AddShelfTask task;

    BigBookListToken(AddShelfTask addShelfTask) {
        super();
        task = addShelfTask;
    }
}
