/*
 * Gson type token for ArrayList<BigBookBean>; AddToBookrackTask passes it to JsonUtils.fromJson to
 * parse comicsdetail.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BigBookBean;

import java.util.ArrayList;

class BigBookListTypeToken4 extends TypeToken<ArrayList<BigBookBean>> {
	BigBookListTypeToken4(AddToBookrackTask task) {
		this.task = task;
	}
	
	final AddToBookrackTask task;
}
