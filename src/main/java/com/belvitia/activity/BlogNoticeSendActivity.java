/*
 * Composes a community post from text, up to 21 pictures, picked topics, @-mentions and book
 * titles, then hands the finished BlogListBean to a download service and to EventBus. onCreate
 * builds the views, reads community ids and any preset topic from the launching intent, checks
 * login and the link permission, and registers for EventBus. Pictures arrive either as a list of
 * paths over EventBus or from camera results. Topic, user and book pickers return through
 * onActivityResult and insert text at the cursor. selectedTopics and selectedAts fill up during
 * editing and are read at send time by parseTopics and parseAts, which turn them into offsets.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.account.UserSession;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.AtItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.SearchAtBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.TopicItemBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.BitmapLoader;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogNoticeSendActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * File URI on external storage that is parsed into cameraUri; the cameraRequest branch loads
	 * its bitmap from it, and handleImageUri writes the same file without the scheme prefix.
	 */
	private static final String TEMP_IMAGE_PATH = "file://"
			+ Environment.getExternalStorageDirectory().getPath()
			+ "/temp.jpg";
	/**
	 * Request codes matched in onActivityResult: photoRequest is used with the system camera
	 * intent, topicRequest, atRequest and bookRequest with the pickers, and diyRequest with
	 * DiyActivity.
	 */
	private final int photoRequest = 1;
	private final int topicRequest = 2;
	private final int atRequest = 3;

	private final int cameraRequest = 4;
	private final int diyRequest = 5;
	private final int bookRequest = 6;

	/**
	 * Incremented for every PhotoItem created and never reset, so each item gets a distinct index.
	 */
	private int photoSequence = 0;


	/**
	 * After each addition the adapter is trimmed from the end down to this count, and a toast is
	 * shown.
	 */
	private static final int MAX_PHOTO_COUNT = 21;// 最多选择图片个数
	
	EditText contentEditText; // 内容编辑框
	
	private ImageView backButton; // 返回按钮
	private TextView showTopicView; // 发送按钮
	private GridView picturesGrid; // 图片展示列表

	
	/**
	 * Filled by the topic picker or the launching intent and never pruned; parseTopics attaches
	 * these ids to matching #...# spans.
	 */
	private List<SearchTopicBean> selectedTopics=new ArrayList<SearchTopicBean>(); // 选择的话题列表
	
	/**
	 * Kept unique by id; each screenname already carries the leading "@", which is the exact text
	 * parseAts searches for.
	 */
	private List<SearchAtBean> selectedAts=new ArrayList<SearchAtBean>(); // 选择的at列表
	PhotoAdapter imageAdapter;

	private Uri cameraUri;
	private ImageView pictureButton; // 图库
	private ImageView photoButton; // 拍照
	private ImageView faceButton; // 表情
	private ImageView topicButton; // 话题
	private ImageView atButton; // @
	private ImageView bookButton; // 书籍选择按钮
	GridView emojiGrid;
	
	public DatabaseHelper database;

	private String communityId;
	private String communitySectionId;
	private String toAllDiscuss;
	private KeyboardListenRelativeLayout rootLayout;
	private DisplayImageOptions displayOptions;

	int pictureCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_notice_send);

		// The database opened here is what saveDraft queries and inserts into.
		database = DatabaseHelper.getInstance(getApplicationContext());
		
		database.open();

		initViews();
		// Registered before imageAdapter exists, which is why onEventMainThread checks the adapter
		// for null; it is unregistered in onDestroy.
		EventBus.getDefault().register(BlogNoticeSendActivity.this);
		displayOptions = new ImageOptionsFactory().buildCachedExactOptions(R.color.new_text_color1, false, false);

		imageAdapter = new PhotoAdapter();
		picturesGrid.setAdapter(imageAdapter);
		cameraUri = Uri.parse(TEMP_IMAGE_PATH);
		// Forwarded to DiyActivity in the cameraRequest branch.
		communityId = getIntent().getStringExtra("communityid");
		communitySectionId = getIntent().getStringExtra("communitysectionid");
		initButtons();
		loadClicksInfo();
	}

	private boolean  hasLinkPermission=false;
	/**
	 * Scans UserSession.roles for the first role with type "4" and grants the permission only if
	 * that role's own flag is "1", stopping at that first match. A null list or field throws, is
	 * caught, and the flag stays false.
	 */
	private void loadClicksInfo() {
		try {
			int count =UserSession.roles.size();
			for (int i = 0; i < count; i++) {
				if(UserSession.roles.get(i).userfunctiontype.equals("4"))
				{
					if(UserSession.roles.get(i).own.equals("1"))
					{
						hasLinkPermission=true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initButtons() {
		pictureButton = (ImageView) findViewById(R.id.blog_picture_bt);
		photoButton = (ImageView) findViewById(R.id.blog_photo_bt);
		faceButton = (ImageView) findViewById(R.id.blog_face_btn);
		topicButton = (ImageView) findViewById(R.id.blog_topic_btn);
		atButton = (ImageView) findViewById(R.id.blog_at_btn);
		bookButton = (ImageView) findViewById(R.id.blog_book_btn);
		atButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		// finish() does not return from this method, so logoutIfInvalidUser still runs after the
		// redirect to login.
		if(AppConstants.currentUser.uid==null)
		{
			startActivity(new Intent(this,LoginActivity.class));
			Toast.makeText(this,getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
			finish();
		}
		logoutIfInvalidUser("BlogNoticeSendActivity");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentEditText = (EditText) findViewById(R.id.topic_content_et);
		picturesGrid = (GridView) findViewById(R.id.topic_small_picture_show);
		backButton = (ImageView) findViewById(R.id.topic_back);
		showTopicView = (TextView) findViewById(R.id.topic_show_tv);
		String fromTopic = getIntent().getStringExtra("FromTopic");
		// Opening from a topic changes the title and shows that topic, wrapped in # marks, as the
		// hint.
		if (!TextUtils.isEmpty(fromTopic)) {
			((TextView)findViewById(R.id.blog_notice_send_title)).setText("发布话题");
			contentEditText.setHint("#" + getIntent().getStringExtra("FromTopic") + "#");
		}
		backButton.setOnClickListener(this);
		showTopicView.setOnClickListener(this);
		// Both extras are needed to preselect a topic. parseTopics compares the whole matched
		// span, # marks included, with this title, so the id is attached only when the title has
		// that form.
		if(getIntent().getStringExtra("topicid")!=null&&getIntent().getStringExtra("title") != null) {
			String topicId =  getIntent().getStringExtra("topicid");
			String title =  getIntent().getStringExtra("title");
			selectedTopics.add(new SearchTopicBean(topicId, title));
			contentEditText.setText(title);
			contentEditText.setSelection(title.length());
		}
		
		emojiGrid = (GridView) findViewById(R.id.gridView);
		emojiGrid.setAdapter(new FaceGridAdapter(emoticons));
		rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);
		emojiGrid.setOnItemClickListener(new InsertSuggestionItemListener(BlogNoticeSendActivity.this));
		rootLayout.setOnKeyboardStateChangedListener(new KeyboardHideListener(BlogNoticeSendActivity.this));
	}
	
	String draftText;
	/**
	 * Adapter slot that a diyRequest result replaces.
	 */
	int insertPosition;
	class PhotoItem {
		public String path;
		public int index;
		public String source;
		
		public PhotoItem(String path, int index, String source) {
			this.path = path;
			this.index = index;
			this.source = source;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(BlogNoticeSendActivity.this);
	}

	/**
	 * Appends the paths in order, then removes items from the end while the count is over 21. For
	 * example, 18 pictures plus 5 picked gives 23, so the last two picked are dropped and a toast
	 * appears. A null or empty list is ignored.
	 */
	public void onEventMainThread(List<String> filePaths) {
		if (filePaths != null && !filePaths.isEmpty() && imageAdapter != null) {
			boolean reachMax = false;
			List<PhotoItem> items = new ArrayList<PhotoItem>();
			for (int i = 0; i < filePaths.size(); i++) {
				items.add(new PhotoItem(filePaths.get(i), photoSequence++, "0"));
			}
			imageAdapter.addList(items);
			while (imageAdapter != null && imageAdapter.getCount() > MAX_PHOTO_COUNT) {
				reachMax = true;		
				imageAdapter.removeItem(imageAdapter.getCount()-1);
			}
			if (reachMax) {
				ToastUtils.showLong(this, getString(R.string.upload_photo_over21));
			}
		}
	}

	/**
	 * Grid adapter over PhotoItems. Every mutator is a no-op while the inherited list is null, and
	 * each one refreshes the grid.
	 */
	class PhotoAdapter extends BaseListAdapter<PhotoItem> {
		final BlogNoticeSendActivity activity = BlogNoticeSendActivity.this;


		public void addItem(PhotoItem item) {
			if (this.list != null) {
				this.list.add(item);
				this.notifyDataSetChanged();
			}
		}

		public void insertItem(PhotoItem item, int insertIndex) {
			if (this.list != null) {
				this.list.add(insertIndex, item);
				this.notifyDataSetChanged();
			}
		}
		
		/**
		 * Remove and add at the same index, so index must already exist in the list.
		 */
		public void replaceItem(PhotoItem item, int index) {
			if (this.list != null) {
				this.list.remove(index);
				this.list.add(index, item);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getContentView() {
			return R.layout.simple_image_item_layout;
		}

		@Override
		public void initView(View convertView, final int position,
				ViewGroup parent) {
			ImageView item =  this.getView(convertView, R.id.simple_image_item);
			ImageView delete = this.getView(convertView, R.id.simple_image_item_delete);
			// Delete and click listeners capture this position, so they refer to whatever item
			// sits there when the cell was bound.
			imageLoader.displayImage("file://" + this.getItem(position).path, item, displayOptions, null);

			delete.setOnClickListener(new RemoveItemClickListener(this, position));
			
			item.setOnClickListener(new EditPictureClickListener(this, position));
		}


		@Override
		public void setLayoutParams(View convertView) {
			// Fits four square cells across the screen width minus 50dp. For example, 1080px at
			// density 3 gives (1080 - 150) / 4 = 232px per side.
			int wh = (screenWidth - DensityUtils.dpToPx(convertView.getContext(), 50.0F)) / 4;
			
			convertView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
		}
	}
	
	/**
	 * 处理从图库或照相机获得的图片(对图片进行大小压缩)
	 * 
	 * @param uri
	 */
	public void handleImageUri(Uri uri, int requestCode) {
		// Decodes the picked image. On failure it shows a dialog. On success it writes a copy to
		// the temp file and opens the clipping screen with the original uri, and the result
		// returns under the caller's request code.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/temp.jpg";
		Bitmap bm = BitmapUtils.decodeBitmap(uri, BlogNoticeSendActivity.this, true);
		if (bm == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("解码图片失败(图片尺寸过大)");
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setPositiveButton("OK", new DismissDialogListener(BlogNoticeSendActivity.this));
			builder.create().show();
		} else {
			BitmapUtils.saveBitmap(bm, path);
			Intent intent = new Intent(this, ClipPhoteActivity.class);
			intent.setData(uri);
			startActivityForResult(intent, requestCode);
		}
	}

	// 图片选择结束后 回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean reachMax=false;
		// Cancelled results and results without data are ignored, including the camera branches.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case diyRequest:
				if (null != data) {
					Uri uri= data.getData();
					if(uri!=null){
						// An edited picture takes the place of the one at insertPosition and is
						// marked with source "1".
						imageAdapter.replaceItem(new PhotoItem(uri.getPath(), photoSequence++, "1"), insertPosition);
					}
				}
				break;
			case photoRequest:// 拍照返回
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Uri uri = data.getData();
					// When the camera returns no uri, the thumbnail bitmap in the "data" extra is
					// saved under belvitia/saveimage and that file's uri is used.
					if (uri == null) {
						Uri temp = BitmapUtils.saveBitmapToUri(
								BlogNoticeSendActivity.this, (Bitmap) data.getExtras().get("data"),
								Environment.getExternalStorageDirectory()
										+ "/belvitia/saveimage", true);
						uri = temp;
					}
					if (imageAdapter != null && uri != null) {
						imageAdapter.addItem(new PhotoItem(uri.getPath(), photoSequence++, "0"));
					}
					reachMax = false;
					// Same trimming as onEventMainThread: a capture that brings the total to 22 is
					// removed again.
					while (imageAdapter != null && imageAdapter.getCount() > MAX_PHOTO_COUNT) {
						reachMax = true;
						imageAdapter.removeItem(imageAdapter.getCount()-1);
					}
					if (reachMax) {
						ToastUtils.showLong(this, getString(R.string.upload_photo_over21));
					}
				} else {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				}
				break;
			case topicRequest:// 话题选择完毕 返回
				String topicId = data.getStringExtra("id");
				String topic = data.getStringExtra("content");
				// An id of "-1" still inserts the text but does not record the topic, so no id is
				// attached at send time.
				if(!topicId.equals("-1"))
				{
				selectedTopics.add(new SearchTopicBean(topicId, topic));
				}
				// Text is inserted only while the editor has focus, and the cursor then moves past
				// it. For example, "ab" with the cursor at 1 and topic "#x#" becomes "a#x#b" with
				// the cursor at 4.
				if (contentEditText != null && contentEditText.hasFocus()) {
					int cursor = contentEditText.getSelectionStart();
					String contentText = CommonUtils.insertText(contentEditText
							.getText().toString(), topic, cursor);
					contentEditText.setText(contentText);
					contentEditText.setSelection(cursor + topic.length());
				}
				break;
			case atRequest:// 选择@人完毕返回
				String atId = data.getStringExtra("id");
				String atName = "@" + data.getStringExtra("screenname");
				boolean have=false;
				// Duplicate users are not recorded twice, but the name text is still inserted
				// again.
				for (int i = 0; i < selectedAts.size(); i++) {
					if(atId.equals(selectedAts.get(i).id))
					{
						have=true;
					}
				}
				if(!have)
				{ 
					selectedAts.add(new SearchAtBean(atId, atName));
				}
				if (contentEditText != null && contentEditText.hasFocus()) {
					int cursor = contentEditText.getSelectionStart();
					String contentText = CommonUtils.insertText(contentEditText
							.getText().toString(), atName, cursor);
					contentEditText.setText(contentText);
					contentEditText.setSelection(cursor + atName.length());
				}
				break;
			
			case cameraRequest:// 拍照返回
				// 获取拍照后的图片，并保存
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Loads the temp capture and inserts it into the media store. The resulting
					// content uri goes to DiyActivity together with the community extras, and the
					// edited image comes back as diyRequest. Any failure is caught silently.
					try {
						Bitmap photo = BitmapLoader.loadBitmap(cameraUri, this);
						Uri photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),photo, null, null));
						
						Intent intent =new Intent(this,DiyActivity.class);
						intent.putExtra("communityid", communityId);
						if(!TextUtils.isEmpty(communitySectionId))
						intent.putExtra("communitysectionid", communitySectionId);
						intent.putExtra("toalldiscuss", toAllDiscuss);
						intent.setData(photoUri);
						intent.putExtra("from", "camera");
						
						startActivityForResult(intent, diyRequest);
					} catch (Exception e) {
					}
				} else {
					Log.i("TestFile","SD card is not avaiable/writeable right now.");
				}
				break;
			case bookRequest:
				// Book names are wrapped in 《》 and inserted only as text; nothing records them for
				// send-time parsing.
				String bookTip = "《" + data.getStringExtra("bookname") + "》";
				if (contentEditText != null && contentEditText.hasFocus()) {
                    int cursor = contentEditText.getSelectionStart();
                    String contentText = CommonUtils.insertText(contentEditText
                                    .getText().toString(), bookTip, cursor);
                    contentEditText.setText(contentText);
                    contentEditText.setSelection(cursor
                                    + bookTip.length());
				}
				break;
			}
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_back:
			// Same rule as the back key: an empty post with no pictures closes at once, anything
			// else offers to save a draft.
			com.umeng.a.f.b(this, "weibo",
					getResources().getString(R.string.umeng_weibo_notice_send_back));
			String contentText = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(contentText) && (imageAdapter == null || imageAdapter.getList().isEmpty())) {
				finish();
			} else {
				showSaveDraftDialog(contentText);
			}
			break;
		case R.id.topic_show_tv: // 发送
		{
			// Sending requires a logged-in user and trimmed content of 1 to 500 characters;
			// otherwise the screen stays open.
			if(AppConstants.currentUser.uid==null)
			{
				startActivity(new Intent(this,LoginActivity.class));
				Toast.makeText(this,getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
			}
			else{
				String contentString = contentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(contentString)) {
					ToastUtils.showLong(BlogNoticeSendActivity.this,
							getString(R.string.content_null));
					return;
				}
				if(contentString.length()>500)
				{
					ToastUtils.showLong(BlogNoticeSendActivity.this,
							getString(R.string.content_not_over_500));
					return;
				}
				// Offsets are computed on the same trimmed string that becomes bean.content, so
				// indexes line up with the posted text.
				topicItems = parseTopics(contentString);
				atItems = parseAts(contentString);
			try {
				pictureCount = imageAdapter==null?0:imageAdapter.getList().size();
				BlogListBean bean=new BlogListBean();
				bean.id="-1";
					if(pictureCount>0){
						bean.picurls = new ArrayList<WeiboPicUrlBean>();
						for (int i = 0; i < pictureCount; i++) {
							bean.picurls.add(new WeiboPicUrlBean(imageAdapter.getList().get(i).path, imageAdapter.getList().get(i).source));
						}
					}
				
					bean.ats = new ArrayList<AtBean>();
					for (int a = 0; a < atItems.size(); a++) {
						bean.ats.add(new AtBean(atItems.get(a).length, atItems.get(a).beginindex, atItems.get(a).userid));
					}
					bean.topics = new ArrayList<TopicBean>();
					for (int b = 0; b < topicItems.size(); b++) {
						// A null topic id or content is sent as an empty string.
						bean.topics.add(new TopicBean(topicItems.get(b).length, topicItems.get(b).topicid==null?"":topicItems.get(b).topicid, topicItems.get(b).beginindex, topicItems.get(b).topiccontent==null?"":topicItems.get(b).topiccontent));
					}
					bean.content = contentString;
					
					bean.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					bean.type = "1";
					bean.userid = AppConstants.currentUser.uid;
					bean.profileimageurl = AppConstants.currentUser.profileimageurl;
					bean.screenname = AppConstants.currentUser.screenname;
					bean.havelink=hasLinkPermission?"1":"0";
					// The service is told type 23 for text-only posts and 22 for posts with
					// pictures, and the intent is restricted to this app's package.
					if (pictureCount == 0) {
						Intent i=new Intent("com.belvitia.download.DownloadService");
						i.setPackage(getPackageName());
						i.putExtra("type", 23);
						i.putExtra("BlogListBean", bean);
						startService(i);
					} else {
						Intent i=new Intent("com.belvitia.download.DownloadService");
						i.setPackage(getPackageName());
						i.putExtra("type", 22);
						i.putExtra("BlogListBean", bean);
						startService(i);
					}
				
							// Per-user daily counter. If the stored date is today and fewer than
							// two posts are counted, a level check runs and the count increments;
							// otherwise a third post today leaves the count at 2 with no check. On
							// a new day the check runs and the count resets to 1. The date is
							// always rewritten to today.
							int topicCount =(int) PrefsUtils.getLong(this, "post_count", AppConstants.currentUser.uid, (long)0);			
							boolean isu = CommonUtils.isToday(PrefsUtils.getString(this, "post_date", AppConstants.currentUser.uid, ""));
							if(isu)
							{
								if(topicCount<2)
								{
									UserSession.startLevelCheck(this);
									topicCount++;
								}
							}
							else
							{
								UserSession.startLevelCheck(this);
								topicCount=1;
							}
							
							PrefsUtils.putLong(this, "post_count", AppConstants.currentUser.uid,topicCount);
							PrefsUtils.putString(this, "post_date", AppConstants.currentUser.uid, CommonUtils.getTodayDate());

					// The bean is posted for any EventBus listener before the screen closes. An
					// exception anywhere above is caught, and the screen then stays open.
					EventBus.getDefault().post(bean);
					com.umeng.a.f.b(this, "weibo",
							getResources().getString(R.string.umeng_weibo_notice_send_finish));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
			break;
		case R.id.blog_picture_bt:// 图库选择
			Intent intent =new Intent();
			// Started without a request code, so onActivityResult never sees this picker.
			intent.setClass(this, ImgFileListActivity.class);  
			startActivity(intent);  
			break;
		case R.id.blog_photo_bt:// 拍照
			// No output location is given, so the photoRequest branch reads the returned uri or
			// the thumbnail extra.
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent1, photoRequest);
			break;
		case R.id.blog_face_btn:// 使用表情
			KeyboardUtils.hideSoftInput(contentEditText, BlogNoticeSendActivity.this);
			// The emoji grid is shown after the keyboard is hidden; onKeyDown hides it again.
			if (emojiGrid != null && emojiGrid.getVisibility() == View.GONE) {
				emojiGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.blog_topic_btn: // 从列表选择话题
			Intent i = new Intent(this, BlogTopicListActivity.class);
			startActivityForResult(i, topicRequest);
			break;
		case R.id.blog_at_btn:// 从列表选择@用户

				com.umeng.a.f.b(this, "weibo",
						getResources()
								.getString(
										R.string.umeng_weibo_blogsend_to_BlogAtListActivity));
	
			Intent intent3=new Intent(this, BlogAtListActivity.class);
			startActivityForResult(intent3, atRequest);
			break;
		case R.id.blog_book_btn:// 从列表选择要@的书籍
			Intent i2 = new Intent(this, SelectDiscussBookActivity.class);
			i2.putExtra("from", 1);
			startActivityForResult(i2, bookRequest);
			break;
		}
	}

	/**
	 * Finds each non-overlapping span from one # to the next and records its start, its length
	 * (marks included) and its text. For example, "a#x#b#y#" gives "#x#" at 1 and "#y#" at 5, both
	 * of length 3. Ids are then filled in from selectedTopics by exact text match, and a later
	 * entry with the same text overwrites an earlier one.
	 */
	ArrayList<TopicItemBean> parseTopics(String contentString) {
		ArrayList<TopicItemBean> topics = new ArrayList<TopicItemBean>();
		Pattern pattern = Pattern.compile("#(.*?)#");  
        Matcher matcher = pattern.matcher(contentString);  
        String result = null;  
        while (matcher.find()) {  
            result = matcher.group();  
            int beginIndex = matcher.start(); 
            int length = result.length();
           TopicItemBean bean=new TopicItemBean();
           bean.beginindex=beginIndex+"";
           bean.length = length+"";
           bean.topiccontent=result;
           bean.topicid="";
           topics.add(bean);
        } 
        
		for (int j = 0; j < selectedTopics.size(); j++) {
			for(int i=0;i<topics.size();i++)
			{
				if(topics.get(i).topiccontent.equals(selectedTopics.get(j).content))
				{
					topics.get(i).topicid=selectedTopics.get(j).id;
				}
			}
		}
		return topics;
	}

	List<TopicItemBean> topicItems = new ArrayList<TopicItemBean>();

	final ArrayList<AtItemBean> parseAts(String contentString) {
		ArrayList<AtItemBean> ats = new ArrayList<AtItemBean>();
		for (int j = 0; j < selectedAts.size(); j++) {
			int start = 0;
			int loop = contentString.indexOf(selectedAts.get(j).screenname, start);
			while (loop != -1) {
				ats.add(buildAtItem(contentString, start, selectedAts.get(j).screenname, j));
				start = contentString.indexOf(selectedAts.get(j).screenname, start) + selectedAts.get(j).screenname.length();
				loop = contentString.indexOf(selectedAts.get(j).screenname, start);
			}
		}
		return ats;
	}

	/**
	 * Searches again from index. It returns null if the name is not found, but parseAts calls it
	 * only after a hit at that same index.
	 */
	private AtItemBean buildAtItem(String contentString, int index, String content, int atIndex) {
		int beginIndex = contentString.indexOf(content, index);
		AtItemBean atItem = null;
		if (beginIndex != -1) {
			atItem = new AtItemBean();
			atItem.userid = selectedAts.get(atIndex).id;
			atItem.beginindex = String.valueOf(beginIndex);
			atItem.length = String.valueOf(selectedAts.get(atIndex).screenname.length());
		}
		return atItem;
	}

	List<AtItemBean> atItems = new ArrayList<AtItemBean>();

	/**
	 * OK hands the trimmed text to SendBlogConfirmListener; cancel uses DismissAndFinishListener.
	 */
	private void showSaveDraftDialog(String contentText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否要保存至草稿箱？");
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setPositiveButton("OK", new SendBlogConfirmListener(BlogNoticeSendActivity.this, contentText));
		builder.setNegativeButton("取消", new DismissAndFinishListener(BlogNoticeSendActivity.this));
		builder.create().show();
	}
	
	/**
	 * The new draft's id is one more than the largest ID in BLOG_DRAFT. The bean's JSON is written
	 * to a file named by that id in the draft directory under the stored download path, and the
	 * row keeps that directory and id. If the write throws, no row is inserted.
	 */
	void saveDraft(BlogListBean blogBean) {
		Cursor cur = null;
		int id = 0;
		try {			
			cur = database.rawQuery("select max(ID) AS IDMAX from BLOG_DRAFT", null);
			if(cur.moveToNext()){
				id = cur.getInt(cur.getColumnIndex("IDMAX")) + 1;
			}
			String result = "";
			result = JsonUtils.toJson(blogBean);
			
			String path = PrefsUtils.getString(this, "DownloadPath", "path",
					"")
					+ "/draft/";
			CommonUtils.writeFile(path, String.valueOf(id), result);
			ContentValues values = new ContentValues();
			values.put("JSONPATH", path);
			values.put("ID", id);
			database.insert("BLOG_DRAFT", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries fill the emoji grid in this order through FaceGridAdapter.
	 */
	String[] emoticons = { " ,,Ծ‸Ծ,,  ", "╬▔皿▔) ", "Σ( ° △ °|||)",
			"（￣工￣lll）", " ( ＿ ＿)ノ｜", "ˋ▽ˊ　", " _(:3 」∠)_  ",
			"（´∀｀*) ", "(*′▽`)", "╮（╯＿╰）╭", "(o>▽<)", "(>◇< )", "(>▽<)",
			"(;>△<)", "( >з<)", "(o>ェ<)", "(＞д＜)", "(>皿<)", "(/_＜。)",
			"(ノ_<)", "(＞。☆)", "(-ω- )", "(*ω* )", "( ^ω^)", "(;ω;)",
			"(。ω。)", "(￣ω￣)", "(〃ω〃)", "(≧ω≦)", "( ＞ω＜)", "(′ω`)",
			"(/ω＼)", "(/ω＼)", "(/ω＼)", "(ΦωΦ)", "(Ｕ△Ｕ●)", "(ＵДＵ◎)",
			"(′▽`〃)", "(　′ｏ`)", "(′ε` )", "(′ー`)", "( ′θ`)", "(*′ノ0`)",
			"( ′ロ` )", "(′～`；）", "(′︿`)", " (｀･д･´) ", "(′ｍ`）",
			"(′0ノ`*)", "（´∀｀*) ", "(●′ω`●) ", " (′へ`、 )", "(　；′⌒`)" };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (emojiGrid != null && emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			String contentText = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(contentText) && (imageAdapter == null || imageAdapter.getList().isEmpty())) {
				finish();
			} else {
				showSaveDraftDialog(contentText);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
