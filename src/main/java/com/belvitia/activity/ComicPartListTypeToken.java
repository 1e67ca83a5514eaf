/*
 * Gson type token for ArrayList<PartInfoBean>, the same list type as ComicPartListToken, so JSON
 * arrays of parts can be parsed into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.PartInfoBean;

import java.util.ArrayList;

class ComicPartListTypeToken extends TypeToken<ArrayList<PartInfoBean>>
{
  final ComicViewActivity activity;

  ComicPartListTypeToken(ComicViewActivity activity)
  {
    this.activity = activity;
  }
}
