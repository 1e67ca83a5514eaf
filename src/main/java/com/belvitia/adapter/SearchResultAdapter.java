/*
 * Lists SearchKeyWordsBean results in book_item_new rows, reusing the BookItemRecyclerViewHolder
 * kept in each row's tag. Results come through setKeywordResults or its alias setData, and hot ids
 * through setVisitBooks; both only change fields, so callers refresh the list themselves. The
 * static bind does all the row filling and is shared with the recycler version.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvitia.activity.R;
import com.belvitia.adapter.VisitBookRecyclerAdapter.BookItemRecyclerViewHolder;
import com.belvitia.bean.SearchKeyWordsBean;
import com.belvitia.bean.VisitBookModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search results, one book row each, in the same row layout as VisitBookAdapter. Books
 * whose ids came with setVisitBooks are marked hot.
 */
public class SearchResultAdapter extends BaseAdapter {
	private List<SearchKeyWordsBean> items = new ArrayList<SearchKeyWordsBean>();
	/**
	 * Ids of the visited books; a result is marked hot when its id is in here.
	 */
	private List<String> hotIds = new ArrayList<String>();
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public SearchResultAdapter(Context context, DisplayImageOptions displayOptions, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
	}

	/** Shows the given results (the caller's list, not a copy); the count is the caller's to show. */
	public void setKeywordResults(List<SearchKeyWordsBean> results, String count) {
		this.items = results;
	}

	public void setData(List<SearchKeyWordsBean> results, String total) {
		setKeywordResults(results, total);
	}

	public void setVisitBooks(List<VisitBookModel> books) {
		// Earlier ids are dropped, so only the latest visit list counts.
		hotIds.clear();
		for (VisitBookModel book : books) {
			hotIds.add(book.bigbook_id);
		}
	}

	@Override
	public int getCount() {
		// A null result list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_item_new, null);
			convertView.setTag(new BookItemRecyclerViewHolder(convertView));
		}
		bind((BookItemRecyclerViewHolder) convertView.getTag(), items.get(position), hotIds, imageLoader,
				displayOptions);
		return convertView;
	}

	/** Fills one book row; shared with SearchResultRecyclerAdapter. */
	static void bind(BookItemRecyclerViewHolder holder, SearchKeyWordsBean book, List<String> hotIds,
			ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		holder.title.setText(book.name);
		// Every @@ in the author becomes two spaces, so "A@@B" shows as "A  B"; a null author
		// clears the text.
		holder.author.setText(book.author == null ? null : book.author.replaceAll("@@", "  "));
		holder.part.setText(book.lastpartname);
		// All visibilities are set on each bind, so a recycled row never keeps another book's
		// markers.
		holder.searchEnd.setVisibility(View.GONE);
		// contains scans hotIds linearly for each row.
		holder.searchHot.setVisibility(hotIds.contains(book.id) ? View.VISIBLE : View.GONE);
		holder.tipUpdate.setVisibility(View.INVISIBLE);
		holder.topLay.setVisibility(View.GONE);
		imageLoader.displayImage(book.coverurl, holder.icon, displayOptions, null);
	}
}
