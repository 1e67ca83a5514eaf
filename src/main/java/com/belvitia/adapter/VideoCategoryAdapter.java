/*
 * Grid adapter for video categories built on BaseListAdapter. Each cell is sized from the screen
 * width, shows the category name and cover, and opens that category's detail screen when tapped.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.VideoCategoryBean;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoCategoryAdapter extends BaseListAdapter<VideoCategoryBean> {

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * Read once at construction; cell sizes are not recomputed if the width changes later.
	 */
	private int screenWidth;
	/**
	 * Package-private; VideoCategoryClickListener uses it to start the detail activity.
	 */
	Context context;

	public VideoCategoryAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions displayOptions) {
		this.context=context;
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
		screenWidth=DeviceUtils.getScreenWidth(context);
	}

	@Override
	public void setLayoutParams(View view) {
		// Keeps a 126:168 ratio of the screen width and adds 25dp to the height. On a 1080-wide
		// screen the width is 1080 * 126 / 480 = 283, and the height is 1080 * 168 / 480 = 378
		// plus 25dp.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth*126/480, screenWidth*168/480+DensityUtils.dpToPx(context,25.0f));
		view.setLayoutParams(params);
	}

	@Override
	public int getContentView() {
		return R.layout.listview_item_video_collection_empty;
	}

	@Override
	public void initView(View vertialView, int position, ViewGroup parent) {
		VideoCategoryBean category=getItem(position);

		TextView txtName = getView(vertialView, R.id.main_recommend_text);
		ImageView imageCover = getView(vertialView, R.id.main_recommend_image);

		txtName.setText(category.name);
		//添加图片加载加入try catch捕捉oom错误，防止程序崩溃。
		try {
			imageLoader.displayImage(category.coverurl,imageCover, displayOptions, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Rebinding sets a fresh listener, so a recycled cell opens the category it now shows.
		vertialView.setOnClickListener(new VideoCategoryClickListener(this,category));
	}
}
