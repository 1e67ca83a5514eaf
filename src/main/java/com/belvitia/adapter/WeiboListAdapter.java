/*
 * Binds each WeiboListBean to an item_weibo_list row through BaseListAdapter's cached child views.
 * The avatar and the pictures load with separate image options, the name and time go through
 * CommonUtils, and the heart hands the bean to a PraiseClickListener.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.WeiboListBean;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Replies or reposts under a post: author, time, text, pictures and the praise heart.
 */
public class WeiboListAdapter extends BaseListAdapter<WeiboListBean> {
	/**
	 * Passed to each picture grid adapter.
	 */
	Context context;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions picOptions;
	private ImageLoader imageLoader;

	public WeiboListAdapter(Context context, DisplayImageOptions avatarOptions, DisplayImageOptions picOptions,
			ImageLoader imageLoader) {
		this.context = context;
		this.avatarOptions = avatarOptions;
		this.picOptions = picOptions;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getContentView() {
		return R.layout.item_weibo_list;
	}

	@Override
	public void initView(View convertView, int position, ViewGroup parent) {
		// The time shows an empty string when createtime is empty, instead of passing it to
		// formatTime.
		WeiboListBean bean = getItem(position);
		imageLoader.displayImage(bean.profileimageurl, (ImageView) getView(convertView, R.id.item_icon),
				avatarOptions, null);
		((TextView) getView(convertView, R.id.item_name)).setText(CommonUtils.formatName(bean.screenname));
		((TextView) getView(convertView, R.id.item_time)).setText(
				CommonUtils.isEmpty(bean.createtime) ? "" : CommonUtils.formatTime(bean.createtime));
		((TextView) getView(convertView, R.id.item_content)).setText(bean.content);
		((TextView) getView(convertView, R.id.favour_count)).setText(bean.praisecount);
		ImageView heart = getView(convertView, R.id.favour);
		// The heart image and its listener are reset on every bind, so a recycled row acts on its
		// current bean.
		heart.setImageResource("1".equals(bean.ispraised) ? R.drawable.item_heart_pressed
				: R.drawable.item_heart_normal);
		heart.setOnClickListener(new PraiseClickListener(this, bean, heart));
		GridView pics = getView(convertView, R.id.gridView);
		// A post without pictures hides the grid; otherwise each bind builds a new
		// WeiboPicAdapter2 for this bean and fills it with the bean's pictures.
		if (bean.picurls == null || bean.picurls.isEmpty()) {
			pics.setVisibility(View.GONE);
		} else {
			WeiboPicAdapter2 picAdapter = new WeiboPicAdapter2(context, imageLoader, picOptions, bean.picurls);
			pics.setAdapter(picAdapter);
			picAdapter.addList(bean.picurls);
			pics.setVisibility(View.VISIBLE);
		}
	}
}
