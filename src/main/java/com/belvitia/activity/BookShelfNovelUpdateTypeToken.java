/*
 * Gson TypeToken subclass that captures List<UpdataComicBean> and holds the
 * BookShelfActivity.HistorySyncCallback passed to its constructor.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.UpdataComicBean;

import java.util.List;

class BookShelfNovelUpdateTypeToken extends 
        TypeToken<List<UpdataComicBean>> {
  final BookShelfActivity.HistorySyncCallback holder;

  BookShelfNovelUpdateTypeToken(BookShelfActivity.HistorySyncCallback holder) {
    this.holder = holder;
  }
}
