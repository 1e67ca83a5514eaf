/*
 * Binds a list of search-result posts to list rows, each showing the author, time, a shortened
 * text with clickable mentions, topics and 《…》 titles, counts for praise, reply and repost, and
 * either a picture grid or a book card. getView sorts each post into one of four display types;
 * forwarded posts take their pictures or book from forwardinfo and are drawn on a grey background.
 * The blogs list is state shared by all methods: clear and appendAll refresh the view, and praise
 * edits a post's counts in place before passing the tap to the hosting activity. The context must
 * be a WeiboSearchActivity, since it is also cast to BaseActivity and Activity for badges and for
 * activities started for a result.
 */
package com.belvitia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.DiscussBookSearchActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.WeiboSearchActivity;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogSearchAdapter extends BaseAdapter {
	DatabaseHelper dbHelper;
	/**
	 * Display types chosen in getView from blog.type and, for forwards, from forwardinfo.type; 0
	 * means neither the grid nor the book card is shown.
	 */
	public static final int TYPE_WEIBO = 1;
	public static final int TYPE_BOOK = 2;
	public static final int TYPE_FORWARD_WEIBO = 3;
	public static final int TYPE_FORWARD_BOOK = 4;

	/**
	 * Backing list for the rows; positions passed to praise and openReply index into it.
	 */
	private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
	private DisplayImageOptions avatarOptions;
	private int screenWidth;
	private ImageLoader imageLoader;
	/**
	 * Image options for grid pictures and book covers: the loading drawable is shown while loading
	 * and on failure, with disk caching and RGB_565 bitmaps.
	 */
	private DisplayImageOptions picOptions;
	private WeiboSearchActivity activity;
	Context context;
	String pendingBlogId = null;

	public BlogSearchAdapter(Context ctx, ImageLoader imageLoader,
							 DisplayImageOptions avatarOptions, int screenW, DatabaseHelper dbHelper) {
		this.context = ctx;
		// The praise flow calls sendPraise on this activity, so the cast is done once here
		// rather than on each click.
		activity = (WeiboSearchActivity) ctx;
		this.imageLoader = imageLoader;
		this.avatarOptions = avatarOptions;
		this.screenWidth = screenW;
		this.dbHelper = dbHelper;

		this.picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void clear() {
		blogs.clear();
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view only shows the removal after a later
	 * refresh.
	 */
	public void removeItem(int position){
		blogs.remove(position);
	}

	/**
	 * Inserts at index 0 without notifying; the row appears once the adapter is next refreshed.
	 */
	public void addToTop(BlogListBean blog){
		blogs.add(0,blog);
	}

	/**
	 * A null or empty list leaves the rows and the view untouched; otherwise items go to the end
	 * and the view refreshes.
	 */
	public void appendAll(List<BlogListBean> list) {
		if (list != null && !list.isEmpty()) {
			blogs.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an id changes whenever items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row layout is inflated once per new row, and its child views are stored in a
		// ViewHolder tag so recycled rows skip findViewById.
		ViewHolder holder = null;
		final BlogListBean blog = blogs.get(position);
		int type = 0; // 用来标示微博和绘本显示
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search_weibo, null);

			holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_icon);
			holder.verifiedIcon=(ImageView)convertView.findViewById(R.id.item_v);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.item_content);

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
			holder.weiboContent = (TextView) convertView.findViewById(R.id.weibo_content);
			holder.gridView = (GridView) convertView.findViewById(R.id.mGridView);

			holder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);
			holder.comicImage = (ImageView) convertView.findViewById(R.id.comic_item_img);
			holder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
			holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
			holder.bookType = (TextView) convertView.findViewById(R.id.book_type);
			holder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level);

			holder.concernIcon = (ImageView) convertView.findViewById(R.id.image_concern);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The concern icon is always hidden in search results.
		holder.concernIcon.setVisibility(ImageView.GONE);
		holder.nameText.setText(CommonUtils.formatName(blog.screenname));
		if (!CommonUtils.isEmpty(blog.createtime)) {
			holder.timeText.setText(CommonUtils.formatTime(blog.createtime));
		}

		convertView.setOnClickListener(new BlogListItemClickListener(BlogSearchAdapter.this,blog));

		if (CommonUtils.isEmpty(blog.content)) {
			holder.contentText.setVisibility(View.GONE);
		} else {
			// Title markers are parsed from the full text before truncation, so their indexes
			// refer to the original text; buildRichText only styles those that end within the
			// first 80 characters.
			blog.extendinfo = parseBookMarks(blog.content); // 获取书签信息
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setClickable(true);
			int length = blog.content.length();
			// Text over 80 characters is cut to 80 and a details marker is appended, so a
			// 120-character post shows its first 80 characters plus the marker.
			if (length > 80) {
				length = 80;
				blog.content = blog.content.substring(0, length) + "…【详情】";

			}
			holder.contentText.setText(buildRichText(blog.content, blog.ats,
					blog.topics, blog.extendinfo));

			// LinkMovementMethod is needed for the ClickableSpans built above to receive taps.
			holder.contentText.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
		holder.contentText.setOnClickListener(new BlogListDetailClickListener(BlogSearchAdapter.this,blog));

		imageLoader.displayImage(blog.profileimageurl, holder.avatar,
				avatarOptions, null);
		holder.avatar.setOnClickListener(new BlogTalentClickListener(BlogSearchAdapter.this,blog));
		((BaseActivity) context)
				.setBadgeTop(blog.usertype, holder.verifiedIcon);

		// Levels "1" to "9" map to level drawables and "10" to the manager drawable; any other
		// value sets no background.
		if (blog.userlevel != null) {
			if ("1".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level1);
			} else if ("2".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level2);
			} else if ("3".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level3);
			} else if ("4".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level4);
			} else if ("5".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level5);
			} else if ("6".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level6);
			} else if ("7".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level7);
			} else if ("8".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level8);
			} else if ("9".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.level9);
			} else if ("10".equals(blog.userlevel)) {
				holder.levelIcon.setBackgroundResource(R.drawable.manager);
			}
		}

		// ispraised "1" shows the filled heart in red; anything else shows the plain heart in
		// grey.
		if ("1".equals(blog.ispraised)) {
			holder.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
			holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
		} else {
			holder.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
			holder.favourCount.setTextColor(Color.parseColor("#999999"));
		}

		// Null or "0" counts show a text label instead of a number; the same rule applies to
		// reposts and replies below.
		if (blog.praisecount != null && !blog.praisecount.equals("0")) {
			holder.favourCount.setText(blog.praisecount);
		} else {
			holder.favourCount.setText(context
					.getString(R.string.bloglist_praise));
		}

		if (blog.forwardcount != null && !blog.forwardcount.equals("0")) {
			holder.repostCount.setText(blog.forwardcount);
		} else {
			holder.repostCount.setText(context
					.getString(R.string.bloglist_repost));
		}

		if (blog.replycount != null && !blog.replycount.equals("0")) {
			holder.discussCount.setText(blog.replycount);
		} else {
			holder.discussCount.setText("评论");
		}
		// Each listener gets this adapter plus the post or its position, so handlers can call back
		// into praise, openReply or addToCollection.
		holder.favourLayout.setOnClickListener(new BlogPraiseClickListener(BlogSearchAdapter.this,blog,position));
		holder.discussLayout.setOnClickListener(new BlogReplyClickListener(BlogSearchAdapter.this,position));
		holder.repostLayout.setOnClickListener(new BlogRepostClickListener(BlogSearchAdapter.this,blog));

		// type stays 0 when type "2" has no bookinfo, type "3" has no forwardinfo, or the
		// forwarded type is neither "1" nor "2" (or is "2" without bookinfo). The default branch
		// then hides both the grid and the book block.
		if ("1".equals(blog.type)) {// weibo
			type = TYPE_WEIBO;
		} else if ("2".equals(blog.type) && blog.bookinfo != null) {// book,这里要判断bookinfo不为空
			type = TYPE_BOOK;
		} else if ("3".equals(blog.type) && blog.forwardinfo != null) {// forward,判断forwardinfo不为空
			if ("1".equals(blog.forwardinfo.type)) {
				type = TYPE_FORWARD_WEIBO;
			} else if ("2".equals(blog.forwardinfo.type) && blog.forwardinfo.bookinfo != null) {
				type = TYPE_FORWARD_BOOK;
			}
		}
		// For original posts the needed fields are copied into a fresh BlogItemBean; for forwards
		// the forwarded bean itself is used, so item is what the grid and book card are built
		// from.
		BlogItemBean item = new BlogItemBean();
		holder.weiboContent.setVisibility(View.GONE);
		if (type == TYPE_WEIBO || type == TYPE_BOOK) {
			item.typetagid = blog.typetagid;
			item.id = blog.id;
			item.userlevel = blog.userlevel;
			item.forwardsourceid = blog.forwardsourceid;
			if (blog.picurls != null) {
				item.picurls = blog.picurls;
			}
			item.forwardcount = blog.forwardcount;
			item.score = blog.score;
			if (blog.bookinfo != null) {
				item.bookinfo = blog.bookinfo;
			}
			if (blog.ats != null) {
				item.ats = blog.ats;
			}
			item.goodtype = blog.goodtype;
			item.createtime = blog.createtime;
			item.replycount = blog.replycount;
			item.praisecount = blog.praisecount;
			item.userid = blog.userid;
			if (blog.topics != null) {
				item.topics = blog.topics;
			}

		} else if (type == TYPE_FORWARD_WEIBO || type == TYPE_FORWARD_BOOK) {
			// The forwarded text is shown above the grid or card as "@name:content"; it stays
			// hidden when the forwarded content is empty.
			item = blog.forwardinfo;
			if (!CommonUtils.isEmpty(item.content)) {
				holder.weiboContent.setVisibility(View.VISIBLE);
				holder.weiboContent.setText("@" + item.screenname + ":"
						+ item.content);
			}
		}

		switch (type) {
			case TYPE_WEIBO:
			case TYPE_FORWARD_WEIBO:
				holder.gridView.setVisibility(View.VISIBLE);
				holder.comicLayout.setVisibility(View.GONE);
				if (type == TYPE_WEIBO) {
					holder.weiboLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
				} else {
					holder.weiboLayout.setBackgroundColor(Color
							.parseColor("#f8f8f8"));
				}

				// Trimming to 9 removes entries from the bean's own picurls list, so the posts
				// keep at most 9 pictures afterwards.
				if (item.picurls != null && item.picurls.size() > 0) {
					// 如果大于9张，那么就只显示前9张
					while (item.picurls.size() > 9) {
						item.picurls.remove(9);
					}
					int picNum = item.picurls.size();
					// Three columns fill the screen width less 20dp; for example, a 1080px screen
					// at density 3 gives (1080 - 60) / 3 = 340px per cell.
					int itemWidth = (screenWidth - DensityUtils.dpToPx(context,
							20.0F)) / 3;
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.gridView
							.getLayoutParams();
					// Grid height is rows times cell width plus 5dp per row; with 5 pictures on
					// that screen it is 2 * 340 + 30 = 710px.
					if (picNum > 6) {
						param.height = itemWidth * 3
								+ DensityUtils.dpToPx(context, 15.0F);
					} else if (picNum > 3) {
						param.height = itemWidth * 2
								+ DensityUtils.dpToPx(context, 10.0F);
					} else {
						param.height = itemWidth
								+ DensityUtils.dpToPx(context, 5.0F);
					}

					holder.gridView.setLayoutParams(param);
					PicGridAdapter adapter = new PicGridAdapter();
					holder.gridView.setAdapter(adapter);
					List<WeiboPicUrlBean> picUrlList = new ArrayList<WeiboPicUrlBean>();
					// Counts of 1, 4 or 7 get two "-2" placeholder entries and 2, 5 or 8 get one,
					// so the last row always has three cells and the real pictures stay
					// left-aligned; PicGridAdapter draws placeholders invisibly.
					if (picNum == 1 || picNum == 4 || picNum == 7) {// 靠左
						picUrlList.addAll(item.picurls);
						WeiboPicUrlBean picUrlBean = new WeiboPicUrlBean("-2");
						picUrlList.add(picUrlBean);
						picUrlList.add(new WeiboPicUrlBean("-2"));
						adapter.addList(picUrlList);
					} else if (picNum == 2 || picNum == 5 || picNum == 8) {
						picUrlList.addAll(item.picurls);
						WeiboPicUrlBean picUrlBean = new WeiboPicUrlBean("-2");
						picUrlList.add(picUrlBean);
						adapter.addList(picUrlList);
					} else {
						adapter.addList(item.picurls);
					}

					// Grid taps go to the listener with the outer blog, not item, even for
					// forwards.
					holder.gridView.setOnItemClickListener(
							new BlogItemClickListener(BlogSearchAdapter.this,blog));
				} else { // 如果图片为空
					holder.gridView.setVisibility(View.GONE);
				}
				break;
			case TYPE_BOOK:
			case TYPE_FORWARD_BOOK:
				holder.gridView.setVisibility(View.GONE);
				holder.comicLayout.setVisibility(View.VISIBLE);
				if (type == TYPE_BOOK) {
					holder.weiboLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
				} else {
					holder.weiboLayout.setBackgroundColor(Color
							.parseColor("#f8f8f8"));
				}
				holder.comicLayout.setOnClickListener(new BlogBookClickListener(
						BlogSearchAdapter.this,blog));
				// The book branch assumes bookinfo is set; the type checks above guarantee this
				// for both the original and the forwarded item.
				if (!TextUtils.isEmpty(item.bookinfo.bookname))
					holder.bookName.setText(item.bookinfo.bookname);

				if (!TextUtils.isEmpty(item.bookinfo.author))
					holder.bookType.setText(item.bookinfo.author);

				// Scores are on a ten-point scale halved for the stars, so "8" shows 4 stars; the
				// score must parse as a float.
				if (!TextUtils.isEmpty(item.score))
					holder.bookRating.setRating(Float.parseFloat(item.score) / 2);

				imageLoader.displayImage(item.bookinfo.coverurl,
						holder.comicImage, picOptions, null);
				holder.collectButton
						.setOnClickListener(new BlogBookDetailClickListener(
								BlogSearchAdapter.this,blog));
				break;
			// Reached for type 0, such as a type "2" post without bookinfo, and hides all three
			// content blocks.
			default:
				holder.gridView.setVisibility(View.GONE);
				holder.comicLayout.setVisibility(View.GONE);
				holder.weiboContent.setVisibility(View.GONE);
				break;
		}


		return convertView;
	}


	/**
	 * Without a logged-in user this starts login with request code 20 and shows a hint; otherwise
	 * it opens the reply screen with request code 21, passing the post id and author id and type
	 * "0".
	 */
	public void openReply(int position) {
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			((Activity) context).startActivityForResult(new Intent(context,
					LoginActivity.class), 20);
			Toast.makeText(context, context.getString(R.string.login_reply),
					Toast.LENGTH_SHORT).show();
		} else {
			// 手动控制评论页面,将blogId传过去
			Intent intent = new Intent(context, BlogReplyActivity.class);
			intent.putExtra("blogid", blogs.get(position).id);
			intent.putExtra("type", "0");
			intent.putExtra("bloguserid", blogs.get(position).userid);
			((Activity) context).startActivityForResult(intent, 21);
		}
	}

	/**
	 * Each span group (mentions, topics, titles) is processed in list order and stops at the first
	 * entry that does not start at or before 80 or does not end by 80; for example, a mention at
	 * index 75 of length 6 ends at 81, so it and every later mention stay plain.
	 */
	private SpannableString buildRichText(String src, List<AtBean> ats,
										  List<TopicBean> topics, List<ExtendInfoBean> bookMarks) {
		SpannableString content = new SpannableString(src);
		for (int i = 0; ats != null && i < ats.size()
				&& Integer.parseInt(ats.get(i).beginindex) <= 80 ; i++) {
			if (Integer.parseInt(ats.get(i).beginindex)
					+ Integer.parseInt(ats.get(i).length) > 80) {
				break;
			}
			// Two spans cover each range: the ClickableSpan handles the tap and clears the
			// underline, while a ForegroundColorSpan sets the link color.
			content.setSpan(new AtSpan(ats.get(i)),
					Integer.parseInt(ats.get(i).beginindex),
					Integer.parseInt(ats.get(i).beginindex)
							+ Integer.parseInt(ats.get(i).length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			int at_color = Color.parseColor("#639dbb");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					at_color);
			content.setSpan(foregroundColorSpan,
					Integer.parseInt(ats.get(i).beginindex),
					Integer.parseInt(ats.get(i).beginindex) + Integer.parseInt(ats.get(i).length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		for (int i = 0; topics != null && i < topics.size()
				&& Integer.parseInt(topics.get(i).beginindex) <= 80; i++) {

			if (Integer.parseInt(topics.get(i).beginindex)
					+ Integer.parseInt(topics.get(i).length) > 80) {
				break;
			}

			TopicBean topic = topics.get(i);
			// The topic title is the matched slice of the shown text and is passed on when the
			// topic is tapped.
			String topicText =
					src.substring(Integer.parseInt(topics.get(i).beginindex),
							Integer.parseInt(topics.get(i).beginindex)
									+ Integer.parseInt(topics.get(i).length));

			content.setSpan(new TopicSpan(topic, topicText),
					Integer.parseInt(topics.get(i).beginindex),
					Integer.parseInt(topics.get(i).beginindex)
							+ Integer.parseInt(topics.get(i).length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


			int topic_color = Color.parseColor("#639dbb");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					topic_color);
			content.setSpan(foregroundColorSpan,
					Integer.parseInt(topics.get(i).beginindex),
					Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// No null check is needed here because getView always passes the list returned by
		// parseBookMarks, which is never null.
		for (int i = 0; i < bookMarks.size()
				&& Integer.parseInt(bookMarks.get(i).Index) <= 80; i++) {
			if (Integer.parseInt(bookMarks.get(i).Index)
					+ Integer.parseInt(bookMarks.get(i).Length) > 80) {
				break;
			}

			ExtendInfoBean bookMark = bookMarks.get(i);
			content.setSpan(new BookSpan(bookMark),
					Integer.parseInt(bookMarks.get(i).Index),
					Integer.parseInt(bookMarks.get(i).Index)
							+ Integer.parseInt(bookMarks.get(i).Length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			int book_color = Color.parseColor("#639dbb");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					book_color);
			content.setSpan(foregroundColorSpan,
					Integer.parseInt(bookMarks.get(i).Index),
					Integer.parseInt(bookMarks.get(i).Index) + Integer.parseInt(bookMarks.get(i).Length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}


		return content;
	}

	/**
	 * 匹配文本中的括号，并返回括号信息的封装对象
	 */
	public ArrayList<ExtendInfoBean> parseBookMarks(String text) {

		// Returns an empty list for empty or null text, so callers can iterate the result
		// directly.
		ArrayList<ExtendInfoBean> extendBeans = new ArrayList<ExtendInfoBean>();
		if (TextUtils.isEmpty(text))
			return extendBeans;

		// The reluctant .*? keeps each match to one pair of 《》, so "《A》和《B》" yields two entries
		// rather than one spanning both.
		Pattern p = Pattern.compile("《(.*?)》");
		Matcher m = p.matcher(text);
		while (m.find()) {
			String str = m.group();
			int index = text.indexOf(str);
			int length = str.length();

			ExtendInfoBean info = new ExtendInfoBean();
			// Index and Length are stored as strings, as buildRichText expects, and name keeps the
			// brackets, so a tapped title searches for "《A》" including them.
			info.Index = "" + index;
			info.Length = "" + length;
			info.name = str;

			extendBeans.add(info);
		}

		return extendBeans;
	}

	// 若未收藏则加入收藏
	void addToCollection(String bookId) {
		// A null or empty id returns without a query or a message.
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = dbHelper.rawQuery("select * from MY_COLLECTION where BIGMID = ?",
					new String[] { bookId });
			if (cursor != null && cursor.getCount() <= 0) {
				ToastUtils.showShort(context, context.getString(R.string.add_collection_ing));
				// The save runs on a new thread with SaveBookRunnable, so this method returns
				// before the book is stored and the message only says saving has started.
				new Thread(new SaveBookRunnable(this, bookId)).start();
			} else if (cursor != null && cursor.getCount() > 0) {
				ToastUtils.showShort(context, context.getString(R.string.collection_added));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * praiseStatus is the state before the tap: "0" means not yet praised, so the item becomes
	 * praised and the count goes up by one, otherwise it goes down by one. The list is updated
	 * locally before sendPraise is called. Without a logged-in user, login opens with request
	 * code 20 and nothing changes.
	 */
	public void praise(String praiseStatus, String blogId, int position, String blogUserId) {
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			((Activity) context).startActivityForResult(new Intent(context,
					LoginActivity.class), 20);
			Toast.makeText(context, context.getString(R.string.login_like),
					Toast.LENGTH_SHORT).show();
		} else {
			// For example, praisecount "5" with status "0" becomes "6" and the heart turns red;
			// with status "1" it becomes "4". praiseStatus must not be null.
			if (praiseStatus.equals("0")) {
				Toast.makeText(context, R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "1";
				// praisecount must be null or a numeric string here; null counts as 0.
				int count = (blogs.get(position).praisecount == null ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) + 1;
				blogs.get(position).praisecount = String.valueOf(count);
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "0";
				int count = (blogs.get(position).praisecount == null ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) - 1;
				blogs.get(position).praisecount = String.valueOf(count);
				notifyDataSetChanged();
			}
			// The status from before the tap is passed on, so the activity learns which action was
			// requested, not the new state.
			activity.sendPraise(praiseStatus, blogId, blogUserId);
		}
	}

	/**
	 * Topic link in the post text; tapping opens CommunityBlogActivity with type "4", the topic id
	 * and the matched title.
	 */
	class TopicSpan extends ClickableSpan implements
			View.OnClickListener {

		private TopicBean topic;
		private String title;

		public TopicSpan(TopicBean topic, String title) {
			this.topic = topic;
			this.title = title;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, CommunityBlogActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicid", topic.topicid);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}

	}

	/**
	 * Mention link; tapping opens the mentioned user's TalentDetailActivity using the user id from
	 * the AtBean.
	 */
	class AtSpan extends ClickableSpan implements View.OnClickListener {

		private AtBean at;

		public AtSpan(AtBean at) {
			this.at = at;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TalentDetailActivity.class);
			intent.putExtra("userid", at.userid);
			context.startActivity(intent);
		}

	}

	/**
	 * Book-title link; tapping opens DiscussBookSearchActivity with the 《…》 title text as the
	 * search name.
	 */
	class BookSpan extends ClickableSpan implements View.OnClickListener {

		private ExtendInfoBean extendInfo;

		public BookSpan(ExtendInfoBean extendInfo) {
			this.extendInfo = extendInfo;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					DiscussBookSearchActivity.class);
			intent.putExtra("bookName", extendInfo.name);
			context.startActivity(intent);
		}

	}


	/**
	 * Caches the child views of one inflated row, stored as the row's tag and reused for any post
	 * shown in that row.
	 */
	class ViewHolder {
		public CircleImageView avatar;
		public ImageView verifiedIcon;
		public TextView nameText;
		public TextView timeText;
		public TextView contentText;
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
		public GridView gridView;
		public TextView weiboContent;

		public ImageView comicImage;
		public ImageView collectButton;
		public TextView bookName;
		public TextView bookType;
		public RatingBar bookRating;

		public ImageView concernIcon;
	}

	/**
	 * Binds one picture cell of the grid; cells are square, with height equal to the column width
	 * computed in getView.
	 */
	class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {

		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			WeiboPicUrlBean bean = getItem(position);
			ImageView img = (ImageView) getView(convertView,
					R.id.image);
			ImageView mark = (ImageView) getView(convertView, R.id.mark);
			// Uses the same width formula as getView so the row heights set there match the cell
			// heights.
			int itemWidth = (screenWidth - DensityUtils.dpToPx(context, 20.0F)) / 3;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) img
					.getLayoutParams();
			param.height = itemWidth;
			img.setLayoutParams(param);
			// 若是-2说明为空
			if (!bean.blogid.equals("-2")) {
				// Any URL containing ".gif", in any letter case, shows the animated-image mark
				// over the thumbnail.
				if (bean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					mark.setVisibility(View.VISIBLE);
				} else {
					mark.setVisibility(View.GONE);
				}
				imageLoader.displayImage(bean.smallpictureurl, img, picOptions,
						null);
			} else {
				img.setVisibility(View.INVISIBLE);
				mark.setVisibility(View.INVISIBLE);
			}
		}
	}

}
