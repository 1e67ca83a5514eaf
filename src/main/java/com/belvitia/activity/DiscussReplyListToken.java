/*
 * Gson type token whose generic superclass carries ArrayList<DiscussReplyBean>, so JSON reply
 * arrays can be parsed into that list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussReplyBean;

import java.util.ArrayList;

class DiscussReplyListToken extends TypeToken<ArrayList<DiscussReplyBean>>
{
  final CommentDetailActivity activity;

  DiscussReplyListToken(CommentDetailActivity activity)
  {
    this.activity = activity;
  }
}
