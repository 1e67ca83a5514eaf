/*
 * Supplies a waterfall grid of discussion books. Each cell gets a fixed column width and a height
 * scaled from the cover's stated width and height, then loads the first small picture and the
 * poster's avatar. Items live in a LinkedList: addBooks appends, prependBooks pushes onto the
 * front and clearBooks empties it. None of these calls notify the view.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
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

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 吧书适配器
 */
public class DiscussBookAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Reassigned in the constructor, so every adapter starts with an empty list.
	 */
	private LinkedList<DiscussBookListBean> bookList=new LinkedList<DiscussBookListBean>();
	private Context context;
	private Handler handler;
	/**
	 * Pixel width given to every cover and used as the base for its scaled height.
	 */
	private int columnWidth;

	public DiscussBookAdapter(Context context, int columnWidth,
			ImageLoader imageLoader, DisplayImageOptions imageOptions) {
		bookList=new LinkedList<DiscussBookListBean>();
		this.imageLoader = imageLoader;
		this.imageOptions = imageOptions;
		this.columnWidth = columnWidth;
		this.context = context;
	}

	@Override
	@SuppressLint("WrongViewCast") 
	public View getView(int position, View convertView, ViewGroup parent) {
		final DiscussBookListBean book = bookList.get(position);
		WaterfallViewHolder holder = null;
		// A recycled view without a tag is inflated again, so the holder read back below is never
		// missing.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.wallpaper_waterfall_item, null);
			holder = new WaterfallViewHolder();
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.hotLayout=(RelativeLayout) convertView.findViewById(R.id.layout_hot);
			holder.heartIcon = (ImageView) convertView.findViewById(R.id.heart_icon);
			holder.heartText = (TextView) convertView.findViewById(R.id.heart_text);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}

		holder = (WaterfallViewHolder) convertView.getTag();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
		lp.width = columnWidth;
		// Cover sizes arrive as text; missing, "null" or "0" values fall back to a square cover,
		// and other values must parse as integers.
		if (book.cover_width != null && book.cover_height != null && !book.cover_width.equals("null") && !book.cover_height.equals("null")) {
			if(book.cover_width.equals("0") || book.cover_height.equals("0")) {
				lp.height = scaleHeight(columnWidth,1, 1);
			}else {
				lp.height = scaleHeight(columnWidth,
					Integer.parseInt(book.cover_width), Integer.parseInt(book.cover_height));
			}
		} else {
			lp.height = scaleHeight(columnWidth,1, 1);
		}
		holder.coverImage.setLayoutParams(lp);
		// With no picurls an empty URL is passed; otherwise only the first picture's smallpicture
		// is loaded.
		loadImage(holder.coverImage, (book.picurls==null)?"":book.picurls.get(0).smallpicture);
		loadImage(holder.avatar, book.profileimageurl);
		holder.nameView.setText(book.title);
		// The hot-count area is hidden in every cell.
		holder.hotLayout.setVisibility(View.GONE);
		return convertView;
	}

	class WaterfallViewHolder {
		ImageView coverImage;
		TextView nameView;
		RelativeLayout hotLayout;
		ImageView heartIcon;
		TextView heartText;
		CircleImageView avatar;
	}
	/**
	 * Keeps the cover's aspect ratio at the column width using integer division; for example, a
	 * width of 300 and a 600x900 cover give 450.
	 */
	private int scaleHeight(int columnWidth,int cover_width, int cover_height) {
		return columnWidth * cover_height / cover_width;
	}

	private void loadImage(ImageView view, String url) {
		imageLoader.displayImage(url, view, imageOptions, null);
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return (bookList != null && bookList.size() > position) ? bookList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	public void addBooks(List<DiscussBookListBean> book) {
		bookList.addAll(book);
	}
	
	public void clearBooks(){
		bookList.clear();
	}
	
	/**
	 * Each item is pushed to the front in turn, so the batch ends up reversed ahead of the old
	 * items; for example, adding [a, b, c] to [x] gives [c, b, a, x].
	 */
	public void prependBooks(List<DiscussBookListBean> book) {
		Iterator<DiscussBookListBean> iterator = book.iterator();
		while (iterator.hasNext()) {
			DiscussBookListBean discussBookListBean = iterator.next();
			bookList.addFirst(discussBookListBean);
		}
	}

}
