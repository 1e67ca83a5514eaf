/*
 * Adapts search results to the header/footer RecyclerView adapter: every new row is wrapped in a
 * BookItemRecyclerViewHolder, and each bind hands the item to SearchResultAdapter.bind, so both
 * adapters fill rows the same way.
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.adapter.VisitBookRecyclerAdapter.BookItemRecyclerViewHolder;
import com.belvitia.bean.SearchKeyWordsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;

import java.util.ArrayList;

/**
 * Keyword search results for a RecyclerView, with the rows of SearchResultAdapter. It is built like
 * VisitBookRecyclerAdapter, but search rows carry no rank, so showRank is not used.
 */
public class SearchResultRecyclerAdapter extends HeaderFooterAdapter {

	private DisplayImageOptions displayOptions;

	public SearchResultRecyclerAdapter(int layoutResId, DisplayImageOptions displayOptions, boolean showRank) {
		super(layoutResId);
		this.displayOptions = displayOptions;
	}

	@Override
	public RecyclerViewHolder buildHolder(View view) {
		return new BookItemRecyclerViewHolder(view);
	}

	@Override
	public void bindDataToHolder(RecyclerViewHolder holder, Object obj, int position) {
		// An empty id list is passed, so no row here is ever marked hot; images load through the
		// shared ImageLoader, and obj must be a SearchKeyWordsBean for the cast.
		SearchResultAdapter.bind((BookItemRecyclerViewHolder) holder, (SearchKeyWordsBean) obj,
				new ArrayList<String>(), ImageLoader.getInstance(), displayOptions);
	}
}
