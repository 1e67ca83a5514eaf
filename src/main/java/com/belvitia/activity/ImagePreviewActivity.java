/*
 * Shows full-size pictures in an EndViewPager, starting at the position the caller tapped, and
 * keeps a 1-based counter of the current picture through the leftPager and rightPager callbacks.
 * When rightPager moves the counter past the list size, it resets the counter and the list,
 * advances commentPageNum and requests that page of replies for blogId. The reply returns through
 * onStatUploaded with tag 20, and handleNextPageResponse gathers every reply's pictures into
 * picUrls and installs a fresh ImagePagerAdapter at item 0. GIF URLs go to a GifImageView loaded
 * on a background thread; other URLs go to a TouchImageView through imageLoader.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.bean.WeiboListBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.gifview.GifImageView;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.viewpager.TouchImageView;
import com.belvitia.widget.EndViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看大图界面
 */
public class ImagePreviewActivity extends BaseActivity implements EndViewPager.PagerListener {
	/**
	 * 查看大图的ViewPager
	 */
	private EndViewPager viewPager;
	DisplayImageOptions displayOptions;
	/**
	 * 当前图片在列表中的位置
	 */
	private int startPosition;
	/**
	 * Reply page to fetch next. It starts from the caller's "commentPagerNum" extra and rises by
	 * one each time the last picture is passed.
	 */
	private int commentPageNum;
	private int blogId;
	/**
	 * 大图列表
	 */
	private ArrayList<WeiboPicUrlBean> picUrls=new ArrayList<WeiboPicUrlBean>();
	/**
	 * 当前浏览到第几张图片
	 */
	private int currentPicIndex=1;
	private ImageView previewImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		// Shared by every page: the same placeholder drawable is shown while loading, on failure
		// and for an empty URL, and images are scaled to the view's exact size.
		displayOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		blogId = getIntent().getIntExtra("blogId", 0);
		startPosition=getIntent().getIntExtra("position", 0);
		// The counter is 1-based, so a start position of 0 means picture 1.
		currentPicIndex=startPosition+1;
		commentPageNum=getIntent().getIntExtra("commentPagerNum", 0);
		Bundle intent=getIntent().getBundleExtra("bundle");
		// The caller must pass the list as "picurls" inside a "bundle" extra; a null or empty list
		// closes the screen before any view is set up.
		picUrls=(ArrayList<WeiboPicUrlBean>) intent.getSerializable("picurls");
		
