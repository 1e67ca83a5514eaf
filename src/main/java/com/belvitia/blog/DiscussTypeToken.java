/*
 * TypeToken subclass that captures ArrayList<DiscussBookListBean> for list parsing; this class
 * only stores the DiscussFragment reference.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussTypeToken extends
			TypeToken<ArrayList<DiscussBookListBean>> {
		
		final DiscussFragment fragment;

		DiscussTypeToken(DiscussFragment fragment) {
			super();
			this.fragment = fragment;
		}
		
	}
