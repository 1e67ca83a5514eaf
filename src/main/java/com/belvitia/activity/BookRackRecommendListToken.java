/*
 * Gson TypeToken subclass that captures ArrayList<RecommendBean>, so a JSON array can be read into
 * a list whose element type survives erasure.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

/*
 * class TypeToken<T> includes default constructor.
 */
class BookRackRecommendListToken extends TypeToken<ArrayList<RecommendBean>> {
  final BookRackActivity activity;
  
  BookRackRecommendListToken(BookRackActivity activity) {
    this.activity = activity;
  }
}
