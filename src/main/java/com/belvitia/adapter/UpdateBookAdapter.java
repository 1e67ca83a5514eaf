/*
 * Backs a list of updated books. Beans are added with appendBooks or prependBooks, and getView
 * binds each one to a recycled row. Each row shows a cover sized from the book's own aspect ratio,
 * the book name, the latest part name, and a tip that appears only when progresstype is "0". Cover
 * loading catches and prints an OutOfMemoryError.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.UpdateBookBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class UpdateBookAdapter extends BaseAdapter {

	private LinkedList<UpdateBookBean> books = new LinkedList<UpdateBookBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Cover width applied to every row; each row's height follows from that book's cover
	 * dimensions.
	 */
	private int itemWidth;

	public UpdateBookAdapter(Context context, int width, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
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
		// Returns null for an index at or past the end.
		return books != null && books.size() > position ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UpdateBookBean book = books.get(position);

		// A holder is created only for a fresh row; the tag read below serves both fresh and
		// recycled rows.
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(parent.getContext());
			convertView = factory.inflate(R.layout.infos_list, null);
			UpdateBookViewHolder holder = new UpdateBookViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.name = (TextView) convertView.findViewById(R.id.book_name);
			holder.partName = (TextView) convertView.findViewById(R.id.book_partname);
			holder.updateTip = (TipTextView) convertView.findViewById(R.id.text_update);
			convertView.setTag(holder);
		}

		UpdateBookViewHolder holder = (UpdateBookViewHolder) convertView.getTag();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
		params.width = itemWidth;
		// The dimensions arrive as strings. A null, the text "null" or "0" on either side falls
		// back to a square cover; any other non-numeric value makes parseInt throw.
		if (book.cover_width != null && book.cover_height != null && !book.cover_width.equals("null") && !book.cover_height.equals("null")) {
			if (!book.cover_width.equals("0") && !book.cover_height.equals("0")) {
				params.height = computeScaledHeight(itemWidth, Integer.parseInt(book.cover_width), Integer.parseInt(book.cover_height));
			} else {
				params.height = computeScaledHeight(itemWidth, 1, 1);
			}
		} else {
			params.height = computeScaledHeight(itemWidth, 1, 1);
		}

		holder.cover.setLayoutParams(params);
		loadCover(holder.cover, book.coverurl);

		// For progresstype "0" the tip shows a fixed label; any other value hides it with GONE, so
		// a recycled row does not keep the tip.
		if (CommonUtils.isEqual(book.progresstype, "0")) {
			holder.updateTip.setVisibility(View.VISIBLE);
			holder.updateTip.setText("完结");
		} else {
			holder.updateTip.setVisibility(View.GONE);
		}

		holder.name.setText(book.bigbook_name);
		holder.partName.setText(book.lastpartname);

		return convertView;
	}

	/**
	 * Scales in integer arithmetic by height over width, e.g. width 300 with a 600 x 800 cover
	 * gives 300 * 800 / 600 = 400.
	 */
	private int computeScaledHeight(int scaledWidth, int bitmapWidth, int bitmapHeight) {
		return scaledWidth * bitmapHeight / bitmapWidth;
	}

	private void loadCover(ImageView imageView, String imageUrl) {
		try {
			imageLoader.displayImage(imageUrl, imageView, displayOptions, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void appendBooks(List<UpdateBookBean> list) {
		books.addAll(list);
	}

	/**
	 * Items are inserted at the head one by one, so the given list lands in reverse order in front
	 * of the existing entries.
	 */
	public void prependBooks(List<UpdateBookBean> list) {
		for (UpdateBookBean bean : list) {
			books.addFirst(bean);
		}
	}

	class UpdateBookViewHolder {
		ImageView cover;
		TextView name;
		TextView partName;
		TipTextView updateTip;
	}
}
