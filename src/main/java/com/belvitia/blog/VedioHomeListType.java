/*
 * Gson TypeToken capturing ArrayList<VedioHomeListBean>, so a JSON array can be read into that
 * generic list.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.VedioHomeListBean;

import java.util.ArrayList;

class VedioHomeListType extends TypeToken<ArrayList<VedioHomeListBean>> {
	final BookShopFragment fragment;

	VedioHomeListType(BookShopFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
