/*
 * Gson TypeToken subclass that captures List<UpdataComicBean> and holds the
 * BookShelfActivity2.BookInfoUpdateCallback given to its constructor.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.UpdataComicBean;

import java.util.List;

class BookShelf2ComicUpdateTypeToken extends TypeToken<List<UpdataComicBean>> {
  final BookShelfActivity2.BookInfoUpdateCallback holder;

  BookShelf2ComicUpdateTypeToken(BookShelfActivity2.BookInfoUpdateCallback holder) {
    this.holder = holder;
  }
}
