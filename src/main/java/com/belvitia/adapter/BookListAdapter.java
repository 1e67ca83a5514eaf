/*
 * Shows a list of books, each row with a cover image, title, short intro and follower count. The
 * list arrives through setBooks, and until then the adapter reports zero rows. Rows are recycled
 * through a holder kept in the view tag, and covers load through the given ImageLoader with the
 * given display options.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.BookListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookListAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private List<BookListBean.ZhuiShuBean> books;
	private ImageLoader loader;

	public BookListAdapter(DisplayImageOptions options, ImageLoader loader) {
		this.options = options;
		this.loader = loader;
	}

	/**
	 * Keeps the given reference and notifies no observers, so the list redraws only when the
	 * caller triggers it.
	 */
	public void setBooks(List<BookListBean.ZhuiShuBean> books) {
		this.books = books;
	}

	@Override
	public int getCount() {
		return (books != null) ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (books != null) ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder = null;

		// On first use a row inflates its layout and caches its four child views in the holder. A
		// recycled row takes that holder from its tag, so findViewById is not repeated.
		if (convertView == null) {
			holder = new BookViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.comic_booklist_item, null);
			holder.cover = ((ImageView) convertView.findViewById(R.id.cover));
			holder.title = ((TextView) convertView.findViewById(R.id.bookName));
			holder.author = ((TextView) convertView.findViewById(R.id.bookAuthor));
			holder.clickCount = ((TextView) convertView.findViewById(R.id.clickCount));
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		holder.title.setText(books.get(position).title);
		// The author view shows shortIntro and the clickCount view shows latelyFollower.
		holder.author.setText(books.get(position).shortIntro);
		holder.clickCount.setText(books.get(position).latelyFollower);
		loader.displayImage(books.get(position).cover, holder.cover, options,
				null);
		return convertView;
	}

	class BookViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView author;
		public TextView clickCount;
	}
}