		if(picUrls == null || picUrls.isEmpty()) {
			finish();
			return;
		}
		loadClicksInfo();
	}
	private void loadClicksInfo(){
				viewPager=(EndViewPager)findViewById(R.id.viewpager);
				ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(picUrls);
				viewPager.setEndPager(this);
				viewPager.setAdapter(imagePagerAdapter);
				viewPager.setCurrentItem(startPosition);
	}
	
	private void loadNextPage(){
		// 发起http请求去后台获取图片数据，封装bean,放入picurls
		if(CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			extraParams.clear();
			try {

				jsonObject.put("blogid", blogId);
				jsonObject.put("type", "0");
				// pageno takes commentPageNum, already advanced by rightPager, and pagesize asks
				// for 20 replies.
				jsonObject.put("pageno", commentPageNum);
				jsonObject.put("pagesize", "20");

				// Tag 20 is the value onStatUploaded switches on to route this reply to
				// handleNextPageResponse.
				requestEncryptedPostSilent("http://api.comic.example/comic_v2/blogreplylist", jsonObject.toString(), true, 20);
				LogUtils.log("getNextPagePictures",jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(ImagePreviewActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onStatUploaded(String response, int tag) {
		super.onStatUploaded(response, tag);
		switch (tag) {
			case 20:
				handleNextPageResponse(response);
			break;
			default:
				break;
		}
	}
	
	 /**
     * 下一页网络请求响应结果处理
     */
    private void handleNextPageResponse(String response) {
    	if(response != null) {
    		try {
				String code = JsonUtils.getString(response, "code");
				if("200".equals(code)) {
					// info holds a JSON array of replies, parsed into WeiboListBean objects. Each
					// reply's non-empty picture list is appended, in reply order, to picUrls,
					// which rightPager has just replaced with an empty list.
					String jsonArray = JsonUtils.getString(response, "info");
					Type listType = new WeiboListTypeToken(this).getType();
					List<WeiboListBean>  weiboListBeans = (List<WeiboListBean>) JsonUtils.fromJson(jsonArray, listType);
					if(weiboListBeans != null) {
						int count = weiboListBeans.size();
						for(int i = 0; i < count; i++) {
							WeiboListBean bean = weiboListBeans.get(i);
							ArrayList<WeiboPicUrlBean> list = bean.picurls;
							if(list != null && !list.isEmpty()) {
								picUrls.addAll(list);
							}
						}
						
						try {
							// A new adapter is built over the refilled list and the pager jumps to
							// item 0, which matches the counter's reset to 1.
							ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(picUrls);
							viewPager.setAdapter(imagePagerAdapter);
							imagePagerAdapter.notifyDataSetChanged();
							viewPager.setCurrentItem(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A null parse result clears the pager and tells the user there is no more
						// data.
						viewPager.setAdapter(null);
						ToastUtils.showShort(this, "没有更多数据");
					}
				} else {
					// Any code other than "200" shows the server's code_msg text instead.
					String codeMsg = JsonUtils.getString(response,
							"code_msg");
					ToastUtils.showShort(this, codeMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
	class ImagePagerAdapter extends PagerAdapter {
		final ImagePreviewActivity activity = ImagePreviewActivity.this;

		/**
		 * The constructor replaces this list with the caller's list object. Because rightPager
		 * assigns a new list to the activity field, an adapter already set keeps reading the old
		 * list.
		 */
		private ArrayList<WeiboPicUrlBean> picUrls=new ArrayList<WeiboPicUrlBean>();
		private int pendingRefreshCount=0;
		
		public ImagePagerAdapter(ArrayList<WeiboPicUrlBean> picUrls) {
			this.picUrls = picUrls;
		}
		
		@Override
		public int getCount() {
			return picUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// While pendingRefreshCount is above zero, each call reports POSITION_NONE and uses up
			// one count, so that many pages are rebuilt on the next data change.
			if(pendingRefreshCount>0)
			{
				pendingRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and added to the container; isViewFromObject and
			// destroyItem treat that view itself as the page key.
			View view = getLayoutInflater().inflate(R.layout.item_image_preview, container, false);
			final TouchImageView touchImageView=(TouchImageView)view.findViewById(R.id.imageView);
			final GifImageView gifImageView=(GifImageView)view.findViewById(R.id.image_gif);
			String picurl=picUrls.get(position).bigpictureurl;
            
			touchImageView.setOnClickListener(new PreviewCloseClickListener(this));
			// Any URL containing ".gif", in any letter case, is treated as animated, and only one
			// of the two image views is left visible.
			if(picurl.toLowerCase().indexOf(".gif")!=-1){
				gifImageView.setVisibility(View.VISIBLE);
				touchImageView.setVisibility(View.GONE);
				new Thread(new GifLoadRunnable(this, picurl, gifImageView, touchImageView)).start();
			}else{
				touchImageView.setVisibility(View.VISIBLE);
				gifImageView.setVisibility(View.GONE);
				imageLoader.displayImage(picurl, touchImageView, displayOptions, null);
			}
			container.addView(view);
			return view;
		}
	}
	
	@Override
	public void leftPager() {
		// Left moves lower the counter but stop at 0.
		if (currentPicIndex > 0) {
			currentPicIndex--;
		}
	}

	@Override
	public void rightPager() {
		int count = 0;
		if (picUrls.size() > 0 && !picUrls.isEmpty()) {
			count = ++currentPicIndex;
		}
		
		LogUtils.log("count",count+"");
		LogUtils.log("picurls",picUrls.size()+"");
		// Trace with three pictures starting at position 0: right moves take the counter through
		// 1, 2 and 3. The next rightPager makes it 4, which exceeds the size, so a toast says this
		// is the last picture, the counter resets to 1, the list is emptied and the next reply
		// page is requested.
		if (currentPicIndex > picUrls.size()) {
			ToastUtils.showShort(getApplicationContext(), "最后一张图片");
			currentPicIndex = 1;
			picUrls = new ArrayList<WeiboPicUrlBean>();
			commentPageNum++;
			loadNextPage();
		}
	}
}
