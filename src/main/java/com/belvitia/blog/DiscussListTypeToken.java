/*
 * Gson TypeToken subclass capturing ArrayList<DiscussBookListBean> so parseDiscussList can
 * deserialize the discussion info array.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

@SuppressWarnings("serial")
class DiscussListTypeToken extends TypeToken<ArrayList<DiscussBookListBean>> {

	final DiscussListFragment fragment;

	DiscussListTypeToken(DiscussListFragment outterClass) {
		fragment = outterClass;
	}
}
