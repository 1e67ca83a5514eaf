/*
 * Gson TypeToken subclass that captures ArrayList<BookShopBean> for reading a JSON array into that
 * list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBean;

import java.util.ArrayList;

class BookShopBookTypeToken extends TypeToken<ArrayList<BookShopBean>> {
  final BookShopActivity activity;
  
  BookShopBookTypeToken(BookShopActivity activity) {
    this.activity = activity;
  }
}
