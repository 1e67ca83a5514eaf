/*
 * Lets a signed-in user write a discussion post about one book and hands it to a background
 * service for upload. onCreate reads the book details from the launching intent, wires the toolbar
 * buttons, emoji grid, rating bar and photo grid, and registers with EventBus so lists of photo
 * paths arrive in onEventMainThread. Camera, topic, mention and book pickers report back through
 * onActivityResult, which adds photos to PhotoAdapter or inserts text at the cursor, and records
 * chosen topics and mentions in selectedTopics and selectedAts. On send, the text gets the book
 * name as a leading topic, is parsed for topic and mention spans against those lists, and is
 * packed into a BlogListBean that goes both to the service and onto EventBus.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.AtItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.BookInfoBean;
import com.belvitia.bean.SearchAtBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.TopicItemBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.account.UserSession;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖
 */
public class PostBookDiscussActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Upper bound on the photo grid; the gallery path and the camera path both trim the adapter
	 * back to this count after adding.
	 */
	private static final int MAX_PHOTO_COUNT = 21;

	/**
	 * Request codes that onActivityResult switches on. The capture branch itself starts
	 * DiyActivity with requestCodeDiy, so a DIY result follows a capture result.
	 */
	private final int requestCodeCamera = 1, requestCodeTopic = 2, requestCodeAt = 3, requestCodeCapture = 4, requestCodeDiy = 5, requestCodeBook = 6; // 用来标识请求照相功能的activity
	/**
	 * URI string for a fixed temp.jpg at the root of external storage; onCreate parses it into
	 * cameraUri, the capture branch loads its bitmap from there, and cropPhoto writes the same
	 * path.
	 */
	private static final String Y = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
	private ImageView photoButton, backButton, cameraButton, faceButton, topicButton, atButton, bookButton, comicCover;
	GridView emojiGrid;
	private TextView titleView, sendTextView, bookNameView;
	private DisplayImageOptions displayOptions;
	private RatingBar ratingBar;
	private KeyboardListenRelativeLayout rootLayout;
	EditText contentEditText;
	private GridView picGrid;
	private PhotoAdapter picAdapter;
	/**
	 * Counter stamped into each new PhotoItem; it only grows, so indexes stay distinct after items
	 * are removed or replaced.
	 */
	private int picIndex = 0;
	/**
	 * Grid position that a requestCodeDiy result replaces; it must hold a valid position when that
	 * result arrives, or replaceItem's list.remove throws.
	 */
	int pendingIndex;
	private TipTextView updateTip;
	/**
	 * Fixed emoticon strings shown by FaceGridAdapter in the emoji grid.
	 */
	String[] emojis = { " ,,\u053e\u2038\u053e,,  ", "\u256c\u2594\u76bf\u2594) ", "\u03a3( \u00b0 \u25b3 \u00b0|||)",
			"\uff08\uffe3\u5de5\uffe3lll\uff09", " ( \uff3f \uff3f)\u30ce\uff5c", "\u02cb\u25bd\u02ca\u3000",
			" _(:3 \u300d\u2220)_  ", "\uff08\u00b4\u2200\uff40*) ", "(*\u2032\u25bd`)",
			"\u256e\uff08\u256f\uff3f\u2570\uff09\u256d", "(o>\u25bd<)", "(>\u25c7< )", "(>\u25bd<)", "(;>\u25b3<)",
			"( >\u0437<)", "(o>\u30a7<)", "(\uff1e\u0434\uff1c)", "(>\u76bf<)", "(/_\uff1c\u3002)", "(\u30ce_<)",
			"(\uff1e\u3002\u2606)", "(-\u03c9- )", "(*\u03c9* )", "( ^\u03c9^)", "(;\u03c9;)", "(\u3002\u03c9\u3002)",
			"(\uffe3\u03c9\uffe3)", "(\u3003\u03c9\u3003)", "(\u2267\u03c9\u2266)", "( \uff1e\u03c9\uff1c)",
			"(\u2032\u03c9`)", "(/\u03c9\uff3c)", "(/\u03c9\uff3c)", "(/\u03c9\uff3c)", "(\u03a6\u03c9\u03a6)",
			"(\uff35\u25b3\uff35\u25cf)", "(\uff35\u0414\uff35\u25ce)", "(\u2032\u25bd`\u3003)",
			"(\u3000\u2032\uff4f`)", "(\u2032\u03b5` )", "(\u2032\u30fc`)", "( \u2032\u03b8`)", "(*\u2032\u30ce0`)",
			"( \u2032\u30ed` )", "(\u2032\uff5e`\uff1b\uff09", "(\u2032\ufe3f`)", " (\uff40\uff65\u0434\uff65\u00b4) ",
			"(\u2032\uff4d`\uff09", "(\u20320\u30ce`*)", "\uff08\u00b4\u2200\uff40*) ", "(\u25cf\u2032\u03c9`\u25cf) ",
			" (\u2032\u3078`\u3001 )", "(\u3000\uff1b\u2032\u2312`)" };
	private Uri cameraUri;
	/**
	 * Topics and mentions picked so far; at send time parseTopics and parseAts match the final
	 * text against them to attach ids, so a pick whose text was later deleted simply finds no
	 * match.
	 */
	private List<SearchTopicBean> selectedTopics = new ArrayList<SearchTopicBean>();
	/**
	 * Both lists are overwritten with fresh parse results on every send.
	 */
	private List<TopicItemBean> topicItems = new ArrayList<TopicItemBean>();
	private List<SearchAtBean> selectedAts = new ArrayList<SearchAtBean>();
	private List<AtItemBean> atItems = new ArrayList<AtItemBean>();
	private String bigBookId, coverUrl, superscript, author, bookName;
	/**
	 * Set only by checkLinkAuthority and sent as havelink "1" or "0".
	 */
	private boolean hasLink = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_book_discuss);
		logoutIfInvalidUser("BlogNoticeSendActivity");
		
		// bookName is read before loadClicksInfo because that method uses it to decide whether the
		// editor takes focus; the other extras are only needed later.
		bookName = getIntent().getStringExtra("bookname");
		cameraUri = Uri.parse(Y);
		loadClicksInfo();
		checkLinkAuthority();
		Intent i = getIntent();
		bigBookId = i.getStringExtra("bigbookid");
		coverUrl = i.getStringExtra("coverurl");
		superscript = i.getStringExtra("superscript");
		author = i.getStringExtra("author");
		// Paired with the unregister in onDestroy; while registered, lists of paths posted on the
		// bus reach onEventMainThread.
		EventBus.getDefault().register(this);
		displayOptions = new ImageOptionsFactory().buildScaledOptions(R.color.new_text_color1, false,
				ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
		// picGrid is found inside loadClicksInfo, so that call has to come before this setAdapter.
		picAdapter = new PhotoAdapter();
		picGrid.setAdapter(picAdapter);
		
		//漫画封面信息
		comicCover = (ImageView) findViewById(R.id.comic_cover);
		updateTip = (TipTextView) findViewById(R.id.text_update);
		imageLoader.displayImage(coverUrl, comicCover, displayOptions, null);
		// A non-empty superscript is shown as a tag over the cover; INVISIBLE rather than GONE
		// keeps its space in the layout when there is none.
		if (!TextUtils.isEmpty(superscript)) {
			updateTip.setVisibility(View.VISIBLE);
			updateTip.setText(superscript);
		} else {
			updateTip.setVisibility(View.INVISIBLE);
		}
		bookNameView = (TextView) findViewById(R.id.book_name);
		bookNameView.setText(String.format(getString(R.string.post_book_name), bookName));
	}
	
	/**
	 * Finds the views and sets their listeners; it must run before anything in onCreate touches
	 * picGrid, ratingBar or emojiGrid.
	 */
	private void loadClicksInfo() {
		photoButton = (ImageView) findViewById(R.id.photo);
		cameraButton = (ImageView) findViewById(R.id.camera);
		faceButton = (ImageView) findViewById(R.id.face);
		topicButton = (ImageView) findViewById(R.id.topic);
		atButton = (ImageView) findViewById(R.id.at);
		bookButton = (ImageView) findViewById(R.id.book);
		
		photoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.topic_content_et);
		// On screens under 1280 pixels tall the editor gets a fixed 90dp height, converted to
		// pixels for the current density.
		if (screenHeight < 1280) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentEditText.getLayoutParams();
			params.height = DensityUtils.dpToPx(this, 90.0F);
			contentEditText.setLayoutParams(params);
		}
		// 添加的图片列表
		picGrid = (GridView) findViewById(R.id.topic_small_picture_show);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		ratingBar.setOnRatingBarChangeListener(new PostBookRatingListener(this));
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.discuss_send));
		backButton = (ImageView) findViewById(R.id.back);
		sendTextView = (TextView) findViewById(R.id.btnRight_tv);
		sendTextView.setVisibility(View.VISIBLE);
		sendTextView.setText(getString(R.string.sendview));
		
		backButton.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		
		// Focus matters later: onActivityResult inserts picked topics, mentions and book titles
		// only while the editor has focus.
		if (!TextUtils.isEmpty(bookName)) {
			contentEditText.setFocusable(true);
			contentEditText.requestFocus();
		}
		
		emojiGrid = (GridView) findViewById(R.id.gridView);
		emojiGrid.setAdapter(new FaceGridAdapter(emojis));
		// 根布局
		rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);
		emojiGrid.setOnItemClickListener(new PostBookDiscussItemClickListener(this));
		rootLayout.setOnKeyboardStateChangedListener(new PostBookKeyboardListener(this));
	}
	
	/**
	 * 检查是否可以发布外链，功能类型为4且own为1时才可以发布
	 */
	private void checkLinkAuthority() {
		try {
			// Stops at the first role whose userfunctiontype is "4", whether or not its own is
			// "1", so later roles of that type are never checked. Any exception, such as a null
			// roles list or a null field in a compared role, leaves hasLink false.
			int length = UserSession.roles.size();
			for (int i = 0; i < length; i++) {
				if (UserSession.roles.get(i).userfunctiontype.equals("4")) {
					if (UserSession.roles.get(i).own.equals("1")) {
						hasLink = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Each path becomes a plain picture item (type "0") with the next picIndex. After adding,
	 * items are dropped from the end until MAX_PHOTO_COUNT remain: with 19 in the grid and 5
	 * picked, 24 are added, the last 3 are removed and one toast is shown.
	 */
	public void onEventMainThread(List<String> photoLists) {
		boolean exceed = false;
		// A null or empty list, or an adapter not yet created, is ignored.
		if (photoLists == null || photoLists.isEmpty() || picAdapter == null) {
			return;
		}
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		for (int i = 0; i < photoLists.size(); i++) {
			items.add(new PhotoItem(photoLists.get(i), picIndex++, "0"));
		}
		picAdapter.addList(items);
		while (picAdapter != null && picAdapter.getCount() > MAX_PHOTO_COUNT) {
			exceed = true;
			picAdapter.removeItem(picAdapter.getCount() - 1);
		}
		if (exceed) {
			ToastUtils.showShort(this, getString(R.string.upload_photo_over21));
		}
	}

	/**
	 * Decodes the image at uri; on failure an alert is shown, otherwise the bitmap is saved to the
	 * shared temp.jpg path and the crop screen is started with the same uri, its result returning
	 * to onActivityResult under the given requestCode.
	 */
	public void cropPhoto(Uri uri, int requestCode) {
		String cropPath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
		Bitmap bitmap = BitmapUtils.loadBitmap(uri, this, true);
		if (bitmap == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("解码图片失败(图片尺寸过大)");
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setPositiveButton("OK", new PostBookDismissListener(this));
			builder.create().show();
		} else {
			BitmapUtils.saveBitmap(bitmap, cropPath);
			Intent i = new Intent(this, ClipPhoteActivity.class);
			i.setData(uri);
			startActivityForResult(i, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without a data intent are ignored for every case, the
		// capture case included, even though that case reads from cameraUri rather than from data.
		if (resultCode == Activity.RESULT_OK && data != null) {
			boolean exceed = false;
			switch (requestCode) {
			case requestCodeCamera:
				// Without mounted external storage the result is dropped, since the fallback save
				// below writes under external storage.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				Uri uri = data.getData();
				// When the result carries no URI, the bitmap in the "data" extra is saved under
				// belvitia/saveimage and the URI of that saved file is used.
				if (uri == null) {
					Bitmap bm = (Bitmap) data.getExtras().get("data"); // 获取拍出的照片
					uri = BitmapUtils.saveImage(this, bm, Environment.getExternalStorageDirectory()
							+ "/belvitia/saveimage", true);
				}
				if (picAdapter != null && uri != null) {
					picAdapter.addItem(new PhotoItem(uri.getPath(), picIndex++, "0"));
				}
				while (picAdapter != null && picAdapter.getCount() > MAX_PHOTO_COUNT) {
					exceed = true;
					picAdapter.removeItem(picAdapter.getCount() - 1);
				}
				if (exceed) {
					ToastUtils.showShort(this, getString(R.string.upload_photo_over21));
				}
				break;

			case requestCodeCapture:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				// Loads the photo written to cameraUri, inserts it into MediaStore and hands the
				// resulting content URI to DiyActivity, whose result comes back as requestCodeDiy.
				Bitmap currentImageBitmap = BitmapUtils.loadBitmap(cameraUri, this);
				String path = MediaStore.Images.Media.insertImage(getContentResolver(), currentImageBitmap, null, null);
				Uri currentImageUri = Uri.parse(path);
				Intent i2 = new Intent(this, DiyActivity.class);
				i2.setData(currentImageUri);
				i2.putExtra("from", "camera");
				startActivityForResult(i2, requestCodeDiy);
				break;

			case requestCodeDiy:
				// A DIY result replaces, rather than adds, the item at pendingIndex and marks it
				// type "1".
				uri = data.getData();
				if (uri != null) {
					picAdapter.replaceItem(new PhotoItem(uri.getPath(), picIndex++, "1"),
							pendingIndex);
				}
				break;
			case requestCodeTopic:
				String id = data.getStringExtra("id");
				String title = data.getStringExtra("content");
				// An id of "-1" still inserts the title into the text but does not record it, so
				// parseTopics leaves that topic's id empty.
				if (!id.equals("-1")) {
					selectedTopics.add(new SearchTopicBean(id, title));
				}
				// 设置光标之后输入插入
				if (contentEditText != null && contentEditText.hasFocus()) {
					int postion = contentEditText.getSelectionStart();
					String input = CommonUtils.insertText(contentEditText
							.getText().toString(), title, postion);
					contentEditText.setText(input);
					contentEditText.setSelection(postion + title.length());
				}
				break;
			case requestCodeAt:
				String atId = data.getStringExtra("id");
				// The @ prefix added here is exactly what parseAts later searches for in the text.
				String atName = "@" + data.getStringExtra("screenname");
				boolean isSameId = false;
				for (int j = 0; j < selectedAts.size(); j++) {
					if (atId.equals(selectedAts.get(j).id)) {
						isSameId = true;
					}
				}
				// A user already in selectedAts is not recorded twice, but the name is still
				// inserted into the text again.
				if (!isSameId) {
					selectedAts.add(new SearchAtBean(atId, atName));
				}
				// 设置光标之后输入插入
				if (contentEditText != null && contentEditText.hasFocus()) {
					int postion = contentEditText.getSelectionStart();
					String input = CommonUtils.insertText(contentEditText.getText().toString(), atName, postion);
					contentEditText.setText(input);
					contentEditText.setSelection(postion + atName.length());
				}
				break;
			case requestCodeBook:
				String book = data.getStringExtra("bookname");
				// The chosen title is wrapped in 《 》 marks before insertion.
				book = "《" + book + "》";
				if (contentEditText != null && contentEditText.hasFocus()) {
					int postion = contentEditText.getSelectionStart();
					String input = CommonUtils.insertText(contentEditText.getText().toString(), book, postion);
					contentEditText.setText(input);
					contentEditText.setSelection(book.length() + postion);
				}
				break;
			default:
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.face:
			// 先隐藏键盘
			KeyboardUtils.hideKeyboard(contentEditText, this);
			if (emojiGrid != null && emojiGrid.getVisibility() == View.GONE) {
				emojiGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.photo:
			Intent albumIntent = new Intent(this, ImgFileListActivity.class);
			// Started without a request code, so nothing comes back through onActivityResult for
			// this picker.
			startActivity(albumIntent);
			break;
		case R.id.camera:
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(getImageByCamera, requestCodeCamera);
			break;
		case R.id.topic:
			Intent topicIntent = new Intent(this, BlogTopicListActivity.class);
			startActivityForResult(topicIntent, requestCodeTopic);
			break;
		case R.id.at:
			com.umeng.a.f.b(this, "weibo", getResources().getString(R.string.umeng_weibo_blogsend_to_BlogAtListActivity));
			Intent atIntent = new Intent(this, BlogAtListActivity.class);
			startActivityForResult(atIntent, requestCodeAt);
			break;
		case R.id.book:
			Intent selectedBook = new Intent(PostBookDiscussActivity.this, SelectDiscussBookActivity.class);
			selectedBook.putExtra("from", 1);
			startActivityForResult(selectedBook, requestCodeBook);
			break;
		case R.id.btnRight_tv:
			com.umeng.a.f.b(this, "send_discuss", getResources().getString(R.string.sendview));
			// With no signed-in uid the login screen opens and nothing is sent.
			if (AppConstants.currentUser.uid == null) {// 没有登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			} else {
				String content = contentEditText.getText().toString().trim();
				// The empty and 500-character checks apply to the trimmed text before the
				// book-name prefix is added, so the sent content can exceed 500 characters.
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showShort(this,
							getString(R.string.content_null));
					return;
				} else if (content.length() > 500) {
					ToastUtils.showShort(this,
							getString(R.string.content_not_over_500));
					return;
				}
				try {
					// Wrapping the book name in # marks makes it the first topic match in
					// parseTopics, at index 0 with length name + 2: bookName "Dune" and content
					// "good" give "#Dune#good", a topic of length 6 at 0. Mention offsets are also
					// measured on this prefixed string.
					content = "#" + bookName + "#" + content;
					
					int picLength = picAdapter == null ? 0 : picAdapter.getList().size();
					topicItems = parseTopics(content);
					atItems = parseAts(content);
					BlogListBean uploadBlog = new BlogListBean();
					uploadBlog.id = "-1";
					// Each photo's path and type ("0" picture, "1" DIY) is copied; picurls stays
					// unset when there are no photos.
					if (picLength > 0) {
						ArrayList<WeiboPicUrlBean> picurls = new ArrayList<WeiboPicUrlBean>();
						for (int i = 0; i < picLength; i++) {
							WeiboPicUrlBean temp = new WeiboPicUrlBean(picAdapter.getList().get(i).path, picAdapter.getList().get(i).type);
							picurls.add(temp);
						}
						uploadBlog.picurls = picurls;
					}
					// 解析后重新排列后的ats
					ArrayList<AtBean> at = new ArrayList<AtBean>();
					for (int i = 0; i < atItems.size(); i++) {
						AtBean temp = new AtBean(atItems.get(i).length, atItems.get(i).beginindex, atItems.get(i).userid);
						at.add(temp);
					}
					uploadBlog.ats = at;
					ArrayList<TopicBean> topics = new ArrayList<TopicBean>();
					for (int i = 0; i < topicItems.size(); i++) {
						// Null topic ids or contents are sent as empty strings.
						TopicBean temp = new TopicBean(topicItems.get(i).length, topicItems.get(i).topicid == null ? "" : topicItems.get(i).topicid, topicItems.get(i).beginindex, topicItems.get(i).topiccontent == null ? "" : topicItems.get(i).topiccontent);
						topics.add(temp);
					}
					uploadBlog.topics = topics;
					uploadBlog.content = content;
					SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					uploadBlog.createtime = sim.format(new Date());
					uploadBlog.type = "2";
					uploadBlog.userid = AppConstants.currentUser.uid;// 用户id
					uploadBlog.profileimageurl = AppConstants.currentUser.profileimageurl;// 用户头像
					uploadBlog.screenname = AppConstants.currentUser.screenname;
					uploadBlog.typetagid = bigBookId;
					if (ratingBar != null) {
						// The star rating is doubled before sending, so 3.5 stars becomes "7.0".
						uploadBlog.score = String.valueOf(ratingBar.getRating() * 2.0F);
					}
					uploadBlog.bookinfo = new BookInfoBean(author, bookName, coverUrl, bigBookId);
					uploadBlog.havelink = hasLink ? "1" : "0";
					// The same bean goes to the service with type 23 when there are no photos and
					// 22 otherwise; setPackage limits the action intent to this app's own
					// components.
					if (picLength == 0) {
						Intent i = new Intent("com.belvitia.download.DownloadService");
						i.setPackage(getPackageName());
						i.putExtra("type", 23);
						i.putExtra("BlogListBean", uploadBlog);
						startService(i);
					}else {
						Intent i = new Intent("com.belvitia.download.DownloadService");
						i.setPackage(getPackageName());
						i.putExtra("type", 22);
						i.putExtra("BlogListBean", uploadBlog);
						startService(i);
					}
					// The bean is also posted on EventBus before the screen closes; any exception
					// while building it is only printed and the screen stays open.
					EventBus.getDefault().post(uploadBlog);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	/**
	 * The lazy pattern pairs # marks left to right, so "#a#b#c#" yields "#a#" and "#c#" but never
	 * "#b#", and "##" counts as a topic. Each item keeps its offset, its length and its text with
	 * both # marks. Afterwards an item whose text equals a selected topic's content takes that
	 * topic's id, a later selection overwriting an earlier one with the same text; unmatched items
	 * keep an empty id.
	 */
	private ArrayList<TopicItemBean> parseTopics(String input) {
		ArrayList<TopicItemBean> items = new ArrayList<TopicItemBean>();
		Pattern pattern = Pattern.compile("#(.*?)#");
		Matcher matcher = pattern.matcher(input);
		while (matcher.find()) {
			String temp = matcher.group();
			int beginIndex = matcher.start();
			TopicItemBean item = new TopicItemBean();
			item.beginindex = "" + beginIndex;
			item.length = "" + temp.length();
			item.topiccontent = temp;
			item.topicid = "";
			items.add(item);
		}
		for (int i = 0; i < selectedTopics.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).topiccontent.equals(selectedTopics.get(i).content)) {
					items.get(j).topicid = selectedTopics.get(i).id;
				}
			}
		}
		return items;
	}

	private ArrayList<AtItemBean> parseAts(String input) {
		ArrayList<AtItemBean> items = new ArrayList<AtItemBean>();
		for (int i = 0; i < selectedAts.size(); i++) {
			int idStartIndex = 0;
			while (input.indexOf(selectedAts.get(i).screenname, idStartIndex) != -1) {
				items.add(createAtItem(input, idStartIndex, selectedAts.get(i).screenname, i));
				idStartIndex = input.indexOf(selectedAts.get(i).screenname, idStartIndex) + selectedAts.get(i).screenname.length();
			}
		}
		return items;
	}

	/**
	 * Repeats the indexOf from idStartIndex to get the offset; parseAts calls it only after that
	 * same search has found a match, so there it never returns null. The length counts the leading
	 * @.
	 */
	private AtItemBean createAtItem(String input, int idStartIndex, String atName, int index) {
		int start = input.indexOf(atName, idStartIndex);
		AtItemBean item = null;
		if (start != -1) {
			item = new AtItemBean();
			item.userid = selectedAts.get(index).id;
			item.beginindex = String.valueOf(start);
			item.length = String.valueOf(selectedAts.get(index).screenname.length());
		}
		return item;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// An open emoji grid is closed and the key is consumed; only when the grid is not visible
		// does the key reach the default handling, such as Back closing the screen.
		if (emojiGrid != null && emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 发帖图片adapter
	class PhotoAdapter extends BaseListAdapter<PhotoItem> {
		final PostBookDiscussActivity activity = PostBookDiscussActivity.this;

		/**
		 * Both mutators do nothing when the inherited list is null.
		 */
		public void addItem(PhotoItem item) {
			if (list != null) {
				list.add(item);
				notifyDataSetChanged();
			}
		}

		/**
		 * Replaces in place so the item keeps its grid position; i must lie within 0..size-1.
		 */
		public void replaceItem(PhotoItem item, int i) {
			if (list != null) {
				list.remove(i);
				list.add(i, item);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getContentView() {
			return R.layout.simple_image_item_layout;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ImageView image = (ImageView) getView(convertView, R.id.simple_image_item);
			ImageView delete = (ImageView) getView(convertView, R.id.simple_image_item_delete);
			imageLoader.displayImage("file://" + getItem(position).path, image, displayOptions, null);
			// Both listeners receive this adapter and the row's position.
			delete.setOnClickListener(new PostBookDeleteClickListener(this, position));
			image.setOnClickListener(new PostBookImageClickListener(this, position));
		}

		@Override
		public void setLayoutParams(View v) {
			// Cells are square, taking a quarter of the screen width less 50dp: on a 1080px screen
			// where 50dp converts to 150px, each cell is (1080 - 150) / 4 = 232px.
			int width = (screenWidth - DensityUtils.dpToPx(v.getContext(), 50.0F)) / 4;
			v.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}

	}

	/**
	 * One grid entry: a file path without scheme, the picIndex value at creation, and a type
	 * string that is copied into WeiboPicUrlBean on send.
	 */
	class PhotoItem {
		public String path;
		public int index;
		public String type; // 1 涂鸦 0图片

		public PhotoItem(String path, int index, String type) {
			this.path = path;
			this.index = index;
			this.type = type;
		}
	}
	

}
