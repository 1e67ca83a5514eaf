package com.belvitia.adapter;

import android.view.View;

import com.belvitia.adapter.VisitBookRecyclerAdapter.BookItemRecyclerViewHolder;
import com.belvitia.bean.SearchKeyWordsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadelia.hfrecyleviewlib.c_2;
import com.quadelia.hfrecyleviewlib.k;

import java.util.ArrayList;

/**
 * Keyword search results for a RecyclerView, with the rows of SearchResultAdapter. It is built like
 * VisitBookRecyclerAdapter, but search rows carry no rank, so showRank is not used.
 */
public class SearchResultRecyclerAdapter extends k {

	private DisplayImageOptions displayOptions;

	public SearchResultRecyclerAdapter(int layoutResId, DisplayImageOptions displayOptions, boolean showRank) {
		super(layoutResId);
		this.displayOptions = displayOptions;
	}

	@Override
	public c_2 g(View view) {
		return new BookItemRecyclerViewHolder(view);
	}

	@Override
	public void a(c_2 holder, Object obj, int position) {
		SearchResultAdapter.bind((BookItemRecyclerViewHolder) holder, (SearchKeyWordsBean) obj,
				new ArrayList<String>(), ImageLoader.getInstance(), displayOptions);
	}
}
