package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListTypeToken extends TypeToken<ArrayList<BigBookBean>> {
    final DownInfoActivity activity;

    BigBookListTypeToken(DownInfoActivity downinfoactivity) {
        super();
        activity = downinfoactivity;
    }
}
