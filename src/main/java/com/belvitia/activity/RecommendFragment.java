/*
 * Shows up to three same-subject and three top recommendations for one book. setupViews reads the
 * book id, name, authors and subject from the fragment arguments, plus channel and device data,
 * and binds the views through bindViews. When the network is up, loadClicksInfo posts all of this
 * as one URL-encoded JSON object. handleResponse parses the subjectBigBooks and topBigBooks arrays
 * from a reply's info object into subRecommends and topRecommends, then fills covers, names and
 * badges. onClick reads those same lists by index, so tapping slot n opens BookDetailActivity only
 * once the list holds at least n items.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.blog.BaseFragment;
import com.belvitia.bean.RecommendBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.a.f;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bindViews registers this as the click listener for the six cover images, so every tap goes
 * through the view-id switch in onClick.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set to INVISIBLE in setupViews when offline, and shown again only by a successful retry from
	 * the disconnect click.
	 */
	private LinearLayout layoutContainer = null;
	private TextView subjectTitle = null;
	private TextView hotTitle = null;
	/**本书ID*/
	private String bigBookId = null;
	/**本书名称*/
	private String bigBookName = null;
	/**本书作者名*/
	private String[] bigBookAuthors = null;
	/**本书题材名称*/
	private String subjectName = null;
	/**渠道ID*/
	private String channelId = null;
	/**设备号*/
	private String deviceId = null;
	/**设备MAC*/
	private String mac = null;
	private TextView subName1 = null;
	private TextView subName2 = null;
	private TextView subName3 = null;
	private TextView topName1 = null;
	private TextView topName2 = null;
	private TextView topName3 = null;	
	private ScrollView stickyScrollView = null;
	
	/**题材下推荐Image*/
	private ImageView subImage1 = null;
	private ImageView subImage2 = null;
	private ImageView subImage3 = null;
	private TipTextView updateSub1 = null;
	private TipTextView updateSub2 = null;
	private TipTextView updateSub3 = null;
	/**置顶推荐Image*/
	private ImageView topImage1 = null;
	private ImageView topImage2 = null;
	private ImageView topImage3 = null;
	private TipTextView updateTop1 = null;
	private TipTextView updateTop2 = null;
	private TipTextView updateTop3 = null;
	
	/**
	 * Built once in setupViews and shared by every displayImage call in handleResponse.
	 */
	private DisplayImageOptions imageOptions;
	
	/**
	 * Replaced by the parsed subjectBigBooks list. Positions 0 to 2 back sub_image_1 to
	 * sub_image_3 in both handleResponse and onClick.
	 */
	private ArrayList<RecommendBean> subRecommends = new ArrayList<RecommendBean>();
	private ArrayList<RecommendBean> authorRecommends = new ArrayList<RecommendBean>();
	/**
	 * Plays the same role for topBigBooks and the top_image_1 to top_image_3 slots.
	 */
	private ArrayList<RecommendBean> topRecommends = new ArrayList<RecommendBean>();

	/**
	 * Set from getActivity in setupViews, so it is null until onCreateView has run.
	 */
	private Context context = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.newrecommend, container, false);
		setupViews(view);

		return view;
	}

	/**
	 * Order matters here. subjectName must be read before bindViews, which writes it into the
	 * subject title. bindViews must also run before the network check, whose offline branch
	 * touches layoutContainer.
	 */
	private void setupViews(View view) {
		context = getActivity();
		// RGB_565 decodes at two bytes per pixel, half of ARGB_8888, and drops alpha. Covers are
		// cached in memory only, not on disc.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading_bookrack) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading_bookrack) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// getArguments must not be null, so the fragment has to be created with an arguments
		// Bundle; a missing key just yields null.
		bigBookId = getArguments().getString("bigBookId");
		bigBookName = getArguments().getString("bigbook_name");
		// Authors arrive as one string joined by "@@", so "A@@B" splits into {"A", "B"}. When the
		// key is missing or empty, bigBookAuthors stays null and loadClicksInfo sends an empty
		// authorname array.
		if(null != getArguments().getString("bigbook_author")
				&& !"".equals(getArguments().getString("bigbook_author"))){
			bigBookAuthors = getArguments().getString("bigbook_author").split("@@");
		}
		subjectName = getArguments().getString("subject_name");
		// With no subject, the whole same-subject block is GONE, though its views are still bound
		// and can still be filled by a reply.
		if(CommonUtils.isEmpty(subjectName)){
			view.findViewById(R.id.subject_main_layout).setVisibility(View.GONE);
		}
		channelId = getChannel();
		// Device id and MAC both come from one JSON string, read by the keys device_id and mac.
		String deviceInfoJson = getDeviceInfoJson(context);
		deviceId = CommonUtils.getJsonValue(deviceInfoJson, "device_id");
		mac = CommonUtils.getJsonValue(deviceInfoJson, "mac");

		bindViews(view);
		
		// Offline, the container is made INVISIBLE rather than GONE, so it keeps its layout space
		// until a retry succeeds.
		if (CommonUtils.isNetworkAvailable(context)) {
			loadClicksInfo();
		} else {
			layoutContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		f.b(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		f.a(context);
	}
	/**
	 * 绑定页面控件并设置其宽高等。 布局名：newrecommend.xml
	 * 
	 * @param view
	 *            the root view of layout.
	 */
	public void bindViews(View view) {
		// Each cast assumes the newrecommend layout holds this id with this view class. A missing
		// id returns null, and the following setText or setOnClickListener call throws.
		layoutContainer = (LinearLayout) view.findViewById(R.id.layout1);
		subjectTitle = (TextView) view.findViewById(R.id.subject);//同类题材
		// The title is subjectName followed by the recomm_sub string, so a null subjectName shows
		// as the text "null".
		subjectTitle.setText(subjectName+getResources().getString(R.string.recomm_sub));
		hotTitle = (TextView) view.findViewById(R.id.hotbook);//热门推荐
		hotTitle.setText(getResources().getString(R.string.recomm_top));
		subName1 = (TextView) view.findViewById(R.id.sub_name_1);
		subName2 = (TextView) view.findViewById(R.id.sub_name_2);
		subName3 = (TextView) view.findViewById(R.id.sub_name_3);
		topName1 = (TextView) view.findViewById(R.id.top_name_1);
		topName2 = (TextView) view.findViewById(R.id.top_name_2);
		topName3 = (TextView) view.findViewById(R.id.top_name_3);
		stickyScrollView = (ScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		
		subImage1 = (ImageView) view.findViewById(R.id.sub_image_1);
		subImage1.setOnClickListener(this);
		subImage2 = (ImageView) view.findViewById(R.id.sub_image_2);
		subImage2.setOnClickListener(this);
		subImage3 = (ImageView) view.findViewById(R.id.sub_image_3);
		subImage3.setOnClickListener(this);
		topImage1 = (ImageView) view.findViewById(R.id.top_image_1);
		topImage1.setOnClickListener(this);
		topImage2 = (ImageView) view.findViewById(R.id.top_image_2);
		topImage2.setOnClickListener(this);
		topImage3 = (ImageView) view.findViewById(R.id.top_image_3);
		topImage3.setOnClickListener(this);

		updateSub1 = (TipTextView) view.findViewById(R.id.text_update_sub_1);
		updateSub2 = (TipTextView) view.findViewById(R.id.text_update_sub_2);
		updateSub3 = (TipTextView) view.findViewById(R.id.text_update_sub_3);
		updateTop1 = (TipTextView) view.findViewById(R.id.text_update_top_1);
		updateTop2 = (TipTextView) view.findViewById(R.id.text_update_top_2);
		updateTop3 = (TipTextView) view.findViewById(R.id.text_update_top_3);

		//专辑封面比例118*153
		int width = screenWidth * 118 / 480;
		// Covers take 118/480 of the inherited screenWidth and keep the 118:153 ratio. For a
		// 1080-pixel screen, width = 1080*118/480 = 265 and height = 265*153/118 = 343, both
		// truncated by integer division.
		int height = width * 153 / 118;
		// One LayoutParams object, taken from subImage1, is set on all six images, so they share
		// one size.
		ViewGroup.LayoutParams params = subImage1.getLayoutParams();
		params.height = height;
		params.width = width;
		subImage1.setLayoutParams(params);
		subImage2.setLayoutParams(params);
		subImage3.setLayoutParams(params);
		topImage1.setLayoutParams(params);
		topImage2.setLayoutParams(params);
		topImage3.setLayoutParams(params);

	}

	@Override
	public void onClick(View view) {
		// Every cover case follows one pattern. f.b runs on each tap, then the size check keeps
		// get() in range, so tapping sub_image_3 with only two results opens nothing.
		switch (view.getId()) {
		case R.id.sub_image_1:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(subRecommends.size() >= 1){
				uploadClickLog(subRecommends.get(0).getBigbook_id(), subRecommends.get(0).getBigbook_name());
				String bookName1 = subRecommends.get(0).getBigbook_name();
				HashMap<String, String> paras1 = new HashMap<String, String>();
				if(null != bookName1 && !"".equals(bookName1)){
					paras1.put("bookname", bookName1);
				}
			}
			break;
		case R.id.sub_image_2:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(subRecommends.size() >= 2){
				uploadClickLog(subRecommends.get(1).getBigbook_id(), subRecommends.get(1).getBigbook_name());
				String bookName2 = subRecommends.get(1).getBigbook_name();
				HashMap<String, String> paras2 = new HashMap<String, String>();
				if(null != bookName2 && !"".equals(bookName2)){
					paras2.put("bookname", bookName2);
				}
			}
			break;
		case R.id.sub_image_3:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(subRecommends.size() >= 3){
				uploadClickLog(subRecommends.get(2).getBigbook_id(), subRecommends.get(2).getBigbook_name());
				String bookName3 = subRecommends.get(2).getBigbook_name();
				HashMap<String, String> paras3 = new HashMap<String, String>();
				if(null != bookName3 && !"".equals(bookName3)){
					paras3.put("bookname", bookName3);
				}
			}
			break;
		case R.id.top_image_1:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(topRecommends.size() >= 1){
				uploadClickLog(topRecommends.get(0).getBigbook_id(), topRecommends.get(0).getBigbook_name());
				String bookName1 = topRecommends.get(0).getBigbook_name();
				HashMap<String, String> paras1 = new HashMap<String, String>();
				if(null != bookName1 && !"".equals(bookName1)){
					paras1.put("bookname", bookName1);
				}
			}
			break;
		case R.id.top_image_2:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(topRecommends.size() >= 2){
				uploadClickLog(topRecommends.get(1).getBigbook_id(), topRecommends.get(1).getBigbook_name());
				String bookName2 = topRecommends.get(1).getBigbook_name();
				HashMap<String, String> paras2 = new HashMap<String, String>();
				if(null != bookName2 && !"".equals(bookName2)){
					paras2.put("bookname", bookName2);
				}
			}
			break;
		case R.id.top_image_3:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(topRecommends.size() >= 3){
				uploadClickLog(topRecommends.get(2).getBigbook_id(), topRecommends.get(2).getBigbook_name());
				String bookName3 = topRecommends.get(2).getBigbook_name();
				HashMap<String, String> paras3 = new HashMap<String, String>();
				if(null != bookName3 && !"".equals(bookName3)){
					paras3.put("bookname", bookName3);
				}
			}
			break;
		case R.id.aut_image_1:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(authorRecommends.size() >= 1){
				uploadClickLog(authorRecommends.get(0).getBigbook_id(), authorRecommends.get(0).getBigbook_name());
				String bookName1 = authorRecommends.get(0).getBigbook_name();
				HashMap<String, String> paras1 = new HashMap<String, String>();
				if(null != bookName1 && !"".equals(bookName1)){
					paras1.put("bookname", bookName1);
				}
			}
			break;
		case R.id.aut_image_2:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(authorRecommends.size() >= 2){
				uploadClickLog(authorRecommends.get(1).getBigbook_id(), authorRecommends.get(1).getBigbook_name());
				String bookName2 = authorRecommends.get(1).getBigbook_name();
				HashMap<String, String> paras2 = new HashMap<String, String>();
				if(null != bookName2 && !"".equals(bookName2)){
					paras2.put("bookname", bookName2);
				}
			}
			break;
		case R.id.aut_image_3:
			f.b(getActivity(),"bookdetial_new_2", getString(R.string.bookdetail_new_recommend_detail));
			if(authorRecommends.size() >= 3){
				uploadClickLog(authorRecommends.get(2).getBigbook_id(), authorRecommends.get(2).getBigbook_name());
				String bookName3 = authorRecommends.get(2).getBigbook_name();
				HashMap<String, String> paras3 = new HashMap<String, String>();
				if(null != bookName3 && !"".equals(bookName3)){
					paras3.put("bookname", bookName3);
				}
			}
			break;
		case R.id.disconnect:
			// This is the retry path: only when the network is back does it reload and make the
			// container visible again, so an offline tap does nothing.
			if (CommonUtils.isNetworkAvailable(context)) {
				loadClicksInfo();
				layoutContainer.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a JSON object whose bookid, authorname and subjectname values are arrays, holding one
	 * element for the book and the subject and one per author, alongside channelid, deviceid and
	 * mac. It then posts the object's URL-encoded text.
	 */
	public void loadClicksInfo() {
		JSONArray bookIdArray = new JSONArray();
		bookIdArray.put(bigBookId);
		JSONArray authorNameArray = new JSONArray();
		if(null != bigBookAuthors && !"".equals(bigBookAuthors)){
			for(int i = 0; i < bigBookAuthors.length; i++){
				authorNameArray.put(bigBookAuthors[i]);
			}
		}
		JSONArray subjectArray = new JSONArray();
		subjectArray.put(subjectName);
		
		JSONObject ecollObj = new JSONObject();
		try {
			ecollObj.put("bookid", bookIdArray);
			ecollObj.put("authorname", authorNameArray);
			ecollObj.put("subjectname", subjectArray);
			ecollObj.put("channelid", channelId);
			ecollObj.put("deviceid", deviceId);
			ecollObj.put("mac", mac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Offline, nothing is posted and only the detail_net_error toast appears.
		if (CommonUtils.isNetworkAvailable(context)) {
			params.clear();
			try {
				// URLEncoder form-encodes the whole JSON text, so spaces become + and braces and
				// quotes are percent-escaped. UTF-8 is a standard charset, so the catch is not
				// expected to run.
				postRawJson("http://api.example/comic/gltj_v2", URLEncoder.encode(ecollObj.toString(), "utf-8"), true, -1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, R.string.detail_net_error, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void handleResponse(String content, int responseCode) {
		super.handleResponse(content,responseCode);
        // A null body and any code other than the string "200" both end in the same server-error
        // toast, and the views keep whatever they already showed.
        if (content == null) {
        	showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            String rspCode = CommonUtils.getJsonValue(content, "code");
			if ("200".equals(rspCode)) {
				String info = CommonUtils.getJsonValue(content, "info");
				String subRecommendJson = CommonUtils.getJsonValue(info, "subjectBigBooks");
				CommonUtils.getJsonValue(info, "authorBigBooks");
				String topRecommendJson = CommonUtils.getJsonValue(info, "topBigBooks");
				// Requiring a length over 2 skips an empty "[]" (length 2), so an empty array
				// leaves the earlier list and covers in place.
				if(null != subRecommendJson 
						&& !"".equals(subRecommendJson) 
						&& subRecommendJson.length() > 2){//similar to "[]"
					Type subTypeOfSrc = new RecommendSubListType(this).getType();
					Gson gson = new Gson();
					subRecommends.clear();
					// The TypeToken subclass keeps ArrayList<RecommendBean> at runtime for Gson.
					// The parsed list replaces the field that onClick later indexes.
					subRecommends = gson.fromJson(subRecommendJson, subTypeOfSrc);
					// Only items 0 to 2 have slots; any further items stay in the list but are
					// never shown.
					for(int i = 0; i < subRecommends.size(); i++){
						RecommendBean recommend = subRecommends.get(i);
						switch (i) {
						case 0:
							imageLoader.displayImage(recommend.getCoverurl(), subImage1, imageOptions, null);
							subName1.setText(recommend.getBigbook_name());
							setUpdateBadge(updateSub1,recommend);
							break;
						case 1:
							imageLoader.displayImage(recommend.getCoverurl(), subImage2, imageOptions, null);
							subName2.setText(recommend.getBigbook_name());
							setUpdateBadge(updateSub2,recommend);
							break;
						case 2:
							imageLoader.displayImage(recommend.getCoverurl(), subImage3, imageOptions, null);
							subName3.setText(recommend.getBigbook_name());
							setUpdateBadge(updateSub3,recommend);
							break;
						default:
							break;
						}
					}
				}
				// Parses topBigBooks the same way as above, filling the three top slots.
				if(null != topRecommendJson 
						&& !"".equals(topRecommendJson)
						&& topRecommendJson.length() > 2){//similar to "[]"
					Type topTypeOfSrc = new RecommendTopListType(this).getType();
					Gson gson = new Gson();
					topRecommends.clear();
					topRecommends = gson.fromJson(topRecommendJson, topTypeOfSrc);
					for(int i = 0; i < topRecommends.size(); i++){
						RecommendBean recommend = topRecommends.get(i);
						switch (i) {
						case 0:
							imageLoader.displayImage(recommend.getCoverurl(), topImage1, imageOptions, null);
							topName1.setText(recommend.getBigbook_name());
							setUpdateBadge(updateTop1,recommend);
							break;
						case 1:
							imageLoader.displayImage(recommend.getCoverurl(), topImage2, imageOptions, null);
							topName2.setText(recommend.getBigbook_name());
							setUpdateBadge(updateTop2,recommend);
							break;
						case 2:
							imageLoader.displayImage(recommend.getCoverurl(), topImage3, imageOptions, null);
							topName3.setText(recommend.getBigbook_name());
							setUpdateBadge(updateTop3,recommend);
							break;
						default:
							break;
						}
					}
				}
			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		}
    }
	
	/**
	 * A non-empty superscript becomes the badge text. Otherwise the badge is INVISIBLE, keeping
	 * its layout space.
	 */
	private void setUpdateBadge(TipTextView tipView, RecommendBean book) {
		if (!TextUtils.isEmpty(book.superscript)) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(book.superscript);
		} else {
			tipView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 打开本书详情页
	 * @param bookId 本书ID
	 * @param bookName 本书名
	 */
	public void uploadClickLog(String bookId, String bookName) {
		// 处理点击跳转
		if(null != bookId && !"".equals(bookId) && null != bookName && !"".equals(bookName)){
			// Opens BookDetailActivity with the id under "bigBookId", but only when both id and
			// name are non-empty; the name is checked but not passed on.
			Intent intent = new Intent(context,BookDetailActivity.class);
			intent.putExtra("bigBookId", bookId);
			startActivity(intent);
		}
	}

}
