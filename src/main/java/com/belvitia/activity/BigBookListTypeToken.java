/*
 * Gson type token that captures ArrayList of BigBookBean, so parsing can build a typed list
 * despite erasure.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListTypeToken extends TypeToken<ArrayList<BigBookBean>> {
	final BaseActivity activity;

	BigBookListTypeToken(BaseActivity baseActivity) {
		activity = baseActivity;
	}
}
