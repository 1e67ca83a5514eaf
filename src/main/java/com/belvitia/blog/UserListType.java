/*
 * Gson type token describing an ArrayList of SearchUserBean, so user search results can be parsed
 * generically.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SearchUserBean;

import java.util.ArrayList;

class UserListType extends TypeToken<ArrayList<SearchUserBean>> {
    final SearchUserFragment owner;

    UserListType(SearchUserFragment searchUserFragment) {
        this.owner = searchUserFragment;
    }
}
