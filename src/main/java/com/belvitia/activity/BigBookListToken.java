/*
 * Carries the type ArrayList<BigBook_BookBean> so that Gson can deserialize a JSON array into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBook_BookBean;

import java.util.ArrayList;

class BigBookListToken extends TypeToken<ArrayList<BigBook_BookBean>> {

	final UpdataBookActivity activity;

	BigBookListToken(UpdataBookActivity activity) {
		this.activity = activity;
	}

}
