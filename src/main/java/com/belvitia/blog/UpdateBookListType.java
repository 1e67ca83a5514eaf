/*
 * Gson type token that captures the full generic type ArrayList<UpdateBookBean>, so the fragment
 * can parse the book-list JSON array into typed beans.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.UpdateBookBean;

import java.util.ArrayList;

class UpdateBookListType extends TypeToken<ArrayList<UpdateBookBean>> {
	final BookShopFragment5 fragment;

	UpdateBookListType(BookShopFragment5 fragment) {
		super();
		this.fragment = fragment;
	}
}
