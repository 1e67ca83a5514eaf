package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListType extends TypeToken<ArrayList<BigBookBean>> {
    final CommunityComicFragment this$0;

    BigBookListType(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }
}
