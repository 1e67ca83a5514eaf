/*
 * Binds each collected video to a list row showing its name, how far it has been watched, its
 * update info and its cover. The layout and the item list come from BaseListAdapter.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.VideoInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoCollectionAdapter extends BaseListAdapter<VideoInfoBean> {

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private Context context;

	public VideoCollectionAdapter(DisplayImageOptions displayOptions,
								  ImageLoader imageLoader, Context context) {
		this.displayOptions = displayOptions;
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.video_collection_listview_item;
	}

	@Override
	public void initView(View vertialView, int position, ViewGroup parent) {
		TextView bookName = getView(vertialView, R.id.bookName);
		TextView readPart = getView(vertialView, R.id.readPart);
		TextView updataPart = getView(vertialView, R.id.updataPart);
		ImageView imageCover = getView(vertialView, R.id.imageView);

		VideoInfoBean videoInfo = getItem(position);
		// A null item leaves the row's views as they are.
		if (videoInfo != null) {
			bookName.setText(videoInfo.name);
			// A null or empty readpart shows the not-read string; otherwise readpart is inserted
			// into the read_partnum format.
			if (TextUtils.isEmpty(videoInfo.readpart)) {
				readPart.setText(context.getString(R.string.video_not_read));
			} else {
				readPart.setText(String.format(
						context.getString(R.string.read_partnum), videoInfo.readpart));
			}

			// Update info is formatted in as it is, with no empty-value branch like the one for
			// readpart.
			updataPart.setText(String.format(
					context.getString(R.string.video_updata), videoInfo.updateinfo));
			imageLoader.displayImage(videoInfo.coverurl, imageCover, displayOptions, null);
		}

	}

}
