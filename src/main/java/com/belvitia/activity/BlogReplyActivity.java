/*
 * Lets the user compose a reply to a blog post, with text and up to four pictures, and send it to
 * the server. Pictures enter PhotoAdapter's list from three places: a posted EventBus path list, a
 * camera capture result, or an edited image that replaces a slot. Topic, @ and book pickers return
 * through onActivityResult and insert text at the cursor. Chosen topics and @ users are recorded
 * so that parseTopics and parseAts can later find them in the final text with offsets and ids.
 * Sending either posts the reply at once or first uploads pictures starting from index 0.
 * postReply tags its request with position -1, which onStatUploaded routes to handleReplyResult.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.account.UserSession;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.AtItemBean;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.bean.SearchAtBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.TopicItemBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestParams;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.BitmapLoader;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogReplyActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes for onActivityResult. The topic and @ branches there match the literals 2 and
	 * 3, so requestTopic and requestAt must keep these values.
	 */
	private final int requestCapture = 1;
	private final int requestTopic = 2;
	private final int requestAt = 3;
	private final int requestCamera = 4;
	private final int requestDiy = 5;
	private final int requestBook = 6; //讨论区，选择书籍回调值
	/**
	 * Sizes uploadStatus. The trimming loops compare against the literal 4, which equals this
	 * value.
	 */
	private static final int MAX_PICTURES=4;
	/**
	 * One fixed external-storage file. tempUri points at it for camera output, and
	 * openClipActivity writes to the same path, so each use overwrites the last.
	 */
	private static final String IMAGE_FILE_LOCATION = "file://"+ Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
	private TextView sendView;
	private ImageView backButton;
	private KeyboardListenRelativeLayout rootLayout;
	private GridView smallPictureGrid;
	/**
	 * Strings offered by faceGrid. A tapped cell's position indexes this array directly, so the
	 * array order must match what FaceGridAdapter shows.
	 */
	String[] emoticons = new String[] { " ,,Ծ‸Ծ,,  ", "╬▔皿▔) ", "Σ( ° △ °|||)",
			"（￣工￣lll）", " ( ＿ ＿)ノ｜", "ˋ▽ˊ　", " _(:3 」∠)_  ",
			"（´∀｀*) ", "(*′▽`)", "╮（╯＿╰）╭", "(o>▽<)", "(>◇< )", "(>▽<)",
			"(;>△<)", "( >з<)", "(o>ェ<)", "(＞д＜)", "(>皿<)", "(/_＜。)",
			"(ノ_<)", "(＞。☆)", "(-ω- )", "(*ω* )", "( ^ω^)", "(;ω;)",
			"(。ω。)", "(￣ω￣)", "(〃ω〃)", "(≧ω≦)", "( ＞ω＜)", "(′ω`)",
			"(/ω＼)", "(/ω＼)", "(/ω＼)", "(ΦωΦ)", "(Ｕ△Ｕ●)", "(ＵДＵ◎)",
			"(′▽`〃)", "(　′ｏ`)", "(′ε` )", "(′ー`)", "( ′θ`)", "(*′ノ0`)",
			"( ′ロ` )", "(′～`；）", "(′︿`)", " (｀･д･´) ", "(′ｍ`）",
			"(′0ノ`*)", "（´∀｀*) ", "(●′ω`●) ", " (′へ`、 )", "(　；′⌒`)" };
	GridView faceGrid;
	/**
	 * Topics chosen in the topic picker, kept as id and text. parseTopics matches this text
	 * against the final content to attach ids.
	 */
	private List<SearchTopicBean> searchTopics = new ArrayList<SearchTopicBean>();
	private List<TopicItemBean> topicItems = new ArrayList<TopicItemBean>();
	private List<SearchAtBean> searchAts = new ArrayList<SearchAtBean>();
	private List<AtItemBean> atItems = new ArrayList<AtItemBean>();
	private ImageView pictureBtn;
	private ImageView photoBtn;
	private ImageView faceBtn;
	private ImageView topicBtn;
	private ImageView atBtn;
	private ImageView bookBtn; //选择书籍
	EditText contentEditText;
	private String typeTagId;
	private String typeTagName;
	private String tagId;
	/**
	 * True only when the tag id and tag name are both non-empty and the reply type is "1". The
	 * reply is then prefixed with the tag name and gets an extra @ entry.
	 */
	boolean hasTypeTag = false;
	private String blogId;
	private String replyType;
	private String blogUserId;
	private String communityId;
	private String communitySectionId;
	private String toAllDiscuss;
	PhotoAdapter imageAdapter;
	/**
	 * Per-slot upload state, reset to 0 by loadClicksInfo before each upload run.
	 */
	int[] uploadStatus = new int[MAX_PICTURES];
	/**
	 * Increasing counter that gives each PhotoItem a distinct index. It is never reset during the
	 * screen's life.
	 */
	private int nextPhotoId = 0;
	int photoCount = 0;
	int uploadIndex = 0;
	/**
	 * Upload results that postReply reads. It stays null until the first upload run, so a
	 * text-only reply carries no listblogpic.
	 */
	List<DiscussPicBean> uploadedPics = null;
	private DisplayImageOptions displayOptions;
	String replyContent;
	String uploadKey;
	/**
	 * Slot of the thumbnail last tapped for editing. The requestDiy result replaces the item at
	 * this position.
	 */
	int selectedPosition;
	private Uri tempUri;
	boolean hasReply = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_reply);
		// Must run before the adapter is attached, because it assigns smallPictureGrid.
		initTopicViews();
		// Registration lets onEventMainThread receive posted path lists. onDestroy undoes it.
		EventBus.getDefault().register(this);
		ImageOptionsFactory imageOptions = new ImageOptionsFactory();
		displayOptions = imageOptions.buildCachedExactOptions(
				R.color.new_text_color1, false, false);
		imageAdapter = new PhotoAdapter();
		smallPictureGrid.setAdapter(imageAdapter);
		tempUri = Uri.parse(IMAGE_FILE_LOCATION);
		// Also reads the intent extras that postReply later sends.
		initBlogViews();
	}
	
	/**
	 * 初始化发布部分
	 */
	private void initBlogViews(){
		pictureBtn = (ImageView) findViewById(R.id.blog_picture_bt);
		photoBtn = (ImageView) findViewById(R.id.blog_photo_bt);
		faceBtn = (ImageView)findViewById(R.id.blog_face_btn);
		topicBtn = (ImageView) findViewById(R.id.blog_topic_btn);
		atBtn = (ImageView) findViewById(R.id.blog_at_btn);
		bookBtn = (ImageView) findViewById(R.id.blog_book_btn);
		
		atBtn.setOnClickListener(this);
		pictureBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		faceBtn.setOnClickListener(this);
		topicBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
		
		// The picture button shows only if the first role whose userfunctiontype is "5" has own
		// equal to "1". No such role means it is hidden. If the role lookup throws, the button
		// keeps its layout visibility.
		try{
			boolean isPic = false;
			// 只看第一条类型为"5"的权限
			for(int i=0,size=UserSession.roles.size();i<size;i++){
				if(UserSession.roles.get(i).userfunctiontype.equals("5")){
					isPic = UserSession.roles.get(i).own.equals("1");
					break;
				}
			}
			
			if(isPic){
				pictureBtn.setVisibility(View.VISIBLE);
			}else{
				pictureBtn.setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		blogId = getIntent().getStringExtra("blogid");
		replyType = getIntent().getStringExtra("type");
		typeTagId = getIntent().getStringExtra("typetagid");
		typeTagName = getIntent().getStringExtra("typetagname");
		// Defaults to an empty string, so the JSON always carries a string for bloguserid.
		blogUserId = getIntent().getStringExtra("bloguserid") == null?"":getIntent().getStringExtra("bloguserid");
		// replyType is read only after both tag checks pass, because && stops at the first false
		// operand.
		hasTypeTag = !TextUtils.isEmpty(typeTagId) && !TextUtils.isEmpty(typeTagName) && replyType.equals("1");
		hasReply = getIntent().getBooleanExtra("hasReply",false);
		tagId = getIntent().getStringExtra("tagid");
	}

	private void initTopicViews() {
		contentEditText = (EditText) findViewById(R.id.topic_content_et);
		smallPictureGrid = (GridView) findViewById(R.id.topic_small_picture_show);
		backButton = (ImageView) findViewById(R.id.topic_back);
		sendView = (TextView) findViewById(R.id.topic_show_tv);
		backButton.setOnClickListener(this);
		sendView.setOnClickListener(this);
		faceGrid = (GridView)findViewById(R.id.gridView);

		FaceGridAdapter adapter = new FaceGridAdapter(emoticons);

		faceGrid.setAdapter(adapter);
		rootLayout = (KeyboardListenRelativeLayout)findViewById(R.id.root);

		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The emoticon is inserted at the selection start. For example, with the cursor at
				// 3 in "abcdef", it lands after "abc".
				CharSequence content = emoticons[position];
				if (contentEditText != null) {
					int index = contentEditText.getSelectionStart();
					Editable editable = contentEditText.getText();
					editable.insert(index, content);
				}
			}
		});

		// Hides the emoticon grid when the soft keyboard appears, so the two do not stack. Other
		// keyboard states are ignored.
		rootLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.onKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
					if (faceGrid != null && faceGrid.getVisibility() == View.VISIBLE) {
						faceGrid.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Treats every string in any posted List<String> as a file path and marks it source "0"
	 * (unedited). After appending, items are removed from the end until at most four remain. For
	 * example, 3 existing plus 3 new gives 6, so two are dropped and one toast is shown.
	 */
	public void onEventMainThread(List<String> list) {
		boolean isOver4 = false;
		if (list != null && !list.isEmpty() && imageAdapter != null) {
			List<PhotoItem> newAdd = new ArrayList<PhotoItem>();
			for (int i = 0; i < list.size(); i++)
				newAdd.add(new PhotoItem(list.get(i), nextPhotoId++,"0"));
			imageAdapter.addList(newAdd);
			while(true){
				if(imageAdapter != null && imageAdapter.getCount() > 4){
					isOver4 = true;
					imageAdapter.removeItem(imageAdapter.getCount() - 1);
				}else{
					break;
				}

			}

			if (isOver4) {
				ToastUtils.showLong(this, getString(R.string.upload_photo_over4));
			}
		}
	}

	/**
	 * Decodes the image through BitmapUtils. If decoding fails, it shows only an alert. Otherwise
	 * it saves the decoded bitmap to the temp path and opens ClipPhoteActivity with the original
	 * URI.
	 */
	public void openClipActivity(Uri originUri, int requestCode) {
		String outputFilePath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
		Bitmap bitmap = BitmapUtils.loadBitmap(originUri, this, true);
		if (bitmap == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage("解码图片失败(图片尺寸过大)");
			b.setTitle(getResources().getString(R.string.app_name));
			b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				}
			});
			b.create().show();
		} else {
			BitmapUtils.saveBitmap(bitmap, outputFilePath);
			Intent intent = new Intent(this, ClipPhoteActivity.class);
			intent.setData(originUri);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results and results without an intent are ignored entirely.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			switch (requestCode) {
			case requestCapture:
				// Requires mounted external storage before touching any image.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					return;
				}
				Uri uri = intent.getData();
				// Some camera apps return no URI. Then the "data" thumbnail bitmap is saved under
				// a folder on external storage, and its URI is used instead.
				if(uri == null){
					Bundle b = intent.getExtras();
					Bitmap bitmap= (Bitmap) b.get("data");
					uri = BitmapUtils.saveBitmapToUri(this, bitmap, Environment.getExternalStorageDirectory()+"/belvitia/saveimage", true);
				}
				if (imageAdapter != null && uri != null) {
					imageAdapter.addItem(new PhotoItem(uri.getPath(), nextPhotoId++,"0"));
				}
				boolean isOver4 = false;
				// Same trim as onEventMainThread: the newest items beyond four are removed and the
				// user is told once.
				while(true){
					if(imageAdapter != null && imageAdapter.getCount() > 4){
						isOver4 = true;
						imageAdapter.removeItem(imageAdapter.getCount() - 1);
					}else{
						break;
					}

				}

				if (isOver4) {
					ToastUtils.showLong(this, getString(R.string.upload_photo_over4));
				}
				break;

            case  requestCamera:  //相机

                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) // 判断SDcard是否存在
                {

                    // Loads the full image written at tempUri and inserts it into MediaStore. The
                    // resulting content URI goes to DiyActivity with from="camera", and that
                    // result comes back as requestDiy.
                    Bitmap bitmap = BitmapLoader.loadBitmap(tempUri, this);

                    Uri cameraUri = Uri.parse(MediaStore.Images.Media
                            .insertImage(getContentResolver(), bitmap, null, null));

                    Intent intentCapture = new Intent(this, DiyActivity.class);

                    //传一些值过去
                    intentCapture.putExtra("communityid", communityId);
                    if (!TextUtils.isEmpty(communitySectionId)) {
                        intentCapture.putExtra("communitysectionid", communitySectionId);
                    }
                    intentCapture.putExtra("toalldiscuss", toAllDiscuss);

                    intentCapture.setData(cameraUri);
                    intentCapture.putExtra("from","camera");  //从照相后面过去
                    startActivityForResult(intentCapture, requestDiy);
                }else {
                    Log.i("TestFile",
                            "SD card is not avaiable/writeable right now.");
                    return;
                }
                break;
				
			// A topic id of "-1" is inserted as text but not recorded, so it gets no topicid when
			// sent. Text goes in only if the edit box has focus. The cursor then moves past it;
			// for example, index 4 plus "#abc#" (length 5) puts the selection at 9.
			case 2: // 话题
				String topicid = intent.getStringExtra("id");
				String topiccontent = intent.getStringExtra("content");
				if (!topicid.equals("-1"))
					searchTopics.add(new SearchTopicBean(topicid, topiccontent));
				if (contentEditText != null && contentEditText.hasFocus()) {
					int index = contentEditText.getSelectionStart();
					String content = CommonUtils.insertAt(contentEditText.getText().toString(), topiccontent, index);
					contentEditText.setText(content);
					contentEditText.setSelection(index + topiccontent.length());
				}
				break;
			case 3: // @
				// Duplicate ids are not recorded twice, but the name is still inserted at the
				// cursor each time.
				boolean hasAddAt = false;
				String atid = intent.getStringExtra("id");
				String atname = "@" + intent.getStringExtra("screenname");
				for (int j = 0; j < searchAts.size(); j++) {
					if (atid.equals(searchAts.get(j).id)) {
						hasAddAt = true;
					}
				}
				if (!hasAddAt)
					searchAts.add(new SearchAtBean(atid, atname));
				if (contentEditText != null && contentEditText.hasFocus()) {
					int index = contentEditText.getSelectionStart();
					String content = CommonUtils.insertAt(contentEditText.getText().toString(), atname, index);
					contentEditText.setText(content);
					contentEditText.setSelection(index + atname.length());
				}
				break;
            // The edited image replaces the slot at selectedPosition with source "1", so
            // uploadPhoto never recompresses it.
            case requestDiy:  //diy剪切后的图片
                Uri dayUri = intent.getData();

                if(dayUri!=null){

                    imageAdapter.replaceItem(new PhotoItem(dayUri.getPath(), nextPhotoId++,"1"), selectedPosition);

                }

                break;
			case requestBook: //添加《书名》参数
				// Wraps the book name in 《》 before inserting it like topic and @ text.
				String bookName = "《" + intent.getStringExtra("bookname") + "》";
				if (contentEditText != null && contentEditText.hasFocus()) {
					int index = contentEditText.getSelectionStart();
					String content = CommonUtils.insertAt(contentEditText.getText().toString(), bookName, index);
					contentEditText.setText(content);
					contentEditText.setSelection(index + bookName.length());
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择图片
		case R.id.blog_picture_bt:
			// Started without a request code; selected paths come back through onEventMainThread.
			Intent intent = new Intent();
			intent.setClass(BlogReplyActivity.this, ImgFileListActivity.class);
			startActivity(intent);
			break;

		// 拍摄图片
		case R.id.blog_photo_bt:
			// No output URI is given, so the result's data URI or "data" thumbnail is handled
			// under requestCapture.
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(captureIntent, requestCapture);
			break;
		// 表情
		case R.id.blog_face_btn:
			// Toggles the keyboard and reveals the grid. If the keyboard then shows, the layout
			// listener hides the grid again.
			KeyboardUtils.toggleKeyboard(contentEditText,this);
			if(faceGrid != null && faceGrid.getVisibility() == View.GONE){
				faceGrid.setVisibility(View.VISIBLE);
			}
			break;
		// 话题
		case R.id.blog_topic_btn:
			startActivityForResult(new Intent(BlogReplyActivity.this, BlogTopicListActivity.class), requestTopic);
			break;
		// @
		case R.id.blog_at_btn:
			startActivityForResult(new Intent(BlogReplyActivity.this, BlogAtListActivity.class), requestAt);
			break;
        //书籍
		case R.id.blog_book_btn:
			Intent booIntent = new Intent(BlogReplyActivity.this, SelectDiscussBookActivity.class);
			booIntent.putExtra("from",1);
			startActivityForResult(booIntent, requestBook);
			break;

		case R.id.topic_back:
			finish();
			break;
		case R.id.topic_show_tv:
			// 是否登录
			if (AppConstants.currentUser.uid == null) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
				Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
				return;
			}
			// The 500-character limit is checked on the trimmed text before any tag prefix is
			// added, so the sent text can exceed 500.
			replyContent = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(replyContent)) {
				ToastUtils.showLong(this, getString(R.string.reply_null));
				return;
			}
			if (replyContent.length() > 500) {
				ToastUtils.showLong(this, getString(R.string.content_not_over_500));
				return;
			}

			showProgressDialog();

			if (hasTypeTag) {
				// The prefix is two characters, then "@", the tag name and ":". For example, name
				// "Ann" gives "回复@Ann:…", where the @ sits at index 2.
				replyContent = "回复@" + typeTagName + ":" + replyContent;
			}
			if (hasReply) {
			}

			// Parsed after prefixing, so all offsets refer to the text that is actually sent.
			topicItems = parseTopics(replyContent);
			atItems = parseAts(replyContent);
			if (hasTypeTag) {
				// Adds an @ entry for the tag user at beginindex "2", with length equal to the
				// name length plus one to cover "@". For "Ann", that is length 4.
				atItems.add(new AtItemBean(typeTagId, "2", String.valueOf(typeTagName.length() + 1)));
			}
			photoCount = (imageAdapter != null) ? imageAdapter.getList().size()
					: 0;

			// With no pictures, the reply is posted at once. Otherwise uploads run first and
			// postReply uses their results.
			if (photoCount == 0) {
				postReply(replyContent);
			} else {
				this.loadClicksInfo();
			}
			break;
		}
	}

	public void loadClicksInfo() {
		// Builds the upload key from a constant prefix plus the user id, resets progress, and
		// starts with the first picture.
		uploadKey = CommonUtils.encodeKey(("YOUR_UPLOAD_SALT" + AppConstants.currentUser.uid).getBytes());
		uploadIndex = 0;
		uploadedPics = new ArrayList<DiscussPicBean>();
		for (int i = 0; i < MAX_PICTURES; i++) {
			uploadStatus[i] = 0;
		}
		uploadPhoto(uploadIndex);
	}

	/**
	 * Uploads one picture by its list index. The index is sent with the request and handed to
	 * PicUploadCallback.
	 */
	void uploadPhoto(final int index) {
		RequestParams requestParams = new RequestParams();
		try {
			String path = imageAdapter.getList().get(index).path;
			File f = new File(path);
			// Only unedited files over 1048576 bytes are recompressed. The copy is written beside
			// the original with "_" inserted before the last dot, so ".../img.jpg" becomes
			// ".../img_.jpg".
			if (f.length() > 1024 * 1024 && "0".equals(imageAdapter.getList().get(index).source)) {// 文件大于1M并且用户是通过文件上传的文件进行压缩
				Bitmap bmp = CommonUtils.decodeFile(path);
				int dotIndex = path.lastIndexOf(".");
				String targetString = CommonUtils.insertAt(path, "_", dotIndex);
				CommonUtils.saveBitmap(bmp, targetString);
				f = new File(targetString);
			}
			requestParams.put("key", uploadKey);
			requestParams.put("userid", AppConstants.currentUser.uid);
			// Part name includes the index, for example "image2" for the third picture.
			requestParams.put("image" + index, f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postFile("http://upload.comic.example/MHD.FileUpload/api/Uploadapi/AddPic", requestParams, index);
	}

	public void postFile(String url, RequestParams
			requestParams, int postion) {
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		// Uploads get a 30-second timeout. The position is forwarded to the callback so it knows
		// which picture finished.
		httpClientHelper.setTimeout(30000);
		httpClientHelper.post(this, url, requestParams, new PicUploadCallback(this,postion));
	}

	void postReply(String content) {
		// Returns with no request when the network is unavailable.
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		// Clears parameters inherited from the base class before building this request.
		extraParams.clear();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("blogid", blogId);
			jsonObj.put("userid", AppConstants.currentUser.uid);
			jsonObj.put("type", replyType);
			jsonObj.put("bloguserid", blogUserId);
			jsonObj.put("content", content);
			JSONArray listBlogPic = new JSONArray();

			if (uploadedPics != null && uploadedPics.size() > 0) {
				for (int i = 0; i < uploadedPics.size(); i++) {
					JSONObject tempObj = new JSONObject();
					tempObj.put("bigpictureurl", uploadedPics.get(i).bigpicture);
					tempObj.put("smallpictureurl", uploadedPics.get(i).smallpicture);
					tempObj.put("width", uploadedPics.get(i).width);
					tempObj.put("height", uploadedPics.get(i).height);
					tempObj.put("size", uploadedPics.get(i).size);
					tempObj.put("pictype", uploadedPics.get(i).pictype);
					listBlogPic.put(tempObj);
				}
				jsonObj.put("listblogpic", listBlogPic);
			}
			JSONArray atList = new JSONArray();
			if (atItems != null && atItems.size() > 0) {
				for (int i = 0; i < atItems.size(); i++) {
					JSONObject tempObj = new JSONObject();
					tempObj.put("userid", atItems.get(i).userid);
					tempObj.put("beginindex", atItems.get(i).beginindex);
					tempObj.put("length", atItems.get(i).length);
					atList.put(tempObj);
				}
				jsonObj.put("atlist", atList);
			}

			JSONArray topicList = new JSONArray();
			if (topicItems != null && topicItems.size() > 0) {
				for (int i = 0; i < topicItems.size(); i++) {
					JSONObject tempObj = new JSONObject();
					tempObj.put("topiccontent", topicItems.get(i).topiccontent);
					// topicid is set only for topics matched in searchTopics and is sent as an
					// integer. Unmatched topics carry only content and offsets.
					if (!TextUtils.isEmpty(topicItems.get(i).topicid)) {
						tempObj.put("topicid", Integer.parseInt(topicItems.get(i).topicid));
					}
					tempObj.put("beginindex", topicItems.get(i).beginindex);
					tempObj.put("length", topicItems.get(i).length);
					topicList.put(tempObj);
				}
				jsonObj.put("topiclist", topicList);
			}

			if (hasTypeTag) {
				jsonObj.put("typetagid", typeTagId);
				jsonObj.put("typetagname", typeTagName);
                if (tagId != null) {
                    jsonObj.put("tagid", tagId);
                }
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Position -1 marks this response, so onStatUploaded sends it to handleReplyResult.
			requestEncryptedPost("http://api.comic.example/comic_v2/blogreplyadd", jsonObj.toString(), true, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStatUploaded(String jsonString, int postion) {
		super.onStatUploaded(jsonString, postion);
		// The loading dialog is dismissed for any position; only -1 is handled further.
		dismissLoadingDialog();
		switch(postion){
		case -1:
			handleReplyResult(jsonString);
			break;
		}
	}

	private void handleReplyResult(String jsonString) {
		LogUtils.debug("devuser", "回复结果===============" + jsonString);
		try {
			if (jsonString != null) {
				// Only code "200" counts as success. Any other response leaves the screen open.
				if ("200".equals(JsonUtils.parseField(jsonString, "code"))) {
					ToastUtils.showLong(BlogReplyActivity.this, getString(R.string.reply_success1));
					// 发布成功后，
					EventBus.getDefault().post("refresh_replylist");
					String post_date = PrefsUtils.getStringPref(this, "post_date", AppConstants.currentUser.uid, "");
					int post_count = (int) PrefsUtils.getLongPref(this, "post_count", AppConstants.currentUser.uid, 0L);
					// Runs at most two level checks per user per day. On a new day the count
					// resets to 1 with a check. On the same day a check and increment happen only
					// while the count is below 2, so the third reply of a day triggers none.
					if (CommonUtils.isToday(post_date)) {
						if (post_count < 2) {
							UserSession.startLevelCheck(this);
							post_count++;
						}
					} else {
						post_count = 1;
						UserSession.startLevelCheck(this);
					}
					PrefsUtils.putIntPref(this, "post_count", AppConstants.currentUser.uid, post_count);
					PrefsUtils.putStringPref(this, "post_date", AppConstants.currentUser.uid, CommonUtils.getCurrentDate());
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// 解析话题
	private ArrayList<TopicItemBean> parseTopics(String content) {
		ArrayList<TopicItemBean> result = new ArrayList<TopicItemBean>();
		// The non-greedy pattern pairs # marks left to right, and group() keeps both marks. For
		// example, "a#x#b#y#" yields "#x#" at 1 and "#y#" at 5, each with length 3.
		Pattern topicPattern = Pattern.compile("#(.*?)#");
		Matcher topicMatcher = topicPattern.matcher(content);
		while (topicMatcher.find()) {
			String topic = topicMatcher.group();
			int index = topicMatcher.start();
			int length = topic.length();
			TopicItemBean item = new TopicItemBean();
			item.beginindex = index + "";
			item.length = length + "";
			item.topiccontent = topic;
			item.topicid = "";
			result.add(item);
		}
		// Gives each found topic the id of a recorded topic with the same text. If the same text
		// was recorded more than once, the later entry wins.
		for (int i = 0; i < searchTopics.size(); i++) {
			for (int j = 0; j < result.size(); j++) {
				if (result.get(j).topiccontent.equals(searchTopics.get(i).content)) {
					result.get(j).topicid = searchTopics.get(i).id;
				}
			}
		}
		return result;
	}

	// 解析 @
	private ArrayList<AtItemBean> parseAts(String content) {
		ArrayList<AtItemBean> result = new ArrayList<AtItemBean>();
		// Finds every occurrence of each recorded "@name", including ones typed by hand. The
		// search restarts after each match. For example, "@Al hi @Al" gives offsets 0 and 7, each
		// with length 3.
		for (int i = 0; i < searchAts.size(); i++) {
			int beginindex = 0;
			while (content.indexOf(searchAts.get(i).screenname, beginindex) != -1) {
				AtItemBean temp = buildAtItem(content, beginindex, searchAts.get(i).screenname, i);
				result.add(temp);
				beginindex = content.indexOf(searchAts.get(i).screenname, beginindex) + searchAts.get(i).screenname.length();
			}
		}
		return result;
	}

	/**
	 * Repeats the indexOf from beginindex and returns null if there is no match. parseAts calls it
	 * only after confirming a match.
	 */
	private AtItemBean buildAtItem(String content, int beginindex, String searchString, int tag) {
		AtItemBean result = null;
		int index = content.indexOf(searchString, beginindex);

		if (index != -1) {
			result = new AtItemBean();
			result.userid = searchAts.get(tag).id;
			result.beginindex = String.valueOf(index);
			result.length = String.valueOf(searchAts.get(tag).screenname.length());
		}
		return result;
	}

	/* 按键时若表情列表可见则将其隐藏 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// While the emoticon grid is visible, any key, including back, only hides the grid and
			// consumes the event.
			boolean result = false;
			if (faceGrid != null && faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				result = true;
			}else{
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}

	/**
	 * Holds the picked pictures. getList returns the live list that the upload code reads by
	 * index, so a removal while uploading shifts the positions.
	 */
	class PhotoAdapter extends BaseListAdapter<PhotoItem> {
		final BlogReplyActivity activity = BlogReplyActivity.this;

		@Override
		public List<PhotoItem> getList() {
			return list;
		}

		public void addItem(PhotoItem item) {
			if (list != null) {
				list.add(item);
				notifyDataSetChanged();
			}
		}

		public void insertItem(PhotoItem item, int position) {
			if (list != null) {
				list.add(position, item);
				notifyDataSetChanged();
			}
		}

		public void replaceItem(PhotoItem item, int position) {
			if (list != null) {
				list.remove(position);
				list.add(position, item);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getContentView() {
			return R.layout.simple_image_item_layout;
		}

		@Override
		public void initView(View convertView, final int position, ViewGroup parent) {
			ImageView imageView = (ImageView) getView(convertView, R.id.simple_image_item);
			ImageView bottom = (ImageView) getView(convertView, R.id.simple_image_item_delete);
			imageLoader.displayImage("file://" + getItem(position).path, imageView, displayOptions, null);
			bottom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeItem(position);
				}
			});

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a thumbnail opens DiyActivity on that picture and remembers the slot
					// for the replacement result.
					Intent intent=new Intent(BlogReplyActivity.this,DiyActivity.class);

					selectedPosition = position;
					//传一些值过去
					intent.putExtra("communityid",communityId);
					if (!TextUtils.isEmpty(communitySectionId)) {
						intent.putExtra("communitysectionid",communitySectionId);
					}
					intent.putExtra("toalldiscuss",toAllDiscuss);

					intent.setData(Uri.parse(getItem(position).path));
					startActivityForResult(intent,requestDiy);
				}
			});
		}

		@Override
		public void setLayoutParams(View convertView) {
			// Square cells fit four per row after 50dp of spacing. For example, a 1080px screen at
			// density 3 gives (1080−150)/4 = 232px with integer division.
			int width = (screenWidth-DensityUtils.dpToPx(convertView.getContext(),50.0F))/4;
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}
	}

	/**
	 * One picked picture. index comes from nextPhotoId, and source decides whether uploadPhoto may
	 * recompress the file.
	 */
	class PhotoItem {
		public PhotoItem(String path, int index,String ss) {
			super();
			this.path = path;
			this.index = index;
			this.source=ss;
		}

		public String path;
		public int index;
		//0代表未经编辑的图片，1代表DiyActivity编辑后的图片
		public String source;
	}

}
