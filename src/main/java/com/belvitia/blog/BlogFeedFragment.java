/*
 * Shows a paged feed of blog posts for the current user in a list, fetching pages of twenty as
 * JSON and appending them through an inner adapter. Loading starts once the host activity exists.
 * It continues when scrolling stops with the last row visible. It restarts from page one after a
 * login request returns or a "top" event arrives. The fragment's blogs list is the same object the
 * adapter holds, so adapter edits and the fragment's reads by position see one list. Praise
 * changes update the row before the request is sent, and EventBus string events bump forward or
 * reply counts or remove the selected row.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener to drive paging and its own click listener for the
 * network-settings view. Server replies come back through the inherited handleResponse, keyed by
 * the request code passed when posting.
 */
public class BlogFeedFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{
	/**
	 * The feed ListView, found in initViews(); after each page response its visibility is swapped
	 * with emptyView.
	 */
	private ListView initViews;
	private BlogListAdapter adapter;
	private Context context;
	private DisplayImageOptions imageOptions;// 图片显示配置
	private DisplayImageOptions avatarOptions;// 图片显示配置
	private ImageView emptyView;
	private DisplayImageOptions emptyOptions;// 空页面显示配置
	private DatabaseHelper cacheManager;
	/**
	 * Row index that the string events act on; -1 means no row is selected, which the delete event
	 * checks before removing.
	 */
	int selectedPosition = -1;
	 /**
	  * Next page number to request, starting at 1; it grows by one per scroll-triggered load and
	  * goes back to 1 on every full reload.
	  */
	 private int pageNo = 1;
	 /**
	  * Set when a page arrives with fewer than 20 posts, which stops scroll-triggered loads until
	  * a reload clears it.
	  */
	 private boolean reachedEnd = false;
	 /**
	  * One past the index of the last visible row, as recorded by onScroll; compared with the
	  * adapter count to tell that the bottom of the list is on screen.
	  */
	 private int lastVisibleIndex = 0;
	 private String pendingKey = null;
	 /**
	  * Handed to BlogListAdapter as its backing list, so posts the adapter appends or removes are
	  * the ones read here by position in events, replies and praise.
	  */
	 private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options for book covers and grid thumbnails; RGB_565 stores two bytes per pixel instead
		// of four.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);

