/*
 * Feeds BookShopBean entries to a list through BaseListAdapter, inflating bookshop_list_item for
 * each row. setData hands the caller's list to setList, which stores it and refreshes, and
 * initView binds nothing, so every row shows the layout as inflated.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the old book shop list, one per BookShopBean. The bean carries no fields that the shop
 * reads, so a row is the bare row layout.
 */
public class BookShopAdapter extends BaseListAdapter<BookShopBean> {

	public BookShopAdapter(Context context, int screenWidth, int screenHeight, ImageLoader imageLoader,
			DisplayImageOptions options) {
	}

	/** Shows the given entries (the caller's list). */
	public void setData(List<BookShopBean> data) {
		setList(data);
	}

	@Override
	public int getContentView() {
		return R.layout.bookshop_list_item;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
	}
}
