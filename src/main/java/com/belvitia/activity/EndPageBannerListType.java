/*
 * Subclassing TypeToken keeps ArrayList<BookShopBannerBean> as a runtime type, so Gson can read
 * the banner JSON array into that list.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.BookShopBannerBean;

import java.util.ArrayList;

/**
 * 读取轮播图相关数据的映射引用
 * */
class EndPageBannerListType extends TypeToken<ArrayList<BookShopBannerBean>> {
	final EndPageActivity activity;

	EndPageBannerListType(EndPageActivity endPageActivity) {
		this.activity = endPageActivity;
	}
}
