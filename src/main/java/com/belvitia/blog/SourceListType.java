package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceListType extends TypeToken<ArrayList<SourceBean>> {
    final CommunityComicFragment this$0;

    SourceListType(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }
}
