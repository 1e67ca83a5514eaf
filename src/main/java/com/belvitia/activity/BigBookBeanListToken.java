/*
 * Captures the generic type ArrayList<BigBookBean> so that Gson can turn a JSON array into that
 * list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookBeanListToken extends TypeToken<ArrayList<BigBookBean>>
{

    final UpdataBookActivity activity;

    BigBookBeanListToken(UpdataBookActivity updataBookActivity)
    {
        this.activity = updataBookActivity;
    }
}