		// The same placeholder drawable serves while an avatar loads and when it fails, and
		// avatars are cached on disk.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.discuss_null_bg, false, false);
		// Registered here and unregistered in onDestroy, so string events posted on the default
		// bus reach onEventMainThread for the fragment's whole lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newfragment_publish_discuss, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The context, the database helper and the views all need the host activity, so setup
		// waits until here. The first page is requested only after initViews() has attached the
		// adapter.
		context = getActivity();
		cacheManager = DatabaseHelper.getInstance(context);
		cacheManager.open();
		initViews();
		this.loadBlogList(AppConstants.currentUser.uid);
	}
	
	private void initViews(){
		initViews = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The adapter wraps the fragment's own blogs list, not a copy.
		adapter = new BlogListAdapter(blogs);
		initViews.setAdapter(adapter);
		initViews.setDivider(null);
	    initViews.setOnScrollListener(this);
		// Taps are handled by listeners set on each row's views in getView, so the list-level item
		// click does nothing.
		initViews.setOnItemClickListener(new NoOpItemClickListener());
		emptyView = (ImageView) getView().findViewById(R.id.emptyView);
	}
	
	/**
	 * Requests page pageNo only when the network is up and uid is non-empty; otherwise it returns
	 * without touching the list. The reply reaches handleResponse with request code 27.
	 */
	private void loadBlogList(String uid) {
		if (CommonUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(uid)) {
			JSONObject json = new JSONObject();
			try {
				json.put("pageno", pageNo);
				json.put("pagesize", "20");
				// The target user is always the current user, so the uid argument only decides
				// whether a request is sent.
				json.put("targetuserid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				json.put("type", "8");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.clear();
			// Request code 27 is what handleResponse switches on to route this reply to
			// parseBlogList.
			postRawJson("https://comic-api.example/comic_v2/bloglist", json.toString(),true, 27);
		}
	}

	@Override
	protected void handleResponse(String responseString, int pos) {
		super.handleResponse(responseString, pos);
		if(responseString != null){
			switch (pos) {
				case 27:
					parseBlogList(responseString);
					if(adapter == null || adapter.getCount()<=0){
						initViews.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						this.imageLoader.displayImage("drawable://2130838079", emptyView, this.emptyOptions, null);
					}else{
						initViews.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					break;
			}
		}		
	}
	
	/**
	 * Expects code "200" with the posts as a JSON array under info.list. The length check skips an
	 * empty array "[]" as well as a missing list. A page shorter than the requested 20 marks the
	 * end of the feed. For example, 13 posts set reachedEnd, while exactly 20 leave it false so
	 * the next scroll asks for another page. Any other code shows the server's code_msg as a
	 * toast, and exceptions are printed and dropped.
	 */
	private void parseBlogList(String responseString) {
		try {
			if("200".equals(CommonUtils.getJsonValue(responseString, "code"))){
			    String dataJson = CommonUtils.getJsonValue(responseString, "info");
			    String listJson = CommonUtils.getJsonValue(dataJson, "list");
				if(!TextUtils.isEmpty(listJson) && listJson.length()>2){
					List<BlogListBean> listData = JsonUtils.fromJson(listJson,new BlogListTypeToken3(BlogFeedFragment.this).getType());
					if(listData!=null && !listData.isEmpty()){
						if(listData.size()<20){
							reachedEnd=true;
						}
						// appendBlogs adds to the shared list and notifies the list itself.
						adapter.appendBlogs(listData);
					}
				}
			}else{
				ToastUtils.showLong(context, CommonUtils.getJsonValue(responseString , "code_msg"));
			}
		}catch (Exception e){
			e.printStackTrace();
    	}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate; after this, no bus events reach the fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Only the checkConnected view does anything: it opens the system network settings.
		switch (v.getId()) {
			case R.id.checkConnected:
				NetworkSettingsUtils.openNetworkSettings(getActivity());	
				break;
			default:
				break;
		}
	}
	
	/**
	 * Receives string events from the default EventBus; in this EventBus a method named
	 * onEventMainThread gets them on the main thread. Each branch works on selectedPosition, so
	 * that must point at the row the event concerns.
	 */
	public void onEventMainThread(String event) {
   	if("101".equals(event)){
   		//WEIBO_RETWEET
   		blogs.get(selectedPosition).forwardcount = String.valueOf(Integer.valueOf(blogs.get(selectedPosition).forwardcount)+1);
   		adapter.notifyDataSetChanged();
   	}
	   if("102".equals(event)){
	   	//WEIBO_REPLY
	   	blogs.get(selectedPosition).replycount = String.valueOf(Integer.valueOf(blogs.get(selectedPosition).replycount)+1);
	   	adapter.notifyDataSetChanged();
	   }
   	if("delete_weibo".equals(event)){
   		//WEIBO_DELETE
   		if(selectedPosition!=-1){
   			if(adapter!=null){
   				// Removes the row from the shared list, then resets selectedPosition so a repeated
   				// delete event does nothing.
   				adapter.removeBlog(selectedPosition);
   				selectedPosition = -1;
   				this.adapter.notifyDataSetChanged();
   			}
   		}
   	}
   	// A full reload: clear the rows, redraw the empty list, then request page 1 with the end flag
   	// cleared so scrolling can page again.
   	if("top".equals(event)){
   		//WEIBO_TOP
   		adapter.clearBlogs();
   		this.adapter.notifyDataSetChanged();
   		pageNo = 1;
   		reachedEnd = false;
   		this.loadBlogList(AppConstants.currentUser.uid);
   	}
	}
	
	/**
	 * Without a uid, it opens the login screen with request code 20, unless the top activity's
	 * name already contains ".LoginDialogActivity", in which case nothing happens. With a uid, it
	 * opens the reply screen for the post at position with request code 21, which onActivityResult
	 * does not act on.
	 */
	public void startReply(int position) {
		String activityName = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.containsText(activityName, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(getActivity(), BlogReplyActivity.class);
			intent.putExtra("blogid", blogs.get(position).id);
			intent.putExtra("type", "0");
			intent.putExtra("bloguserid", blogs.get(position).userid);
			startActivityForResult(intent,21);
		}
	}
	
	/**
	 * A praiseFlag of "0" means the post is not yet praised; it is sent as isdelete=0 to add a
	 * praise, and any other value cancels. The row changes before the request: praisecount "5"
	 * becomes "6" on praise or "4" on cancel, with a null count taken as 0. The request uses code
	 * -1, which handleResponse ignores, so the local change stays whatever the server answers.
	 * Without a network the local change also stays, and only an error toast is shown.
	 */
	public void togglePraise(String praiseFlag, String tagId, int position, String blogUserId) {
		String activityName = getTopActivityName(getActivity());
		// Login gating matches startReply: request code 20, so coming back from login reloads the
		// feed.
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.containsText(activityName, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(getActivity(),	LoginActivity.class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (praiseFlag.equals("0")) {
				Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "1";
				int value = (blogs.get(position).praisecount == null ? 0 : Integer.parseInt(blogs.get(position).praisecount)) + 1;
				blogs.get(position).praisecount = String.valueOf(value);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "0";
				int value = (blogs.get(position).praisecount == null ? 0 : Integer.parseInt(blogs.get(position).praisecount)) - 1;
				blogs.get(position).praisecount = String.valueOf(value);
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject json = new JSONObject();
				try {
					json.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					json.put("praisetype", "0");// 动态点赞
					json.put("praisetagid", tagId);
					json.put("isdelete", praiseFlag);// 0：点赞，1：取消点赞
					json.put("bloguserid", blogUserId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.clear();
				requestWithTokenAndBody("https://comic-api.example/comic_v2/blogpraiseadd", json.toString(), false, -1);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 comes from the login launches in startReply and togglePraise. The feed
		// is rebuilt from page 1 whatever the result code.
		if (requestCode == 20) {
			adapter.clearBlogs();
			this.adapter.notifyDataSetChanged();
    		pageNo = 1;
    		reachedEnd = false;
    		this.loadBlogList(AppConstants.currentUser.uid);
		}
	}
	  
	/**
	 * Loads the next page only when scrolling stops with the last row visible. For example, with
	 * 20 rows, a first visible index of 15 and 5 visible rows give lastVisibleIndex 20. That
	 * equals the count, so page 2 is requested if the end is not reached, the network is up and a
	 * user is logged in.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemsLastIndex = adapter.getCount();
			if(lastVisibleIndex == itemsLastIndex && !reachedEnd && CommonUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(AppConstants.currentUser.uid)){
				pageNo = pageNo +1;
	    		this.loadBlogList(AppConstants.currentUser.uid);	
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First visible index plus visible count is one past the last visible row: 15 + 5 = 20.
		lastVisibleIndex = firstVisibleItem+visibleItemCount;
	}
	
	class NoOpItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {					
		}
	}
	
	
	  /**
	   * Binds each post to a recycled row view. Its list is the fragment's blogs object, so its
	   * add, clear and remove calls change what the fragment reads by position. Only appendBlogs
	   * notifies; after clearBlogs or removeBlog the caller calls notifyDataSetChanged, as the
	   * event and result handlers do.
	   */
	  class BlogListAdapter extends BaseAdapter {
		final BlogFeedFragment owner = BlogFeedFragment.this;
			private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
			
			public BlogListAdapter(List<BlogListBean> listBeans) {
				this.blogs = listBeans;
			}
			public void appendBlogs(List<BlogListBean> list){
				this.blogs.addAll(list);
				this.notifyDataSetChanged();
			}
			public void clearBlogs(){
				this.blogs.clear();
			}
			public void removeBlog(int pos){
				this.blogs.remove(pos);
			}
			public void prependBlog(BlogListBean blog){
				this.blogs.add(0,blog);
			}
			
	        @Override
	        public int getCount() {
	            return blogs.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // Out-of-range positions return null instead of throwing.
	            return position >= 0 && position < blogs.size()?blogs.get(position) : null;
	        }
	        
			@Override
			public long getItemId(int position) {
				// Row ids are positions, so a row's id shifts when a row above it is removed.
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final BlogListBean blog = blogs.get(position);
				BlogViewHolder holder;
				if (convertView == null) {
					holder = new BlogViewHolder();
					convertView = View.inflate(getActivity(),R.layout.community_my_weibo_listview_item, null);
					holder.icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
					holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
					holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
					holder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
					holder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
					holder.repostLayout = (LinearLayout) convertView.findViewById(R.id.repost_layout);
					holder.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
					holder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
					holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
					holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
					holder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
					holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);
					
					holder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
					holder.forwardContentView = (TextView) convertView.findViewById(R.id.weibo_content);
					holder.picGrid = (GridView) convertView.findViewById(R.id.mGridView);
					holder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);
					holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
					holder.comicCover = (ImageView) convertView.findViewById(R.id.comic_item_img);
					holder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
					holder.bookNameView = (TextView) convertView.findViewById(R.id.book_name);
					holder.bookTypeView = (TextView) convertView.findViewById(R.id.book_type);
					holder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level);
					
					holder.concernIcon = (ImageView) convertView.findViewById(R.id.image_concern);
					holder.vIcon = (ImageView) convertView.findViewById(R.id.item_v);
					
					holder.stickIcon = (ImageView) convertView.findViewById(R.id.stick_icon);			
					
					// The stick icon is hidden once at inflate time, and this adapter never shows
					// it.
					holder.stickIcon.setVisibility(View.GONE);
			
					convertView.setTag(holder);
				} else {
					holder = (BlogViewHolder) convertView.getTag();
				}

				try {
					holder.concernIcon.setVisibility(View.GONE);
					holder.nameView.setText(CommonUtils.nullToEmpty(blog.screenname));
					// With an empty createtime, the time text is left as it was.
					if(!CommonUtils.isEmpty(blog.createtime)){
						holder.timeView.setText(CommonUtils.formatTime(blog.createtime));	
					}
					setLevelBadge(blog.usertype,holder.vIcon);
					convertView.setOnClickListener(new OpenBlogDetailWithIdListener(this, position, blog));
					if (CommonUtils.isEmpty(blog.content)) {
						holder.contentView.setVisibility(View.GONE);
					} else {
						holder.contentView.setVisibility(View.VISIBLE);
						holder.contentView.setClickable(true);
						// A havelink of "1" selects buildRichText. Otherwise book titles are
						// pulled from the content by extractBookTitles and passed to
						// buildSpannableText with the mentions and topics.
						if (blog.havelink != null && "1".equals(blog.havelink)) {
							holder.contentView.setText(buildRichText(blog.content, blog.ats, blog.topics));
						} else {
                            ArrayList<ExtendInfoBean> extendInfo = extractBookTitles(blog.content);
							holder.contentView.setText( buildSpannableText(blog.content, blog.ats, blog.topics, extendInfo,null));
						}
						// LinkMovementMethod lets clickable spans in the text receive taps.
						holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					holder.contentView.setOnClickListener(new OpenBlogDetailAtPositionListener(this, position, blog));
					
					imageLoader.displayImage(blog.profileimageurl, holder.icon, avatarOptions, null);
					holder.icon.setOnClickListener(new OpenTalentDetailListener2(this, parent, blog));
					

					// A userlevel of "1" to "9" picks level1 to level9, and "10" picks the manager
					// badge; null or any other value leaves the background as it was.
					if (blog.userlevel != null) {
						if (blog.userlevel.equals("1")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level1);
						} else if (blog.userlevel.equals("2")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level2);
						} else if (blog.userlevel.equals("3")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level3);
						} else if (blog.userlevel.equals("4")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level4);
						} else if (blog.userlevel.equals("5")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level5);
						} else if (blog.userlevel.equals("6")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level6);
						} else if (blog.userlevel.equals("7")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level7);
						} else if (blog.userlevel.equals("8")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level8);
						} else if (blog.userlevel.equals("9")) {
							holder.levelIcon.setBackgroundResource(R.drawable.level9);
						}else if (blog.userlevel.equals("10")) {
							holder.levelIcon.setBackgroundResource(R.drawable.manager);
						}
					}

					// An ispraised of "1" shows the filled heart and a red count; any other value
					// shows the grey state.
					if (blog.ispraised.equals("1")) {
						holder.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
						holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
					} else {
						holder.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
						holder.favourCount.setTextColor(Color.parseColor("#999999"));
					}
					// A zero or missing count shows a label in place of the number: "0" shows the
					// praise label, while "3" shows 3.
					if (blog.praisecount != null && !blog.praisecount.equals("0")) {
						holder.favourCount.setText(blog.praisecount);
					} else {
						holder.favourCount.setText(getString(R.string.bloglist_praise));
					}
					if (blog.forwardcount != null && !blog.forwardcount.equals("0")) {
						holder.repostCount.setText(blog.forwardcount);
					} else {
						holder.repostCount.setText(getString(R.string.bloglist_repost));
					}
					if (blog.replycount != null && !blog.replycount.equals("0")) {
						holder.discussCount.setText(blog.replycount);
					} else {
						holder.discussCount.setText("评论");
					}
					holder.favourLayout.setOnClickListener(new PraiseBlogListener(this, blog, position));
					holder.discussLayout.setOnClickListener(new ReplyBlogListener(this, position));
					holder.repostLayout.setOnClickListener(new RepostBlogListener(this, position, blog));
				
					
					// flag picks the layout: 1 is an own text post, 2 an own book post, 3 a
					// forwarded text post, 4 a forwarded book post, and 5 a forward whose source
					// is gone. Anything else stays 0, such as a type "2" post without bookinfo or
					// an unknown type, and 0 hides every section.
					int flag = 0;

					if (blog.type.equals("1")) {
						// 1是纯文本
						flag = 1;
					} else if (blog.type.equals("2")) {
						// 2是有书籍
						if (blog.bookinfo != null) {
							flag = 2;
						}
					} else if (blog.type.equals("3")) {
						// 3是转发
						if (blog.forwardinfo != null) {
							if (blog.forwardinfo.type.equals("1")) {
								flag = 3; // 转发的纯文本
							} else if (blog.forwardinfo.type.equals("2")) {
								if (blog.forwardinfo.bookinfo != null) {
									flag = 4; // 转发的书籍
								}
							}

						} else {
							// 被删
							flag = 5;
						}
					}
					// For flags 1 and 2, the post's own fields are copied into this fresh bean;
					// for 3 and 4, it is replaced by forwardinfo. Either way, the picture and book
					// code below reads a single bean. The forward text view is hidden first and
					// shown only for a forward with content.
					BlogItemBean forwarbloginfo = new BlogItemBean();
					holder.forwardContentView.setVisibility(View.GONE);
					if (flag == 1 || flag == 2) {
						forwarbloginfo.typetagid = blog.typetagid;
						forwarbloginfo.id = blog.id;
						forwarbloginfo.userlevel = blog.userlevel;
						forwarbloginfo.forwardsourceid = blog.forwardsourceid;
						if (blog.picurls != null) {
							forwarbloginfo.picurls = blog.picurls;
						}
						forwarbloginfo.forwardcount = blog.forwardcount;
						forwarbloginfo.score = blog.score;
						if (blog.bookinfo != null) {
							forwarbloginfo.bookinfo = blog.bookinfo;
						}
						if (blog.ats != null) {
							forwarbloginfo.ats = blog.ats;
						}
						forwarbloginfo.goodtype = blog.goodtype;
						forwarbloginfo.createtime = blog.createtime;
						forwarbloginfo.replycount = blog.replycount;
						forwarbloginfo.praisecount = blog.praisecount;
						forwarbloginfo.userid = blog.userid;
						 if(blog.topics!=null){
					            	forwarbloginfo.topics = blog.topics;
					     }
					} else if (flag == 3 || flag == 4) {
						forwarbloginfo = blog.forwardinfo;

						if (!CommonUtils.isEmpty(forwarbloginfo.content)) {
							holder.forwardContentView.setVisibility(View.VISIBLE);
							// For name "ann" and content "hi", the text is "@ann:hi" and the
							// length passed is 3.
							holder.forwardContentView.setText(buildHighlight("@"	+ forwarbloginfo.screenname + ":"+ forwarbloginfo.content,	forwarbloginfo.screenname.length(),	forwarbloginfo.userid));
							holder.forwardContentView.setMovementMethod(LinkMovementMethod.getInstance());
							holder.forwardContentView.setOnClickListener(new OpenBlogDetailFromItemListener(this, position, blog));
						}
					}

					// 1、3 显示图片，2、4 显示书籍，5 原动态已删除
					if (flag == 1 || flag == 3) {
						holder.picGrid.setVisibility(View.VISIBLE);
						holder.comicLayout.setVisibility(View.GONE);
						holder.deleteLayout.setVisibility(View.GONE);

						// Own posts get a white panel, and forwarded ones light grey.
						if (flag == 1) {
							holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
						} else {
							holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
						}

						if (forwarbloginfo.picurls != null && forwarbloginfo.picurls.size() > 0) {
							List<WeiboPicUrlBean> mData = new ArrayList<WeiboPicUrlBean>();
							mData.addAll(forwarbloginfo.picurls);

							// 动态显示大小
							boolean displayExtra = false;
							// Keeps at most nine pictures; displayExtra records that some were
							// dropped, so the ninth cell can show the more mask.
							while (mData.size() > 9) {
								mData.remove(9);
								displayExtra = true;
							}
							int len = mData.size();
							// The cell side is a third of the screen width less 20dp. For example,
							// at 1080 px with dpToPx(20) = 60 and dpToPx(10) = 30, the side is
							// (1080 - 60) / 3 = 340. Five pictures then need two rows: 340 * 2 +
							// 30 = 710 px, since each row adds 5dp.
							int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20)) / 3;
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picGrid.getLayoutParams();
							if (len > 6) {
								layoutParams.height = itemWidth * 3 + DensityUtils.dpToPx(getActivity(), 15);
							} else if (len > 3) {
								layoutParams.height = itemWidth * 2 + DensityUtils.dpToPx(getActivity(), 10);
							} else {
								layoutParams.height = itemWidth + DensityUtils.dpToPx(getActivity(), 5);
							}
							holder.picGrid.setLayoutParams(layoutParams);

							// A new image adapter is made per bind, carrying the post id, the
							// more-mask flag and the row position.
							BlogImageAdapter madapter = new BlogImageAdapter(blog.id,displayExtra, position);
							holder.picGrid.setAdapter(madapter);
							List<WeiboPicUrlBean> listData = new ArrayList<WeiboPicUrlBean>();
							// Pads the list with "-2" placeholders up to a multiple of three: 1, 4
							// or 7 pictures get two, 2, 5 or 8 get one, and 3, 6 or 9 get none.
							if (len == 1 || len == 4 || len == 7) {
								listData.addAll(mData);
								listData.add(new WeiboPicUrlBean("-2"));
								listData.add(new WeiboPicUrlBean("-2"));
								madapter.addList(listData);
							} else if (len == 2 || len == 5 || len == 8) {
								listData.addAll(mData);
								listData.add(new WeiboPicUrlBean("-2"));
								madapter.addList(listData);
							} else {
								madapter.addList(mData);
							}
							
							holder.picGrid.setOnItemClickListener(new ImagePreviewClickListener(this, blog, position));

						}else{
							holder.picGrid.setVisibility(View.GONE);
						}

					} else if (flag == 2 || flag == 4) {
						holder.picGrid.setVisibility(View.GONE);
						holder.comicLayout.setVisibility(View.VISIBLE);
						holder.deleteLayout.setVisibility(View.GONE);

						if (flag == 2) {
							holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
						} else {
							holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
						}
						//图书的链接
						holder.comicLayout.setOnClickListener(new OpenBookDetailListener2(this, blog));
						holder.bookNameView.setText(CommonUtils.isEmpty(forwarbloginfo.bookinfo.bookname) ? "": forwarbloginfo.bookinfo.bookname);
						holder.bookTypeView.setText(forwarbloginfo.bookinfo.author);
						if (!TextUtils.isEmpty(forwarbloginfo.score)) {
							// The score is halved for the rating bar: "8" shows 4.
							holder.bookRating.setRating(Float.parseFloat(forwarbloginfo.score) / 2);
						}
						imageLoader.displayImage(forwarbloginfo.bookinfo.coverurl, holder.comicCover, imageOptions, null);
						holder.collectButton.setOnClickListener(new BookInfoLinkListener(this, blog));
						  
					} else if (flag == 5) {
						holder.deleteLayout.setVisibility(View.VISIBLE);
						holder.picGrid.setVisibility(View.GONE);
						holder.comicLayout.setVisibility(View.GONE);
						holder.forwardContentView.setVisibility(View.GONE);
					}else{
						holder.deleteLayout.setVisibility(View.GONE);
						holder.picGrid.setVisibility(View.GONE);
						holder.comicLayout.setVisibility(View.GONE);
						holder.forwardContentView.setVisibility(View.GONE);
					}
				} catch (NullPointerException e) {
					// 数据不完整时忽略
				}

				return convertView;
			}

			/**
			 * Holds a row's child views so a recycled row skips the findViewById calls.
			 */
			class BlogViewHolder {
				public CircleImageView icon;
				public TextView nameView;
				public TextView timeView;
				public TextView contentView;
				public LinearLayout favourLayout;
				public LinearLayout discussLayout;
				public LinearLayout repostLayout;
				public ImageView favourIcon;
				public ImageView discussIcon;
				public TextView favourCount;
				public TextView discussCount;
				public TextView repostCount;
				public ImageView levelIcon;

				public RelativeLayout weiboLayout;
				public RelativeLayout comicLayout;
				public RelativeLayout deleteLayout;
				public GridView picGrid;

				public TextView forwardContentView;

				public ImageView vIcon;
				public ImageView stickIcon;
				public ImageView comicCover;
				public ImageView collectButton;
				public TextView bookNameView;
				public TextView bookTypeView;
				public RatingBar bookRating;
				public ImageView concernIcon;
			}

		}

	/**
	 * Fills the picture grid for one post. Its fields keep the post id and the feed row position.
	 * Inside initView, the position parameter is the cell index and hides the field.
	 */
	class BlogImageAdapter extends BaseListAdapter<WeiboPicUrlBean>{
		final BlogFeedFragment owner = BlogFeedFragment.this;
		public BlogImageAdapter(String blogId, boolean hasExtra, int position) {
			this.blogId = blogId;
			this.showMoreMask = hasExtra;
			this.position = position;
		}
		private boolean showMoreMask;
		String blogId;
		int position;
		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}
		@Override
		public void initView(final View convertView, int position, final ViewGroup parent) {
			WeiboPicUrlBean urlBean = this.getItem(position);
			ImageView imageView = (ImageView) getView(convertView, R.id.image);
			ImageView gifMark = (ImageView) getView(convertView, R.id.mark);
			ImageView moreImageView = (ImageView) getView(convertView, R.id.more);
			// Uses the same cell-side formula as the grid height in getView, so cell heights match
			// the rows the grid was sized for.
			int itemWidth = (screenWidth- DensityUtils.dpToPx(getActivity(), 20))/3;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.height = itemWidth;
			imageView.setLayoutParams(layoutParams);
			
			// Only the ninth cell, at index 8, can carry the more mask, and only when pictures
			// were dropped.
			if(position==8 && showMoreMask){
				moreImageView.setVisibility(View.VISIBLE);
			}else{
				moreImageView.setVisibility(View.GONE);
			}
			
			moreImageView.setOnClickListener(new OpenBlogDetailListener2(this));
			if(!urlBean.blogid.equals("-2")){
				// A small-picture URL containing ".gif", in any letter case, gets the GIF marker.
				if (urlBean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					gifMark.setVisibility(View.VISIBLE);
				} else {
					gifMark.setVisibility(View.GONE);
				}
				imageLoader.displayImage(urlBean.smallpictureurl, imageView, imageOptions,  null);	
			}else{
				// A "-2" placeholder is made INVISIBLE, so it keeps its cell's space in the grid
				// while drawing nothing.
				imageView.setVisibility(View.INVISIBLE);
				gifMark.setVisibility(View.INVISIBLE);
			}
		}
	}
	  
}
