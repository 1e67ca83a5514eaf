/*
 * Backs a grid of book lists. A linked list of beans is filled by appendBooks or prependBooks, and
 * getView binds each entry to a recycled cell with a square cover, the name and a collect count.
 * Each cell's container gets a BooklistClickListener carrying the bean and its position. clear,
 * appendBooks and prependBooks do not call notifyDataSetChanged, so callers must do that
 * themselves.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.TabBooklistBean;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class TabBooklistAdapter extends BaseAdapter {

	private LinkedList<TabBooklistBean> books = new LinkedList<TabBooklistBean>();
	/**
	 * Package-private; BooklistClickListener reads it to start activities and load strings.
	 */
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Cover width applied to every cell; the cover height is derived from it.
	 */
	private int itemWidth;

	public void clear() {
		books.clear();
	}

	public TabBooklistAdapter(Context context, int width, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.itemWidth = width;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an index at or past the end instead of throwing.
		return books != null && books.size() > position ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TabBooklistBean book = books.get(position);
		TabBooklistViewHolder holder = null;

		if (convertView == null) {
			holder = new TabBooklistViewHolder();
			LayoutInflater factory = LayoutInflater.from(parent.getContext());
			convertView = factory.inflate(R.layout.gridview_huodong_item, null);
			holder.container=(RelativeLayout)convertView.findViewById(R.id.book_detail_rl);
			holder.cover = (RoundedImageView) convertView.findViewById(R.id.imageview);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.starIcon=(ImageView)convertView.findViewById(R.id.star_image);
			holder.collectCount=(TextView)convertView.findViewById(R.id.collect_count);
			convertView.setTag(holder);
		} else {
			holder = (TabBooklistViewHolder) convertView.getTag();
		}

		holder.name.setText(book.name);
		// A missing count hides the star and blanks the text, so a recycled cell shows nothing
		// stale; a non-numeric count makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(book.collectcount)) {
			holder.starIcon.setVisibility(View.VISIBLE);
			int countInate=Integer.parseInt(book.collectcount);
			// Counts above 9999 use the have_collect_count_wan suffix: for 12345, integer division
			// gives 12345 / 1000 = 12, and 12 / 10.00 prints as 1.2 before the suffix.
			if(countInate>9999){
				holder.collectCount.setText(Math.round(countInate/1000)/10.00+context.getString(R.string.have_collect_count_wan));
			}else{
				holder.collectCount.setText(countInate+context.getString(R.string.have_collect_count));
			}
		}else{
			holder.starIcon.setVisibility(View.INVISIBLE);
			holder.collectCount.setText("");
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
		params.width = itemWidth;
		// At a 1:1 ratio the height is the width plus 16, so a 200-wide cover is 216 high.
		params.height = (int) scaleByRatio(itemWidth + 16, 1, 1);
		holder.cover.setLayoutParams(params);

		imageLoader.displayImage(book.coverurl, holder.cover, displayOptions, null);

		// A new listener is attached on each bind, so a recycled cell opens the bean it now shows.
		holder.container.setOnClickListener(new BooklistClickListener(this, book, position));
		return convertView;
	}

	private double scaleByRatio(int width, double ratioWidth, double ratioHeight) {
		return width * ratioHeight / ratioWidth;
	}

	public void appendBooks(List<TabBooklistBean> list) {
		books.addAll(list);
	}

	/**
	 * Each item is put at the head in turn, so [a, b, c] ends up as c, b, a in front of the old
	 * entries.
	 */
	public void prependBooks(List<TabBooklistBean> list) {
		for (TabBooklistBean bean : list) {
			books.addFirst(bean);
		}
	}

	class TabBooklistViewHolder {
		public RelativeLayout container;
		public RoundedImageView cover;
		public TextView name;
		public ImageView starIcon;
		public TextView collectCount;
	}
}
