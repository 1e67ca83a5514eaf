/*
 * Lets a signed-in user compose a community post from a title, content text and a grid of local
 * pictures, then send it over HTTP. Pictures reach the grid from the launching intent's data Uri,
 * from List<String> events on EventBus and from the camera result, and the last two paths trim the
 * grid back to MAX_PICTURE_COUNT. On send, onClick builds a DiscussBookListBean and calls
 * submitDiscuss, which either posts the JSON at once or starts uploadPicture(0);
 * submitDiscussWithPictures posts the text together with the collected discussPictures.
 * onStatUploaded and onRequestFailed close the loop by dismissing the progress dialog, and only a
 * "200" code finishes the screen.
 */
package com.belvitia.activity;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.bean.PicUrlBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestParams;
import com.belvitia.utils.AppConstants;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for writing a post with a title, content and up to MAX_PICTURE_COUNT local pictures.
 * Sending uploads the pictures one index at a time, then the post.
 */
public class NoticeSendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared as a string with the "code" field of the server reply in onStatUploaded; any other
     * value, including a missing field, counts as failure.
     */
    private static final String SUCCESS_CODE = "200";
    /**
     * Values for discusstype: "2" when isDiy is set, "0" otherwise.
     */
    private static final String DISCUSS_TYPE_NORMAL = "0";
    private static final String DISCUSS_TYPE_DIY = "2";
    /**
     * Upper bound on grid pictures; onEventMainThread and onActivityResult drop items from the end
     * until the count is at most this.
     */
    private static final int MAX_PICTURE_COUNT = 6;

    private ImageView backButton;
    private TextView sendTextView;
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;

    private DisplayImageOptions imageOptions;
    private Button pictureButton;
    private Button photoButton;
    /**
     * Holds the launching intent's data Uri; its path becomes the first grid picture.
     */
    private Uri imageUri;

    /**
     * Request code for the camera intent; onActivityResult handles only results carrying this
     * code.
     */
    private int photoRequestCode = 1;
    /**
     * Next position handed to a new PictureItem. It only grows, so trimmed or deleted pictures
     * leave gaps: adding seven pictures to an empty grid uses positions 0 to 6, though only 0 to 5
     * stay.
     */
    private int pictureIndex = 0;
    private KeyboardListenRelativeLayout rootLayout;

    // 表情面板中的颜文字
    String[] emoticons = {" ,,\u053e\u2038\u053e,,  ", "\u256c\u2594\u76bf\u2594) ", "\u03a3( \u00b0 \u25b3 \u00b0|||)",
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
            " (\u2032\u3078`\u3001 )", "(\u3000\uff1b\u2032\u2312`)"};
    /**
     * Emoticon panel; it stays hidden until the face button shows it, and onKeyDown hides it
     * again.
     */
    GridView gv;

    private String communityId;
    private String bigBookId;

    /**
     * Non-empty when the screen opens from all comments; the bean then gets community ids "1", and
     * on success the community screen opens.
     */
    String toAllDiscuss;
    private String communitySectionId;
    EditText titleEdit;
    EditText contentEdit;
    /**
     * Number of grid pictures at send time, used by onClick to fill the bean's picurls.
     */
    int pictureCount = 0;
    int pictureIndexReset = 0;
    /**
     * Picture results for the current send, serialized into listdiscusspic by
     * submitDiscussWithPictures; onClick clears it before every send so entries from an earlier
     * attempt are not carried over.
     */
    List<DiscussPicBean> discussPictures = new ArrayList<DiscussPicBean>();
    /**
     * Derived from a fixed salt plus the user id in submitDiscuss and sent with every picture
     * upload.
     */
    String uploadKey;
    /**
     * Set from the intent's "from" extra; it hides both picture buttons, skips compression of
     * large files and sets discusstype to "2".
     */
    private boolean isDiy = false;

    /**
     * Six counters, zeroed by onClick before each send.
     */
    int[] pictureCounts = {0, 0, 0, 0, 0, 0};

    /**
     * Order matters: bindViews finds the grid, the adapter must exist before loadClicksInfo adds
     * the intent's picture, and the EventBus registration here pairs with the unregister in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtopic_pullpicture);

        bindViews();

        EventBus.getDefault().register(this);

        imageOptions = new ImageOptionsFactory().buildCachedExactOptions(R.color.new_text_color1, false, false);
        pictureAdapter = new PictureAdapter();
        pictureGrid.setAdapter(pictureAdapter);

        loadClicksInfo();
    }

    /**
     * Reads the intent extras into fields and applies DIY mode. The login check only opens
     * LoginActivity and shows a toast, leaving this screen open underneath.
     */
    private void loadClicksInfo() {
        pictureButton = (Button) findViewById(R.id.topic_picture_bt);
        photoButton = (Button) findViewById(R.id.topic_photo_bt);

        // 由Diy帖子点击编辑按钮触发
        Intent intent = getIntent();
        // Calling equals on the literal keeps this null-safe when the extra is absent.
        if ("DIY".equals(intent.getStringExtra("from"))) {
            isDiy = true;
            pictureButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
        }

        // 相册图片点击
        imageUri = intent.getData();
        if (imageUri != null) {
            // The intent picture is the first one added, so pictureIndex++ gives it position 0.
            pictureAdapter.addItem(new PictureItem(imageUri.getPath(), pictureIndex++));
        }

        communityId = intent.getStringExtra("communityid");
        communitySectionId = intent.getStringExtra("communitysectionid");

        toAllDiscuss = intent.getStringExtra("toalldiscuss");
        bigBookId = intent.getStringExtra("bigbookid");

        if (AppConstants.currentUser.uid == null) {
            Intent loginIntent = new Intent(NoticeSendActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            Toast.makeText(NoticeSendActivity.this, getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the form views and wires the back and send clicks to onClick; choose and photo take a
     * View, the form used for click handlers declared in a layout.
     */
    private void bindViews() {
        titleEdit = (EditText) findViewById(R.id.topic_title_et);
        contentEdit = (EditText) findViewById(R.id.topic_content_et);

        pictureGrid = (GridView) findViewById(R.id.topic_small_picture_show);
        backButton = (ImageView) findViewById(R.id.topic_back);
        sendTextView = (TextView) findViewById(R.id.topic_show_tv);

        backButton.setOnClickListener(this);
        sendTextView.setOnClickListener(this);

        // The emoticon grid gets the emoticons array through FaceGridAdapter; item clicks and
        // keyboard state changes go to NoticeEmojiItemClickListener and NoticeKeyboardListener,
        // both given this activity.
        gv = (GridView) findViewById(R.id.gridView);
        gv.setAdapter(new FaceGridAdapter(emoticons));
        rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);
        gv.setOnItemClickListener(new NoticeEmojiItemClickListener(this));
        rootLayout.setOnKeyboardStateChangedListener(new NoticeKeyboardListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted List<String>, and each string becomes
     * a PictureItem path. Example: 4 pictures in the grid plus 5 new ones make 9, the loop removes
     * the last three to leave 6, and the over-limit toast shows once, so the newest pictures are
     * the ones dropped.
     */
    public void onEventMainThread(List<String> pictureList) {
        if (pictureList != null && !pictureList.isEmpty() && pictureAdapter != null) {
            List<PictureItem> itemList = new ArrayList<PictureItem>();
            for (int i = 0; i < pictureList.size(); i++) {
                itemList.add(new PictureItem(pictureList.get(i), pictureIndex++));
            }
            pictureAdapter.addList(itemList);
            boolean max = false;
            while (pictureAdapter != null && pictureAdapter.getCount() > MAX_PICTURE_COUNT) {
                max = true;
                pictureAdapter.removeItem(pictureAdapter.getCount() - 1);
            }
            if (max) {
                ToastUtils.showLong(this, getString(R.string.upload_photo_over6));
            }
        }
    }

    /**
     * Opens ImgFileListActivity with startActivity rather than for a result, so no result from it
     * reaches onActivityResult.
     */
    public void choose(View view) {
        Intent intent = new Intent();
        intent.setClass(NoticeSendActivity.this, ImgFileListActivity.class);
        startActivity(intent);
    }

    /**
     * Launches the camera with photoRequestCode and no output Uri extra, so the result carries
     * either a data Uri or a "data" bitmap extra; onActivityResult handles both.
     */
    public void photo(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, photoRequestCode);
    }

    /**
     * Acts only on a successful camera result with a non-null intent, and only while external
     * storage is mounted, since the bitmap may need saving there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data && requestCode == photoRequestCode) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }

            Uri uri = data.getData();
            if (uri == null) {
                // With no Uri, the bitmap from the "data" extra is saved under belvitia/saveimage
                // on external storage and the returned Uri is used; a null Uri adds nothing to the
                // grid.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String strIconPath = Environment.getExternalStorageDirectory() + "/belvitia/saveimage";
                uri = BitmapUtils.saveBitmap(this, bitmap, strIconPath, true);
            }

            if (pictureAdapter != null && uri != null) {
                pictureAdapter.addItem(new PictureItem(uri.getPath(), pictureIndex++));
            }

            // Same trimming as the EventBus handler: a camera picture added to a full grid of six
            // is removed again at once and the toast shown.
            boolean max = false;
            while (pictureAdapter != null && pictureAdapter.getCount() > MAX_PICTURE_COUNT) {
                max = true;
                pictureAdapter.removeItem(pictureAdapter.getCount() - 1);
            }
            if (max) {
                ToastUtils.showLong(this, getString(R.string.upload_photo_over6));
            }
        }
    }


    /**
     * For send, it checks login and refuses when title, content and pictures are all empty; any
     * one of them alone is enough. It then resets per-send state, builds a bean and calls
     * submitDiscuss. An exception thrown there is printed and the screen stays as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_back:
                finish();
                break;
            case R.id.topic_show_tv:
                com.umeng.a.f.b(NoticeSendActivity.this, "send_discuss", getResources().getString(R.string.sendview));
                // 登陆判断
                if (AppConstants.currentUser.uid == null) {
                    Intent intent = new Intent(NoticeSendActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(NoticeSendActivity.this, getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
                    break;
                }

                String editTitle = titleEdit.getText().toString().trim();
                String editContent = contentEdit.getText().toString().trim();

                if (TextUtils.isEmpty(editTitle) && TextUtils.isEmpty(editContent)
                        && (pictureAdapter == null || pictureAdapter.getList().isEmpty())) {
                    // 判断几个为空，进入方法
                    ToastUtils.showLong(this, getString(R.string.content_null));
                } else {
                    try {
                        if (pictureAdapter != null && !pictureAdapter.getList().isEmpty()) {
                        }

                        // Reset before every send, so sending again after a failed upload starts
                        // from an empty result list.
                        pictureIndexReset = 0;
                        discussPictures.clear();
                        for (int i = 0; i < pictureCounts.length; i++) {
                            pictureCounts[i] = 0;
                        }
                        pictureCount = (pictureAdapter == null ? 0 : pictureAdapter.getList().size());

                        DiscussBookListBean bean = new DiscussBookListBean();
                        bean.id = "-1";
                        bean.profileimageurl = AppConstants.currentUser.profileimageurl;
                        bean.title = editTitle;
                        bean.content = editContent;
                        bean.screenname = AppConstants.currentUser.screenname;
                        bean.userid = AppConstants.currentUser.uid;
                        // createtime is the device's current local time in the pattern yyyy-MM-dd
                        // HH:mm:ss.
                        SimpleDateFormat mats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        bean.createtime = mats.format(new Date());
                        if (pictureCount > 0) {
                            ArrayList<PicUrlBean> urls = new ArrayList<PicUrlBean>();
                            for (int i = 0; i < pictureCount; i++) {
                                // Both PicUrlBean arguments are the same local file path, so the
                                // bean refers to the local files, not to uploaded ones.
                                urls.add(new PicUrlBean(pictureAdapter.getList().get(i).path, pictureAdapter.getList().get(i).path));
                            }
                            bean.picurls = urls;
                        }
                        // 如果是全部评论就传值为1----1
                        if (!TextUtils.isEmpty(toAllDiscuss)) {
                            bean.communityid = "1";
                            bean.communitysectionid = "1";
                        } else {
                            bean.communityid = communityId;
                            bean.communitysectionid = communitySectionId;
                        }

                        // 利用帖子类型字段传值确定该帖子发帖来源
                        if (isDiy) {
                            bean.discusstype = DISCUSS_TYPE_DIY;
                        } else {
                            bean.discusstype = DISCUSS_TYPE_NORMAL;
                        }

                        // The screen uploads the post itself (pictures first) and closes on the
                        // answer, which opens the community screen when posting from all comments.
                        // Otherwise the bean is posted on EventBus so subscribers show it meanwhile.
                        submitDiscuss(pictureAdapter.getList(), "http://api.example/comic_v2/adddiscuss_v2", editTitle, editContent);
                        if (TextUtils.isEmpty(toAllDiscuss)) {
                            EventBus.getDefault().post(bean);
                            LogUtils.log("dev_user", "communityid===========" + communityId);
                            LogUtils.log("dev_user", "toalldiscuss===========" + toAllDiscuss);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.face:
                // 点击表情时，隐藏软键盘
                KeyboardUtils.hideSoftInput(contentEdit, this);

                // This only shows the panel; hiding it is left to onKeyDown.
                if (gv != null) {
                    if (gv.getVisibility() == View.GONE) {
                        gv.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

    }

    /**
     * Title and content are URL-encoded as UTF-8 before use, e.g. "a b" becomes "a+b".
     * picturesString serves as the URL only in the no-picture branch. With pictures, the encoded
     * values are not passed on: submitDiscussWithPictures reads the edit texts again.
     */
    public void submitDiscuss(List<PictureItem> itemList, String picturesString, String editTitle, String editContent) throws Exception {
        try {
            if (!TextUtils.isEmpty(editTitle)) {
                editTitle = URLEncoder.encode(editTitle, "utf-8");
            }
            if (!TextUtils.isEmpty(editContent)) {
                editContent = URLEncoder.encode(editContent, "utf-8");
            }

        } catch (Exception e) {
            // 编码失败时使用原文
        }

        if (itemList != null && !itemList.isEmpty()) {
            // 首先上传图片
            uploadKey = CommonUtils.encryptKey(("UPLOAD_KEY_SALT" + AppConstants.currentUser.uid).getBytes());
            uploadPicture(0);
        } else {
            // userid is sent as a string, bigbookid is empty when absent, communitysectionid is
            // added only when set, adopted is "1" and discusstype "0"; postJson sends it with
            // reqCode -1.
            JSONObject json = new JSONObject();
            json.put("userid", "" + AppConstants.currentUser.uid);
            json.put("bigbookid", (TextUtils.isEmpty(bigBookId) ? "" : bigBookId));
            json.put("communityid", communityId);

            if (!TextUtils.isEmpty(communitySectionId))
                json.put("communitysectionid", communitySectionId);
            json.put("content", (TextUtils.isEmpty(editContent) ? "" : editContent));
            json.put("title", (TextUtils.isEmpty(editTitle) ? "" : editTitle));
            // 模拟传输帖子类型
            json.put("adopted", "1");
            json.put("discusstype", "0");
            postJson(picturesString, json, true, -1);
        }
    }

    /**
     * Builds a multipart request for the picture at index and posts it through uploadImage,
     * showing the progress dialog that onStatUploaded or onRequestFailed dismisses. The file part
     * is named "image" plus the index, e.g. "image2" for the third picture. If reading the path
     * fails, the exception is printed and the request is still sent with whatever params were set.
     */
    void uploadPicture(int index) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        File file = null;
        try {
            String path = pictureAdapter.getList().get(index).path;

            File f1 = new File(path);
            file = f1;
            // 大于1MB的图片先压缩另存再上传
            if (file.length() > (1 << 20) && !isDiy) {
                Bitmap bm = CommonUtils.getBitmap(path);
                String tempPath = path;
                int i = path.lastIndexOf(".");
                CommonUtils.saveBitmap(bm, CommonUtils.appendSuffix(tempPath, "_", i));
                File f2 = new File(CommonUtils.appendSuffix(tempPath, "_", i));
                file = f2;
            }
            params.put("key", uploadKey);
            params.put("userid", AppConstants.currentUser.uid);
            params.put("image" + index, file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sUrlPic = "http://images.example/MHD.FileUpload/api/Uploadapi/AddPic";
        uploadImage(NoticeSendActivity.this, sUrlPic, params, index);

    }


    /**
     * Posts a form with a NoticeUploadCallback built from this activity and the caller's context.
     */
    public void postForm(Context context, String sUrl, RequestParams params) {
        new HttpClientHelper().post(this, sUrl, params, new NoticeUploadCallback(this, context));
    }

    /**
     * Each upload gets its own NoticeUploadCallback2 holding the index of the picture it carries.
     */
    public void uploadImage(Context context, String url, RequestParams params, int index) {
        new HttpClientHelper().post(this, url, params, new NoticeUploadCallback2(this, index));
    }

    /**
     * Builds the post JSON from the current edit texts and adds listdiscusspic, one object per
     * discussPictures entry in list order. A JSONException on one entry skips only that entry. An
     * exception in the main block leaves the JSON partly filled, and it is still sent through
     * requestEncryptedPost with reqCode -1.
     */
    final void submitDiscussWithPictures() {
        JSONObject json = new JSONObject();
        JSONArray listDiscussPic = new JSONArray();
        for (int i = 0; i < discussPictures.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("bigpicture", discussPictures.get(i).bigpicture);
                obj.put("width", discussPictures.get(i).width);
                obj.put("height", discussPictures.get(i).height);
                obj.put("size", discussPictures.get(i).size);
                obj.put("smallpicture", discussPictures.get(i).smallpicture);
                listDiscussPic.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            String editTitle = titleEdit.getText().toString().trim();
            String editContent = contentEdit.getText().toString().trim();
            json.put("userid", "" + AppConstants.currentUser.uid);
            json.put("bigbookid", (TextUtils.isEmpty(bigBookId) ? "" : bigBookId));
            json.put("communityid", communityId);
            if (!TextUtils.isEmpty(communitySectionId)) {
                json.put("communitysectionid", communitySectionId);
            }
            json.put("content", (TextUtils.isEmpty(editContent) ? "" : editContent));
            json.put("title", (TextUtils.isEmpty(editTitle) ? "" : editTitle));
            json.put("adopted", "1");
            json.put("discusstype", isDiy ? DISCUSS_TYPE_DIY : DISCUSS_TYPE_NORMAL);
            json.put("listdiscusspic", listDiscussPic);

        } catch (Exception e) {
        }
        String topUrl = "http://api.example/comic_v2/adddiscuss_v2";
        requestEncryptedPost(topUrl, json.toString(), true, -1);
    }

    /**
     * Closes the dialog, then treats a null reply or a code other than "200" as failure: it shows
     * a toast and keeps the screen open so the user can send again. On success it posts the String
     * "4" on EventBus, opens CommunityComicActivity when the screen came from all comments, and
     * finishes.
     */
    @Override
    protected void onStatUploaded(String result, int reqCode) {
        super.onStatUploaded(result, reqCode);
        dismissProgressDialog();
        if (result == null) {
            ToastUtils.showLong(this, getString(R.string.upload_fail));
            return;
        }
        String code = JsonUtils.getJsonString(result, "code");
        if (!SUCCESS_CODE.equals(code)) {
            ToastUtils.showLong(this, getString(R.string.upload_fail));
            return;
        }
        ToastUtils.showLong(this, getString(R.string.upload_success));
        EventBus.getDefault().post("4");
        // 从全部评论进入时回到社区页面
        if (!TextUtils.isEmpty(toAllDiscuss)) {
            Intent intent = new Intent(NoticeSendActivity.this, CommunityComicActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * A failed request only dismisses the dialog and shows a toast; the form keeps its text and
     * pictures.
     */
    @Override
    protected void onRequestFailed(Throwable error, String content, int reqCode, String method) {
        dismissProgressDialog();
        ToastUtils.showLong(this, getString(R.string.upload_fail));
    }

    /**
     * 返回键监听隐藏表情面板
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, is consumed while the panel is visible; otherwise the default
        // key handling runs.
        if (gv != null && gv.getVisibility() == View.VISIBLE) {
            gv.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * A grid entry holding a local file path with no scheme, plus the position taken from
     * pictureIndex when it was added; that position stays fixed when earlier items are removed.
     */
    class PictureItem {
        public String path;
        public int position;

        public PictureItem(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    /**
     * Backs the picture grid with BaseListAdapter's list; addItem ignores items while that list is
     * null and calls notifyDataSetChanged so the grid redraws.
     */
    class PictureAdapter extends BaseListAdapter<PictureItem> {
        public void addItem(PictureItem item) {
            if (list != null) {
                list.add(item);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getContentView() {
            return R.layout.simple_image_item_layout;

        }

        @Override
        public void initView(View view, int position, ViewGroup viewGroup) {
            ImageView imageView = (ImageView) getView(view, R.id.simple_image_item);
            ImageView deleteButton = (ImageView) getView(view, R.id.simple_image_item_delete);
            String path = "file://" + getItem(position).path;
            NoticeSendActivity.this.imageLoader.displayImage(path, imageView, NoticeSendActivity.this.imageOptions, null);
            deleteButton.setOnClickListener(new RemoveSelectedPicListener(this, position));
        }

        @Override
        public void setLayoutParams(View view) {
            // Cells are square, each a quarter of the screen width minus 50 dp: at 1080 px width
            // and density 3 this gives (1080 - 150) / 4 = 232 px after integer division.
            int width = (NoticeSendActivity.this.screenWidth - DensityUtils.dpToPx(view.getContext(), 50.0F)) / 4;
            int height = width;
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
    }

}
