/*
 * Gson type token for ArrayList<RecommendBean>, used to parse the topBigBooks array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RecommendBean;

import java.util.ArrayList;

class RecommendTypeToken
  extends TypeToken<ArrayList<RecommendBean>>
{
  final DownloadShelfFragment fragment;

  RecommendTypeToken(DownloadShelfFragment fragment)
  {
    this.fragment = fragment;
  }
}
