/*
 * Gson type token whose generic superclass carries ArrayList<BookRackDiscussBean>, so JSON arrays
 * can be parsed into that list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookRackDiscussBean;

import java.util.ArrayList;

class BookRackDiscussListToken extends TypeToken<ArrayList<BookRackDiscussBean>>
{
  final CommunityActivity activity;

  BookRackDiscussListToken(CommunityActivity activity)
  {
    this.activity = activity;
  }
}
