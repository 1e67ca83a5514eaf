/*
 * Gson TypeToken subclass that captures ArrayList<GetproadBean>, so a JSON array can be read into
 * that generic list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.GetproadBean;

import java.util.ArrayList;

class BookRackGetproadTypeToken extends TypeToken<ArrayList<GetproadBean>> {
  final BookRackActivity activity;
  
  BookRackGetproadTypeToken(BookRackActivity activity) {
    this.activity = activity;
  }
}
