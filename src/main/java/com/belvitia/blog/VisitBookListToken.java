/*
 * Gson type token for ArrayList<VisitBookModel>, used by ComicFilterFragment to parse the
 * comicsList array; it holds that fragment as owner.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VisitBookModel;

import java.util.ArrayList;

class VisitBookListToken extends TypeToken<ArrayList<VisitBookModel>> {
    final ComicFilterFragment owner;

    VisitBookListToken(ComicFilterFragment owner) {
        super();
        this.owner = owner;
    }
}
