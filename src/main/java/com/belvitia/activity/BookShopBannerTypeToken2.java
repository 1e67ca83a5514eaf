/*
 * Gson TypeToken subclass that captures ArrayList<BookShopBannerBean>, so a JSON array can be read
 * into a list whose element type survives erasure.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/*
 * class TypeToken<T> includes default constructor.
 */
class BookShopBannerTypeToken2 extends TypeToken<ArrayList<BookShopBannerBean>> {
  final BookShopActivity activity;

  BookShopBannerTypeToken2(BookShopActivity activity) {
    this.activity = activity;
  }
}
