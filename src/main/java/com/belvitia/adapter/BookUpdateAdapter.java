/*
 * Shows a grid of book cells, each with a cover image and a book name. Books live in a list the
 * adapter owns: setBooks replaces its contents, addBooks appends to it, and getView reads it by
 * position. Each new cell is inflated and sized once, and its child views are cached in a
 * ViewHolder tag for reuse. Covers load through the image loader and display options passed to the
 * constructor.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.UpdateBookBean;
import com.belvitia.utils.DensityUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateAdapter extends BaseAdapter {
	private List<UpdateBookBean> books = new ArrayList<UpdateBookBean>();
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	private int screenWidth;

	/**
	 * Copies the given elements into the adapter's own list. Neither this nor addBooks refreshes
	 * the grid; changes appear only after notifyDataSetChanged.
	 */
	public void setBooks(List<UpdateBookBean> books) {
		this.books.clear();
		this.books.addAll(books);
	}

	public void addBooks(List<UpdateBookBean> books) {
		this.books.addAll(books);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<UpdateBookBean> getBooks() {
		return books;
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UpdateBookBean book = books.get(position);

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bookupdate_gridview_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.bookrack_gridview_img);
			holder.title = (TextView) convertView.findViewById(R.id.book_name);
			holder.updateText = (TipTextView) convertView.findViewById(R.id.text_update);

			// Integer pixel math. For example, with screenWidth 480 and 20dp = 40px: width =
			// (480-40-36)/2 = 202, and height = 404*186/404+40 = 226.
			int width = (screenWidth - DensityUtils.dpToPx(context, 20.0F) - screenWidth * 36 / 480) / 2;
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, (screenWidth - screenWidth * 76 / 480) * 186 / 404 + DensityUtils.dpToPx(context, 20.0F)));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on every call, because a recycled cell may still show another book.
		loadCover(holder.cover, book.coverurl);
		holder.title.setText(book.bigbook_name);
		return convertView;

	}

	public BookUpdateAdapter(Context context, int screenWidth, int screenHeight, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		super();
		this.screenWidth = screenWidth;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	class ViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView updateText;
	}

	private void loadCover(ImageView view, String url) {
		imageLoader.displayImage(url, view, displayOptions, null);
	}
}
