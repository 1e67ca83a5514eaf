/*
 * Gson type token whose generic superclass carries ArrayList<RoleFunctionBean>, so JSON arrays can
 * be parsed into that list type.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleFunctionBean;

import java.util.ArrayList;

class RoleFunctionListToken extends TypeToken<ArrayList<RoleFunctionBean>>
{
  final CommentDetailActivity activity;

  RoleFunctionListToken(CommentDetailActivity activity)
  {
    this.activity = activity;
  }
}
