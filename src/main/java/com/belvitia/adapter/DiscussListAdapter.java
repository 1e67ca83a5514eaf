/*
 * Binds each DiscussBookListBean to a wallpaper_waterfall_item cell: a cover sized to the column
 * width, the avatar, the title and the praise heart. A ViewHolder kept in the tag saves the child
 * lookups for recycled cells, and images load through the ImageLoader and options given at
 * construction. The handler may be set at any time; taps made before it is set do nothing.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Waterfall of discussion posts with their praise count. The rows are the caller's own list, so
 * changes the caller makes to it show after notifyDataSetChanged. A tap on the praise area sends
 * the handler a message with the post as obj and its index as arg1.
 */
public class DiscussListAdapter extends BaseAdapter {
	private Context context;
	private int columnWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Held by reference, so addItems and clearItems change the caller's list as well.
	 */
	private List<DiscussBookListBean> items;
	private Handler handler;

	public DiscussListAdapter(Context context, int columnWidth, ImageLoader imageLoader,
			DisplayImageOptions imageOptions, List<DiscussBookListBean> items) {
		this.context = context;
		this.columnWidth = columnWidth;
		this.imageLoader = imageLoader;
		this.imageOptions = imageOptions;
		this.items = items;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Appends to the caller's list; callers refresh with notifyDataSetChanged. */
	public void addItems(List<DiscussBookListBean> list) {
		items.addAll(list);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscussBookListBean book = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallpaper_waterfall_item, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name);
			holder.hotLayout = (RelativeLayout) convertView.findViewById(R.id.layout_hot);
			holder.heartIcon = (ImageView) convertView.findViewById(R.id.heart_icon);
			holder.heartText = (TextView) convertView.findViewById(R.id.heart_text);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover keeps the picture's aspect ratio; a missing or zero side gives a square.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
		lp.width = columnWidth;
		int w = 1;
		int h = 1;
		// The literal string "null" counts as a missing size, and "0" is excluded because it would
		// divide by zero below.
		if (book.cover_width != null && book.cover_height != null && !book.cover_width.equals("null")
				&& !book.cover_height.equals("null") && !book.cover_width.equals("0")
				&& !book.cover_height.equals("0")) {
			w = Integer.parseInt(book.cover_width);
			h = Integer.parseInt(book.cover_height);
		}
		// Example: columnWidth 300 with a 400 by 600 cover gives 300 * 600 / 400 = 450; integer
		// division drops any fraction.
		lp.height = columnWidth * h / w;
		holder.coverImage.setLayoutParams(lp);
		// The first picture's small version is the cover; with no pictures an empty URI is passed,
		// so the loader shows whatever its options set for that case.
		String cover = (book.picurls == null || book.picurls.isEmpty()) ? "" : book.picurls.get(0).smallpicture;
		imageLoader.displayImage(cover, holder.coverImage, imageOptions, null);
		imageLoader.displayImage(book.profileimageurl, holder.avatar, imageOptions, null);
		holder.nameView.setText(book.title);
		// Visibility and heart are set on every bind because the cell may be recycled from another
		// post.
		holder.hotLayout.setVisibility(View.VISIBLE);
		holder.heartIcon.setBackgroundResource("1".equals(book.ispraised) ? R.drawable.heart_pressed_2
				: R.drawable.heart_normal_2);
		holder.heartText.setText(book.praisenum);
		// A new listener replaces the old one on each bind, so a recycled cell reports its current
		// post and position.
		holder.hotLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					// The message's what and arg2 are both 0.
					Message.obtain(handler, 0, position, 0, book).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the six child views of a cell; it is stored as the cell's tag when the cell is
	 * inflated.
	 */
	class ViewHolder {
		ImageView coverImage;
		TextView nameView;
		RelativeLayout hotLayout;
		ImageView heartIcon;
		TextView heartText;
		CircleImageView avatar;
	}
}
