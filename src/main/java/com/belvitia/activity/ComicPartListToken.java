/*
 * Gson type token whose generic superclass carries ArrayList<PartInfoBean>, so a JSON array can be
 * parsed into that list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class ComicPartListToken extends TypeToken<ArrayList<PartInfoBean>>
{
  final ComicViewActivity activity;

  ComicPartListToken(ComicViewActivity activity)
  {
    this.activity = activity;
  }
}
