/*
 * Gives Gson the type ArrayList<SourceBean> so that a JSON array can be parsed into it.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

class SourceBeanListToken extends TypeToken<ArrayList<SourceBean>> {

	final UpdataBookActivity activity;

	SourceBeanListToken(UpdataBookActivity activity) {
		this.activity = activity;
	}

}
