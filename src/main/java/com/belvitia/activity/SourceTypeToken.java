/*
 * Gson type token for ArrayList<SourceBean>; AddToBookrackTask uses it to parse comicssource.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceTypeToken extends TypeToken<ArrayList<SourceBean>> {
	SourceTypeToken(AddToBookrackTask task) {
		this.task = task;
	}
	
	final AddToBookrackTask task;
}
