/*
 * Subclassing TypeToken captures the generic type ArrayList<NovelCharpterBean> so Gson can
 * deserialize a chapter list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.NovelCharpterBean;

import java.util.ArrayList;

class ChapterListTypeToken
  extends TypeToken<ArrayList<NovelCharpterBean>>
{
  final NovelDownInfoActivity activity;
  
  ChapterListTypeToken(NovelDownInfoActivity activity)
  {
    this.activity = activity;
  }
}
