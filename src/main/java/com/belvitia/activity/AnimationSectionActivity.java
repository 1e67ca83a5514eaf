/*
 * Shows a grid of banner tiles for ad group 111 under a title taken from the intent's "title"
 * extra. loadClicksInfo binds the views, attaches the adapter and calls requestBanners.
 * requestBanners posts with id 26 when no banners are loaded and a network exists; otherwise it
 * reveals the no-connection panel. On a successful reply, onStatUploaded parses the adlistjson
 * array, appends it to banners and refreshes the grid. onRequestFailed shows the panel again.
 * After setBanners, the activity and the adapter share one list object.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnimationSectionActivity extends BaseActivity
{

	private GridView gridView;
	private DisplayImageOptions imageOptions;
	private ViewGroup noConnectView;
	private TextView resultTitle;
	private String title;
	private BannerGridAdapter adapter;
	/**
	 * Holds every loaded banner. requestBanners sends a request only while this list is empty.
	 */
	ArrayList<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation_section);
		// Built before loadClicksInfo attaches the adapter, which uses these options for every
		// tile.
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_land);
		title = getIntent().getStringExtra("title");
		loadClicksInfo();
	}

	private void loadClicksInfo()
	{
		resultTitle = (TextView) findViewById(R.id.result_title);
		resultTitle.setText(title);
		noConnectView = (ViewGroup) findViewById(R.id.notConnect);
		Button repeatView = (Button) findViewById(R.id.repeat);
		repeatView.setOnClickListener(new AnimationSectionClickListener(this));

		TextView checkConnected = (TextView) findViewById(R.id.checkConnected);
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.check_connected));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0));
		// Colours characters 5 to 8 of check_connected. The string must be at least 9 characters
		// long, or setSpan throws.
		builder.setSpan(span, 5, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		checkConnected.setText(builder);
		checkConnected.setOnClickListener(new AnimationSectionClickListener2(this));
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BannerGridAdapter();
		gridView.setAdapter(adapter);
		// The adapter is attached first because onStatUploaded hands the loaded banners to it.
		requestBanners();
		gridView.setOnItemClickListener(new AnimationSectionBannerClickListener(this));

	}

	/**
	 * Does nothing while banners holds items, so a retry after a successful load sends no
	 * duplicate request.
	 */
	final void requestBanners()
	{
		if (AnimationSectionActivity.this.banners.size() == 0)
		{
			if (CommonUtils.isNetworkAvailable(this))
			{
				extraParams.clear();
				extraParams.put("adgroupid", "111");
				extraParams.put("maxtargetmethod", "99");
				extraParams.put("platformtype", String.valueOf(getAppType()));
				requestPost("http://api.comics.example/comic/getproad", false, 26);
			}
			else
			{
				if (noConnectView != null)
				{
					noConnectView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onRequestFailed(Throwable error, String content, int id, String url)
	{
		super.onRequestFailed(error, content, id, url);
		// Only a failure of the banner request (id 26) shows the no-connection panel; other ids
		// are left to the base class.
		if (id == 26 && noConnectView != null)
		{
			noConnectView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStatUploaded(String result, int id)
	{
		super.onStatUploaded(result, id);
		// The panel is hidden as soon as any reply arrives, before the code is checked, so an
		// error reply still clears it.
		if (noConnectView != null)
		{
			noConnectView.setVisibility(View.GONE);
		}
		if (result == null)
		{
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
		else
		{
			if ("200".equals(CommonUtils.getJsonValue(result, "code")))
			{
				String data = null;
				switch (id)
				{
				case 26:
					data = CommonUtils.getJsonValue(result, "info");
					if (!TextUtils.isEmpty(data))
					{
						// An info value of 2 characters or fewer, such as "{}", holds no ad list
						// and is skipped.
						if (data.length() > 2)
						{
							String adData = CommonUtils.getJsonValue(data, "adlistjson");
							Type bannerType = new GridBannerTypeToken(this).getType();
							List<BookShopBannerBean> json = JsonUtils.fromJson(adData, bannerType);
							if (json != null && !json.isEmpty())
							{
								// Appends rather than replaces; because requestBanners fires only
								// while the list is empty, this normally fills it once. setBanners
								// then gives the adapter this same list object, and
								// notifyDataSetChanged redraws the grid from it.
								banners.addAll(json);
								adapter.setBanners(banners);
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
			}
			else
			{
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Returns false for every key: back finishes the activity, and other keys are reported as
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
    }

	/**
	 * Acts only on the back button id; every other view is ignored.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the two child views of a tile so that a recycled view skips findViewById.
	 */
	class ViewHolder
	{
		public RoundedImageView coverImage;
		public TextView nameText;
	}

	class BannerGridAdapter extends BaseAdapter
	{
		/**
		 * Replaced by the activity's list in setBanners; this empty list only covers the time
		 * before the first load.
		 */
		private ArrayList<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();

		public void setBanners(ArrayList<BookShopBannerBean> banners)
		{
			this.banners = banners;
		}

		@Override
		public int getCount()
		{
			return banners == null ? 0 : banners.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Always null, so the position is the only link from a grid item back to its banner.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			BookShopBannerBean banner = banners.get(position);
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(AnimationSectionActivity.this, R.layout.item_animation_section, null);
				holder.coverImage = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				// Three square covers per row
				ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
				// Width is a third of the screen after subtracting 48 dp of spacing. For example,
				// a 1080 px screen at density 3 gives (1080 - 144) / 3 = 312 px, and the height
				// matches for a square cover. This runs only when a view is inflated, and recycled
				// views keep that size.
				layoutParams.width = (screenWidth - DensityUtils.dpToPx(
						AnimationSectionActivity.this, 48.0F)) / 3;
				layoutParams.height = layoutParams.width;
				holder.coverImage.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(banner.imageurl, holder.coverImage, imageOptions, null);
			// The tile label shows the banner's description, not its name.
			holder.nameText.setText(banner.description);
			return convertView;
		}
	}
}
