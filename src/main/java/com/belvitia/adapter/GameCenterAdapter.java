/*
 * Builds game-center rows from beans added by appendItems and prependItems; neither method
 * refreshes, so the caller must notify. Each picture is itemWidth wide, and its height follows the
 * cover's width-to-height ratio or a 1.59:1 default. The row named as the past-games entry gets a
 * fixed cover and opens PastGameClickListener. Every other row loads its first promotion image,
 * shows a badge chosen by promotiontype, and opens GameItemClickListener, which reads fragment,
 * context and source from this adapter.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.blog.BookShopFragment3;
import com.belvitia.utils.AppUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class GameCenterAdapter extends BaseAdapter {

	private LinkedList<GameCenterListBean> beans = new LinkedList<GameCenterListBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private int itemWidth;
	Context context;
	BookShopFragment3 fragment;
	String source;

	public GameCenterAdapter(BookShopFragment3 fragment, int itemWidth, ImageLoader imageLoader,
			DisplayImageOptions displayOptions,String source) {
		this.fragment=fragment;
		this.context=fragment.getActivity();
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.itemWidth = itemWidth;
		this.source=source;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		final GameCenterListBean listBean = beans.get(position);

		ViewHolder viewHolder;

		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.game_center_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.pictureView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			viewHolder.coverIcon = (ImageView) convertView
					.findViewById(R.id.game_home_cover);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.book_name);
			viewHolder.partNameText = (TextView) convertView
					.findViewById(R.id.book_partname);
			viewHolder.listLayout = (LinearLayout) convertView
					.findViewById(R.id.news_list);

			convertView.setTag(viewHolder);
		}

			// Runs for both new and recycled rows; for a new row the tag is the holder stored just
			// above.
			viewHolder = (ViewHolder) convertView.getTag();
		// 设置图片的宽度
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewHolder.pictureView
				.getLayoutParams();
		// The row's own layout params are changed in place and then set again on the view so the
		// new size is applied.
		para.width = itemWidth;
		// A literal "null" string is treated the same as a missing size.
		if (listBean.cover_width == null
				|| listBean.cover_height == null
				|| listBean.cover_width.equals("null")
				|| listBean.cover_height.equals("null")) {
			//如果图片宽高不存在，展示默认大小
			para.height= (int) computeHeight(itemWidth, 1.59, 1);
		} else {
			//如果图片宽高包含0，展示默认大小；否则展示实际图片大小
			if (listBean.cover_width.equals("0")
					|| listBean.cover_height.equals("0")) {
				para.height= (int) computeHeight(itemWidth, 1.59, 1);
			} else {
				// Height is itemWidth scaled by height over width: 300 wide with a 600×400 cover
				// gives 300 * 400 / 600 = 200. The 1.59:1 default gives 300 / 1.59, about 188.
				// Non-numeric sizes make parseInt throw.
				para.height = (int) computeHeight(itemWidth,
						Integer.parseInt(listBean.cover_width), 
						Integer.parseInt(listBean.cover_height));
			}
		}
		viewHolder.pictureView.setLayoutParams(para);

		if("往期游戏".equals(listBean.name)){
			/*往期游戏入口*/
			viewHolder.nameText.setText(listBean.name);
			viewHolder.coverIcon.setVisibility(View.VISIBLE);
			viewHolder.coverIcon
					.setBackgroundResource(R.drawable.past_game_cover);
			loadImage(viewHolder.pictureView,"http://img.example/book/1zt/yxzx/mhxytc.jpg");
			// The part-name line is hidden for both kinds of row.
			viewHolder.partNameText.setVisibility(View.INVISIBLE);
			viewHolder.listLayout.setOnClickListener(new PastGameClickListener(this));

		}else{
			// The badge is hidden first so a recycled row does not keep an icon from another item.
			// A promotiontype outside "0" to "5" leaves it hidden.
			viewHolder.coverIcon.setVisibility(View.INVISIBLE);
			// Only element 0 of the split promotion image value is loaded. promotionimage must be
			// non-null here.
			loadImage(viewHolder.pictureView, AppUtils.splitCommaList(listBean.promotionimage.trim().toString())[0]);
			//游戏推广类型图片展示
			
			if("1".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.VISIBLE);
				// 设置角标 活动
				viewHolder.coverIcon
						.setBackgroundResource(R.drawable.game_home_activity);
			}else if("2".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.VISIBLE);
				// 设置角标 首发
				viewHolder.coverIcon
						.setBackgroundResource(R.drawable.game_home_first);
			}else if("3".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.VISIBLE);
				// 设置角标 最热
				viewHolder.coverIcon
						.setBackgroundResource(R.drawable.game_home_hot);
			}else if("4".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.VISIBLE);
				// 设置角标 推荐
				viewHolder.coverIcon
						.setBackgroundResource(R.drawable.game_home_recommend);
			}else if("5".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.VISIBLE);
				// 设置角标 礼包
				viewHolder.coverIcon
						.setBackgroundResource(R.drawable.game_home_gift);
			}else if("0".equals(listBean.promotiontype)){
				viewHolder.coverIcon.setVisibility(View.INVISIBLE);
			}


			viewHolder.nameText.setText(listBean.name);

			viewHolder.partNameText.setVisibility(View.INVISIBLE);
			
			viewHolder.listLayout.setOnClickListener(new GameItemClickListener(this,listBean));
			
		}
		
		return convertView;
	}
	
	private double computeHeight(int width, double widthRatio, double heightRatio) {
		// Returns width * heightRatio / widthRatio, so the ratios only need to be proportional to
		// the image's sides.
		return width * heightRatio / widthRatio;
	}
	private void loadImage(ImageView imageView, String imageUrl) {
		
		imageLoader.displayImage(imageUrl, imageView, displayOptions, null);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		if (beans == null || beans.size() <= position) {
			return null;
		}
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void appendItems(List<GameCenterListBean> newList) {
		beans.addAll(newList);
	}

	/**
	 * Items are added to the front one by one, so the batch ends up reversed: prepending [a, b] to
	 * [x] gives [b, a, x].
	 */
	public void prependItems(List<GameCenterListBean> newList) {
		for (GameCenterListBean listBean : newList) {
			beans.addFirst(listBean);
		}
	}

	class ViewHolder {
		ImageView pictureView;
		TextView nameText;
		TextView partNameText;
		TipTextView tipText;
		ImageView coverIcon;
		LinearLayout listLayout;
	}
}
