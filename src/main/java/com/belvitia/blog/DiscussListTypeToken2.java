/*
 * Gson type token whose getType() gives ArrayList<DiscussBookListBean>, the type the fragment uses
 * to parse each page of discussions.
 */
package com.belvitia.blog;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.DiscussBookListBean;

import java.util.ArrayList;

class DiscussListTypeToken2 extends TypeToken<ArrayList<DiscussBookListBean>> {

			private final RecommendFragment3 f3;

			DiscussListTypeToken2(RecommendFragment3 f3) {
				super();
				this.f3 = f3;
			}}
