/*
 * Feeds the comic reader's vertical list, one page image per row, through BaseListAdapter and
 * holds the reader activity by a weak reference. initView sizes each image to the screen width at
 * the page's aspect ratio, picks a local, compressed or remote URL and calls loadImage. loadImage
 * may add a source suffix to remote URLs and loads with PageImageRetryListener, which calls
 * loadFallbackImage with the plain URL on failure. Both load paths report progress to
 * updateLoadProgress and success to onImageLoaded, and these drive the activity's progress bar and
 * VIP dialog.
 */
package com.belvitia.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ReadPageAdapter extends BaseListAdapter<SourceReadBean> {
	/**
	 * Package-private so the listeners can reach the activity; every use reads it again and checks
	 * for null.
	 */
	WeakReference<ComicPortraitViewActivity> activityRef;
	private int   viewHeight;
	private int   viewWidth;
	
	private ImageLoader imageLoader; 
	private DisplayImageOptions options; 
	public ReadPageAdapter(ComicPortraitViewActivity activity, List<SourceReadBean> parts, ImageLoader imageLoader, DisplayImageOptions options, int windowHeight, int windowWidth, ListView listView) {
		this.imageLoader = imageLoader;
		this.options = options;
		this.activityRef=new WeakReference< ComicPortraitViewActivity>(activity);
		viewHeight=windowHeight;
		list=parts;
		viewWidth=windowWidth;
	}
	@Override
	public int getContentView() {
		return R.layout.listview_item_read;
	}
	
	@Override
	public void initView(View view, final int position, ViewGroup parent) {
		final ComicPortraitViewActivity activity = activityRef.get();
		
		if (activity != null) {
			if(activity.isFinishing( ) || view == null){
				return;
			}
			// Runs for each bound row while the activity is alive; with a null activity, binding
			// goes on without it.
			activity.loadDanmakuPage(position);
		}
		SourceReadBean item = getItem(position);
		if (item==null) {
			return;
		}
		
		TextView page = (TextView) getView(view, R.id.pageNo);
		// Page labels are 1-based.
		page.setText(position + 1 + "");
		
		ImageView imageView = (ImageView) getView(view, R.id.image);
		String width = item.width;
		String height = item.height;
		if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = viewWidth;
			// Keeps the page's aspect ratio at full width; e.g. width "800", height "1200" and a
			// view width of 1080 give a height of 1620. Both strings must parse as floats.
			layoutParams.height = (int) (viewWidth * Float.parseFloat(height) / Float.parseFloat(item.width));
			imageView.setLayoutParams(layoutParams);
		}
		
		
		
		String imgurl = item.imgurl;
		boolean isCompressedFile = "1".equals(item.isCompressedFile);
		// An empty imgurl falls back to url. A local file that is missing and flagged as
		// compressed switches to the compressed variant only if that file exists; otherwise imgurl
		// is kept.
		if (TextUtils.isEmpty(imgurl)) {
			imgurl = item.url;
		} else if (imgurl.startsWith("file://")) {
			Uri cu = Uri.parse(imgurl);
			File check = new File(cu.getPath());
			if (!check.exists() && isCompressedFile) {
				String imgPath = Uri.parse(CommonUtils.getCompressedFileUrl(imgurl)).getPath();
				File checkPath = new File(imgPath);
				if (checkPath.exists()) imgurl = CommonUtils.getCompressedFileUrl(imgurl);
			}
		}
		
		loadImage(imgurl, imageView, item, activity, isCompressedFile);
	}

	public void loadImage(String imgurl, ImageView imageView, SourceReadBean item,
			ComicPortraitViewActivity activity, boolean isCompressedFile) {
		String displayUrl = imgurl;
		// The suffix is added only for http addresses when the selected part has status "1";
		// imgurl itself stays plain for the retry listener.
		if(!TextUtils.isEmpty(imgurl) && imgurl.startsWith("http") && activity.selectedPart !=null && TextUtils.equals(activity.selectedPart.status, "1")){
			displayUrl = ConfigHelper.addSuffixToPath(activity.sourceConfig, imgurl);
		}
		// 加载失败时用原始地址重新加载
		imageLoader.displayImage(
			displayUrl,
			imageView,
			ImageOptionsFactory.withReferer(options, item.referer),
			new PageImageRetryListener(this, imgurl, imageView, item, activity, isCompressedFile),
			new PageProgressListener(this));
	}

	public void loadFallbackImage(String imgurl, ImageView imageView, SourceReadBean item, ComicPortraitViewActivity activity, boolean isCompressedFile) {
		imageLoader.displayImage(
			imgurl,
			imageView,
			ImageOptionsFactory.withReferer(options, item.referer),
			new PageImageListener(this),
			new ReadPageProgressListener(this));
	}

	/**
	 * Any exception is printed and dropped, so the loader callback returns normally.
	 */
	final void onImageLoaded() {
		try {
			ComicPortraitViewActivity activity = activityRef.get();
			if(activity != null && !activity.isFinishing()){
				activity.hideVipDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void updateLoadProgress(int current, int total) {
		try {
			ComicPortraitViewActivity activity = activityRef.get();
			if(activity != null && !activity.isFinishing()){
				// Progress is shown only while the activity's waiting view is visible.
				if (activity.waitingView != null && activity.waitingView.getVisibility() == View.VISIBLE) {
					int progress = 0;
					if (total != 0){
						// Integer math: current 512 of total 2048 gives 25, which is passed to the
						// bar as 250. A total of 0 leaves progress at 0.
						progress = (current * 100 / total);
					} 
					activity.progressBar.setProgress(progress * 10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
