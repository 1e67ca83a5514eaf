/*
 * Fills a grid of personalised recommendations with a cover image and book name per cell. The list
 * is handed in at construction and read directly by getCount and getView. Cell size is set once
 * when a cell is inflated, from the screen width, with a separate size and text size for one
 * tablet model. Recycled cells keep their holder in the view tag.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个性化推荐
 */
public class RecommendAdapter2 extends BaseAdapter {
	private int columns = 0;
	private int screenWidth = 0;
	private Context context = null;
	private int selectedId = 0;// 暂无选择

	private ArrayList<RecommendBean> recommendations = null;// 个性化推荐对象
	private DisplayImageOptions options;
	private ImageLoader loader;

	private String manufacturer;// 获取手机声明
											// 小米（MI）平板特殊处理
	private String model;// 获取手机品牌 ，特殊处理MI PAD

	public RecommendAdapter2(Context context, int columns, int screenWidth,
			ImageLoader loader, DisplayImageOptions options,
			ArrayList<RecommendBean> recomList) {
		super();
		this.options = options;
		this.loader = loader;
		this.context = context;
		this.columns = columns;
		this.screenWidth = screenWidth;
		this.recommendations = recomList;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
	}

	@Override
	public int getCount() {
		// recommendations must be non-null; the count is simply its size, with no extra cells.
		return recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must take items from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new RecommendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bookrack_interest_gridviewitem, null);
			viewholder.cover = ((ImageView) convertView
					.findViewById(R.id.interest_recommend_image));
			viewholder.title = ((TextView) convertView
					.findViewById(R.id.interest_recommend_text));

			// 小米（MI）平板适配
			if (CommonUtils.isEqual(manufacturer, "Xiaomi")
					&& CommonUtils.isEqual(model, "MI PAD")) {
				// For example, a 1200 px wide screen gives cells (int)(1200/4.5) = 266 wide and
				// (int)(1200/3.75/128*150) = 375 tall.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						(int) (screenWidth / 4.5),
						(int) (screenWidth / 3.75 / 128 * 150))); // 小米平板特殊处理
				viewholder.title.setTextSize(17);
			} else {
				// Otherwise a cell is 126/480 of the width and 168/480 plus 25 dp tall; for
				// example, 720 px gives 189 wide and 252 px plus 25 dp tall.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						screenWidth * 126 / 480, screenWidth * 168 / 480
								+ DensityUtils.dpToPx(context, 25)));
			}
			convertView.setTag(viewholder);

		} else {
			viewholder = (RecommendViewHolder) convertView.getTag();
		}
		// Cover and title are rebound on every call, because a recycled cell still shows its
		// previous item.
		loader.displayImage(recommendations.get(position).getCoverurl(),
				viewholder.cover, options, null);
		viewholder.title.setText(recommendations.get(position)
				.getBigbook_name());

		return convertView;
	}

	class RecommendViewHolder {
		private ImageView cover = null;// 推荐图
		private TextView title = null;// 书名
	}

}
