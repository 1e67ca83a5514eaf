/*
 * Grid adapter for the videos of one section of the video home list. Every cover gets a fixed size
 * computed once from the screen width. The footer text depends on the section type passed in: type
 * "1" shows a play count with an icon, and any other type shows the latest episode. Tapping a cell
 * opens its video through VideoGridClickListener.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.VedioHomeListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class VideoGridAdapter extends BaseListAdapter<VedioHomeListBean.VedioListBean> {
	private  DisplayImageOptions displayOptions;
	private int screenWidth;
	private  int itemWidth ;
	private int itemHeight ;
	/**
	 * Set once in the constructor and compared with "1" on every bind.
	 */
	private String videoType;

	public VideoGridAdapter(Context context,String videoType) {

		this.videoType = videoType;
		screenWidth = DeviceUtils.getScreenWidth(context);
		// Two columns from the screen width minus 68, with a 326:200 cover. For screen 1080: (1080
		// - 68) / 2 = 506 wide and 506 * 200 / 326 = 310 high.
		itemWidth = (screenWidth - 68) / 2;

		itemHeight = itemWidth * 200 / 326;
		// Options are built per adapter with RGB_565 bitmaps and exact scaling.
		displayOptions = new ImageOptionsFactory().buildScaledOptions(R.color.whites, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
	}

	/**
	 * Empty override, so this adapter leaves the cell root's size alone.
	 */
	@Override
	public void setLayoutParams(View view) {
	}

	@Override
	public int getContentView() {
		return R.layout.vedio_gridview_item;
	}

	@Override
	public void initView(View view, int  position, ViewGroup parent) {
		ImageView imageView=(ImageView)getView(view,R.id.vediocover);
		TextView textView_name =  getView(view,R.id.vedioname);
		TextView textView_brief =  getView(view,R.id.vediobrief);
		TextView textView_part =  getView(view,R.id.totalepart);

		//设置图片宽高
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// If the image has no layout params yet, new ones of the same size are set instead.
		if(layoutParams!=null) {
			layoutParams.width = itemWidth;
			layoutParams.height = itemHeight;
			imageView.setLayoutParams(layoutParams);
		}else{
			imageView.setLayoutParams(new RelativeLayout.LayoutParams( itemWidth,itemHeight));
		}
		//数据设置

		VedioHomeListBean.VedioListBean vedioListBean = getItem(position);
		if(vedioListBean !=null){
			textView_name.setText(vedioListBean.name);
			textView_brief.setText(vedioListBean.brief);
			String cover;
			// The horizontal cover is preferred; the plain cover URL is used only when the
			// horizontal one is null or empty.
			if (TextUtils.isEmpty(vedioListBean.coverhorizontal)) {
				cover = vedioListBean.coverurl;
			} else {
				cover = vedioListBean.coverhorizontal;
			}
			ImageLoader.getInstance().displayImage(cover,imageView,  displayOptions,  null);
			// 类型"1"显示播放次数，其余显示更新集数
			if(TextUtils.equals(videoType,"1")){
				textView_part.setText(CountFormatUtils.formatCount(vedioListBean.playcount));
				Drawable drawable= parent.getContext().getResources().getDrawable(R.drawable.video_icon);
				//这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView_part.setCompoundDrawables(drawable, null, null, null);//只放左边
				textView_part.setCompoundDrawablePadding(DensityUtils.dpToPx(parent.getContext(),5.0f));

			}else{
				// Other types show the episode text and clear the compound drawables, so no icon
				// stays on the cell.
				textView_part.setText(String.format(parent.getContext().getString(R.string.video_updata_part),vedioListBean.updateepisode));
				textView_part.setCompoundDrawables(null, null, null, null);
			}
			//item点击
			view.setOnClickListener(new VideoGridClickListener(this,parent,vedioListBean));
		}


	}
}
