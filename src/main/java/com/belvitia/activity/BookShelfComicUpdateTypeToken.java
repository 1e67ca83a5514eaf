/*
 * Gson TypeToken subclass that captures List<UpdataComicBean> and holds the
 * BookShelfActivity.BookInfoSyncCallback passed to its constructor.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.UpdataComicBean;

import java.util.List;

class BookShelfComicUpdateTypeToken extends 
        TypeToken<List<UpdataComicBean>> {
  final BookShelfActivity.BookInfoSyncCallback holder;

  BookShelfComicUpdateTypeToken(BookShelfActivity.BookInfoSyncCallback holder) {
    this.holder = holder;
  }
}
