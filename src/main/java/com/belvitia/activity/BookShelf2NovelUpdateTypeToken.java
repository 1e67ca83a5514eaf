/*
 * Gson TypeToken subclass that captures List<UpdataComicBean> and holds the
 * BookShelfActivity2.HistoryUpdateCallback given to its constructor.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.UpdataComicBean;

import java.util.List;

class BookShelf2NovelUpdateTypeToken extends TypeToken<List<UpdataComicBean>> {
  final BookShelfActivity2.HistoryUpdateCallback holder;

  BookShelf2NovelUpdateTypeToken(BookShelfActivity2.HistoryUpdateCallback holder) {
    this.holder = holder;
  }
}
