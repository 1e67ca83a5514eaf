/*
 * Runs as an unbound Android service that takes integer-coded commands from intents and passes
 * them to the comic download manager, the discuss download manager, the foreground monitor or its
 * own posting code. A blog post with pictures is a chain: startUpload resets per-post state and
 * sends the first picture as a multipart upload answered by PicInfoCallback, and postBlog, which
 * case 23 also calls directly, sends the AES-packed JSON. Discuss posts go out either as an
 * encrypted JSON body or as a multipart form with images. Pending post data, the retry count and
 * the posting flag live in fields, and clearPending and clearUploadState reset them.
 */
package com.belvitia.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.crypto.util.TokenStore;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestConfig;
import com.belvitia.http.RequestParams;
import com.belvitia.rongcloud.AppForegroundMonitor;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Non-private fields can be reached by the same-package callback and listener classes that are
 * handed this service.
 */
public class DownloadService extends Service {
    /**
     * Length of uploadedCounts, giving one counter slot for each picture index from 0 to 20.
     */
    private static final int PIC_LIMIT = 21;

    /**
     * Shared singleton opened in onCreate; saveDraft queries and inserts through it.
     */
    public DatabaseHelper database;

    private DownloadManager comicDownloader;
    private DiscussDownloadManager discussDownloader;

    /**
     * MD5 of a fixed prefix plus the current user's uid, computed in startUpload, sent with every
     * picture of the post and dropped by clearUploadState.
     */
    private String uploadKey;
    int[] uploadedCounts;

    private AppForegroundMonitor chatManager;

    /**
     * Filled by case 15 together with imagePaths and emptied by clearPending.
     */
    Map<String, String> contentMap = null;
    List<String> imagePaths = null;

    String pendingJson;

    /**
     * Reset to 0 by cases 15 and 16, so each new discuss post gets exactly one retry dialog from
     * showRetryDialog.
     */
    private int retryCount = 0;

    CommonDialog retryDialog = null;

    List<DiscussPicBean> uploadPics = null;

    /**
     * picTotal is the size of pendingBlog.picurls, or 0 when that list is null; picIndex is the
     * picture being uploaded, and startUpload starts it at 0.
     */
    int picTotal = 0;

    int picIndex = 0;

    BlogListBean pendingBlog = null;

    /**
     * Guards cases 22 and 23 so only one blog post is in flight; saveDraft clears it, and postBlog
     * clears it when its own setup throws.
     */
    boolean posting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        this.comicDownloader = DownloadManager.getInstance(this);
        this.discussDownloader = DiscussDownloadManager.getInstance(this);
        this.chatManager = AppForegroundMonitor.getInstance(this);
        this.database = DatabaseHelper.getInstance(getApplicationContext());
        // Must be open before saveDraft runs its rawQuery and insert.
        this.database.open();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents with this action are handled; any other intent, and a null one, goes
        // straight to the superclass return value.
        if (intent != null && intent.getAction().equals("com.belvitia.download.DownloadService")) {
            String comicId;
            String chapterId;
            // A missing "type" extra gives -1, which matches no case.
            switch (intent.getIntExtra("type", -1)) {
                case 3:
                    String mangaId = intent.getStringExtra("MID");
                    String chapterId2 = intent.getStringExtra("CID");
                    this.comicDownloader.pauseTask(mangaId, chapterId2);
                    break;
                case 4:
                    comicId = intent.getStringExtra("MID");
                    chapterId = intent.getStringExtra("CID");
                    // The cancel flag is raised only when the chapter being deleted is the one the
                    // manager currently holds; deleteChapter runs either way.
                    if (!TextUtils.isEmpty(this.comicDownloader.mangaId)
                            && !TextUtils.isEmpty(this.comicDownloader.chapterId)) {
                        if (this.comicDownloader.mangaId.equals(comicId) && this.comicDownloader.chapterId.equals(chapterId)) {
                            this.comicDownloader.setCancelRequested(true);
                        }
                    }
                    this.comicDownloader.deleteChapter(comicId, chapterId);
                    break;
                case 5:
                    // Cases 5, 6 and 17 lower the cancel flag that the delete cases raise before
                    // starting new work.
                    this.comicDownloader.setCancelRequested(false);
                    this.comicDownloader.resumeAllWithNetworkCheck();
                    break;
                case 6:
                    // A null or empty list leaves the manager untouched.
                    List downTask = intent.getParcelableArrayListExtra("add_downtask");
                    if (downTask != null && !downTask.isEmpty()) {
                        this.comicDownloader.setCancelRequested(false);
                        this.comicDownloader.addTasksWithNetworkCheck(downTask, this);
                        break;
                    }
                    break;
                case 11:
                    this.comicDownloader.pauseAll();
                    break;
                case 14:
                    List deleteTask = intent.getParcelableArrayListExtra("delete_list");
                    if (deleteTask != null && !deleteTask.isEmpty()) {
                        this.comicDownloader.deleteTasks(deleteTask);
                        break;
                    }
                    break;
                case 12:
                    this.comicDownloader.resetExecutor();
                    break;
                case 13:
                    List removeTask = intent.getParcelableArrayListExtra("pause_list");
                    if (removeTask != null && !removeTask.isEmpty()) {
                        this.comicDownloader.removeTasks(removeTask);
                        break;
                    }
                    break;
                case 10:
                    comicId = intent.getStringExtra("MID");
                    // Deleting a whole book cancels the running task only when its manga id
                    // matches; the book is deleted in any case.
                    if (!TextUtils.isEmpty(this.comicDownloader.mangaId)
                            && this.comicDownloader.mangaId.equals(comicId)) {
                        this.comicDownloader.setCancelRequested(true);
                    }
                    this.comicDownloader.deleteBook(comicId);
                    break;
                case 17:
                    List commentDownTask = intent.getParcelableArrayListExtra("add_downtask");
                    if (commentDownTask != null && !commentDownTask.isEmpty()) {
                        this.discussDownloader.setCancelRequested(false);
                        this.discussDownloader.addTasksWithNetworkCheck(commentDownTask, this);
                        break;
                    }
                    break;
                case 19:
                    this.discussDownloader.pauseAll();
                    break;
                case 20:
                    String discussId;
                    comicId = intent.getStringExtra("MID");
                    chapterId = intent.getStringExtra("CID");
                    discussId = intent.getStringExtra("PID");
                    // All three ids (manga, chapter, discuss) must be non-empty and match before
                    // the running discuss download is cancelled.
                    if (!TextUtils.isEmpty(this.discussDownloader.mangaId)
                            && !TextUtils.isEmpty(this.discussDownloader.chapterId)
                            && !TextUtils.isEmpty(this.discussDownloader.discussId)) {
                        if (this.discussDownloader.mangaId.equals(comicId) && this.discussDownloader.chapterId.equals(chapterId) && this.discussDownloader.discussId.equals(discussId)) {
                            this.discussDownloader.setCancelRequested(true);
                        }
                    }
                    this.discussDownloader.deleteDiscuss(comicId, chapterId, discussId);
                    break;
                case 21:
                    List commentDeleteList = intent.getParcelableArrayListExtra("delete_list");
                    if (commentDeleteList != null && !commentDeleteList.isEmpty()) {
                        this.discussDownloader.removeTasks(commentDeleteList);
                        break;
                    }
                    break;
                case 16:
                    this.retryCount = 0;
                    // Kept in a field after posting; clearPending drops it.
                    this.pendingJson = intent.getStringExtra("json");
                    if (this.pendingJson != null) {
                        postDiscuss(this.pendingJson);
                    }
                    break;
                case 15:
                    this.retryCount = 0;
                    Bundle bundle = intent.getBundleExtra("content");
                    if (bundle != null) {
                        // The bundle entry must be a Serializable Map; the cast does not check
                        // that its keys and values are Strings.
                        this.contentMap = (Map<String, String>) bundle.getSerializable("contentmap");
                        this.imagePaths = bundle.getStringArrayList("imagelist");
                        postDiscussWithImages(this.contentMap, this.imagePaths);
                        break;
                    }
                    break;
                case 18:
                    String mid = intent.getStringExtra("MID");
                    if (!TextUtils.isEmpty(this.discussDownloader.mangaId)
                            && this.discussDownloader.mangaId.equals(mid)) {
                        this.discussDownloader.setCancelRequested(true);
                    }
                    this.discussDownloader.deleteBook(mid);
                    break;
                case 22:
                    // While a blog post is running, a second request only shows a toast and is
                    // otherwise ignored.
                    if (this.posting) {
                        ToastUtils.showLong(this, getString(R.string.postblog_wait));
                    } else {
                        this.posting = true;
                        this.pendingBlog = (BlogListBean) intent.getSerializableExtra("BlogListBean");
                        startUpload();
                    }
                    break;
                case 23:
                    if (this.posting) {
                        ToastUtils.showLong(this, getString(R.string.postblog_wait));
                        break;
                    }
                    // postBlog reads uploadPics, so any pictures still held from an earlier upload
                    // chain that has not been cleared are attached here too.
                    this.posting = true;
                    if (intent.getSerializableExtra("BlogListBean") != null) {
                        BlogListBean bean = (BlogListBean) intent.getSerializableExtra("BlogListBean");
                        postBlog(bean);
                        break;
                    }
                    break;
                case 24:
                    this.chatManager.startPolling();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startUpload() {
        // Recomputed for each post from AppConstants.currentUser, which must be set when this
        // runs.
        this.uploadKey = CommonUtils.md5(("UPLOAD_KEY_SALT" + AppConstants.currentUser.uid).getBytes());
        this.picTotal = this.pendingBlog.picurls == null ? 0 : this.pendingBlog.picurls.size();
        this.picIndex = 0;
        // Fresh list and counter array for each post, so nothing carries over from the previous
        // one.
        this.uploadPics = new ArrayList();
        this.uploadedCounts = new int[PIC_LIMIT];
        for (int i = 0; i < PIC_LIMIT; i++) {
            this.uploadedCounts[i] = 0;
        }
        // Only the first picture starts here; the index is passed on to PicInfoCallback with the
        // request.
        uploadPic(this.picIndex);
    }

    void uploadPic(int index) {
        RequestParams udParams = new RequestParams();
        try {
            // For an unsent post smallpictureurl holds a local file path, which is read from disk
            // below.
            String picPath = this.pendingBlog.picurls.get(index).smallpictureurl;
            File uploadFile = new File(picPath);
            // Large static images are re-encoded to a "_" copy before upload
            if (uploadFile.length() > 1048576 && this.pendingBlog.picurls.get(index).pictype.equals("0")) {
                // The bitmap is decoded and saved under a path made by appendSuffix at the last
                // dot; the original file stays in place and the upload switches to the copy. The
                // threshold is 1048576 bytes, which is 1 MiB.
                Bitmap bp = CommonUtils.decodeBitmap(picPath);
                int position = picPath.lastIndexOf(".");
                String cPath = CommonUtils.appendSuffix(picPath, "_", position);
                CommonUtils.saveBitmap(bp, cPath);
                uploadFile = new File(cPath);
            }
            udParams.put("key", this.uploadKey);
            udParams.put("userid", AppConstants.currentUser.uid);
            // The field name carries the index, so picture 2 goes up as "image2".
            udParams.put("image" + index, uploadFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postMultipart("http://files.example/MHD.FileUpload/api/Uploadapi/AddPic", udParams, index);
    }

    public void postMultipart(String url, RequestParams params, int index) {
        HttpClientHelper mClientHelper = new HttpClientHelper();
        // Picture uploads get a 30000 ms (30 s) timeout.
        mClientHelper.setTimeout(30000);
        mClientHelper.post(this, url, params, new PicInfoCallback(this, index));
    }

    public void postBlog(BlogListBean bean) {
        try {
            String blogContent = bean.content;
            // Null or empty content is sent as an empty string, so the "content" key is always
            // present.
            String contentStr = TextUtils.isEmpty(blogContent) ? "" : blogContent;
            JSONObject json = new JSONObject();
            JSONArray listBlogPic = new JSONArray();
            // "listblogpic" is added only when uploaded pictures exist; otherwise the key is
            // absent.
            if (this.uploadPics != null && this.uploadPics.size() > 0) {
                for (int m = 0; m < this.uploadPics.size(); m++) {
                    JSONObject blogPic = new JSONObject();
                    blogPic.put("bigpictureurl", this.uploadPics.get(m).bigpicture);
                    blogPic.put("smallpictureurl", this.uploadPics.get(m).smallpicture);
                    blogPic.put("width", this.uploadPics.get(m).width);
                    blogPic.put("height", this.uploadPics.get(m).height);
                    blogPic.put("size", this.uploadPics.get(m).size);
                    blogPic.put("pictype", this.uploadPics.get(m).pictype);
                    listBlogPic.put(blogPic);
                }
                json.put("listblogpic", listBlogPic);
            }
            json.put("userid", bean.userid);
            json.put("type", bean.type);
            json.put("content", contentStr);
            // Optional fields are left out of the JSON when null or empty rather than sent as
            // empty values.
            if (bean.havelink != null) {
                json.put("havelink", bean.havelink);
            }
            if (!TextUtils.isEmpty(bean.typetagid)) {
                json.put("typetagid", bean.typetagid);
            }
            if (!TextUtils.isEmpty(bean.score)) {
                json.put("score", bean.score);
            }
            JSONArray atList = new JSONArray();
            // "atlist" and "topiclist" likewise appear only when their source lists are non-empty.
            if (bean.ats != null && bean.ats.size() > 0) {
                for (int i = 0; i < bean.ats.size(); i++) {
                    JSONObject objectAt = new JSONObject();
                    objectAt.put("userid", bean.ats.get(i).userid);
                    objectAt.put("beginindex", bean.ats.get(i).beginindex);
                    objectAt.put("length", bean.ats.get(i).length);
                    atList.put(objectAt);
                }
                json.put("atlist", atList);
            }

            JSONArray topicList = new JSONArray();
            if (bean.topics != null && bean.topics.size() > 0) {
                for (int n = 0; n < bean.topics.size(); n++) {
                    JSONObject topic = new JSONObject();
                    topic.put("topiccontent", bean.topics.get(n).topiccontent);
                    topic.put("topicid", bean.topics.get(n).topicid);
                    topic.put("beginindex", bean.topics.get(n).beginindex);
                    topic.put("length", bean.topics.get(n).length);
                    topicList.put(topic);
                }
                json.put("topiclist", topicList);
            }
            String content = json.toString();
            // first 16 characters are the key, the rest the IV
            String aesKey = TokenStore.getAesKey(this);
            // The key string must have at least 16 characters, or substring throws; the catch
            // below then clears posting.
            String key = aesKey.substring(0, 16);
            String iv = aesKey.substring(16);
            String url = "https://api.example/comic_v2/blogadd?token=" + TokenStore.getToken(this);
            HttpClientHelper mClientHelper = new HttpClientHelper();
            // The JSON is not sent as-is: AesTokenHelper packs it with the key and IV, and the
            // result is sent as a UTF-8 entity labelled application/json.
            StringEntity mEntity = new StringEntity(AesTokenHelper.buildUrlEncodedPacket(key, iv, content), "UTF-8");
            LenientCookieSpecFactory mCookieSpecFactory = new LenientCookieSpecFactory(this);
            // The factory is registered under the name "comics" and then selected as the cookie
            // policy; both must happen before postJson sends the request.
            mClientHelper.getClient().getCookieSpecs().register("comics", mCookieSpecFactory);
            mClientHelper.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");
            mClientHelper.setRequestConfig(new RequestConfig(this));
            mClientHelper.postJson(this.getApplicationContext(), url, mEntity, "application/json", new BlogPostCallback(this, bean));
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here; the request's outcome
            // is handled by BlogPostCallback.
            posting = false;
            e.printStackTrace();
        }
    }

    void saveDraft(BlogListBean bean) {
        int draftId = 0;
        try {
            // The posting lock and upload state are released first, so a new post can start even
            // if writing the draft below fails.
            posting = false;
            EventBus.getDefault().post("10");
            clearUploadState();
            String Sql = "select max(ID) AS IDMAX from BLOG_DRAFT";
            Cursor cursor = database.rawQuery(Sql, null);
            // The new id is one past the largest existing ID: with drafts 1 to 4 stored, the draft
            // becomes 5. If the cursor has no row, draftId stays 0.
            if (cursor.moveToNext()) {
                draftId = cursor.getInt(cursor.getColumnIndex("IDMAX"));
                draftId++;
            }

            String json = JsonUtils.toJson(bean);
            String path = PrefsUtils.getString(DownloadService.this, "DownloadPath", "path", "") + "/draft/";
            // The draft is written as a file named after its id inside the draft folder; the table
            // row stores only the folder path in JSONPATH.
            CommonUtils.writeFile(path, String.valueOf(draftId), json);
            ContentValues values = new ContentValues();
            values.put("JSONPATH", path);
            values.put("ID", draftId);
            database.insert("BLOG_DRAFT", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an already-built JSON string, packed the same way as postBlog; an empty string sends
     * nothing. Only UnsupportedCharsetException is caught, so other exceptions reach
     * onStartCommand.
     */
    public void postDiscuss(final String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                String aesKey = TokenStore.getAesKey(this);
                String key = aesKey.substring(0, 16);
                String iv = aesKey.substring(16);
                String url = "http://api.example/comic_v2/adddiscuss_v2?token=" + TokenStore.getToken(this);
                HttpClientHelper mClientHelper = new HttpClientHelper();
                StringEntity mEntity = new StringEntity(AesTokenHelper.buildUrlEncodedPacket(key, iv, json), "UTF-8");
                // Uses FallbackCookieSpecFactory under the same "comics" name, where postBlog uses
                // LenientCookieSpecFactory.
                FallbackCookieSpecFactory mCookieSpecFactory = new FallbackCookieSpecFactory(this);
                mClientHelper.getClient().getCookieSpecs().register("comics", mCookieSpecFactory);
                mClientHelper.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");
                mClientHelper.setRequestConfig(new RequestConfig(this));
                mClientHelper.postJson(this.getApplicationContext(), url, mEntity, "application/json", new PostSuccessCallback(this));
            }
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every map entry becomes a text field of one multipart form, and usable image files are added
     * as file fields.
     */
    public void postDiscussWithImages(Map<String, String> content, List<String> imagePaths) {
        RequestParams params = new RequestParams();
        if (content != null && !content.isEmpty()) {
            for (Map.Entry<String, String> entry : content.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (imagePaths != null && !imagePaths.isEmpty()) {
            // Field names count down: with three usable paths they become image2, image1 and
            // image0 in list order. A skipped file uses no index, so with the second of three
            // missing, the third path becomes image1.
            int i = imagePaths.size() - 1;
            for (String path : imagePaths) {
                File file = new File(path);
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                // A path containing ".gif" anywhere, in any letter case, is sent unchanged; other
                // files over 1 MiB are replaced by a re-encoded "_" copy.
                if (path.toLowerCase().indexOf(".gif") == -1 && file.length() > 1048576) {
                    Bitmap bp = CommonUtils.decodeBitmap(path);
                    int position = path.lastIndexOf(".");
                    CommonUtils.saveBitmap(bp, CommonUtils.appendSuffix(path, "_", position));
                    file = new File(CommonUtils.appendSuffix(path, "_", position));
                }
                try {
                    params.put("image" + i, file);
                    i--;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The toast appears as soon as the request is queued; PostResultCallback handles the
        // response.
        ToastUtils.showShort(this, getString(R.string.post_int));
        new HttpClientHelper().post(this, "http://files.example/MHD.FileUpload/api/Uploadapi/AddDiscuss", params, new PostResultCallback(this));
    }

    /**
     * After a reset, the first failure shows a dialog and raises retryCount to 1; the next failure
     * clears the pending post instead of asking again.
     */
    void showRetryDialog(int retryType) {
        if (this.retryCount >= 1) {
            clearPending();
        } else {
            this.retryCount++;
            this.retryDialog = new CommonDialog(this, getString(R.string.post_fail_repeat), new RetryClickListener(this, retryType));
            // a service has no activity window, so show it as a system alert
            this.retryDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            this.retryDialog.show();
        }
    }

    /**
     * Resets discuss-post state but not retryCount, which cases 15 and 16 reset. Calling clear()
     * empties the map and list objects themselves, so any other holder of them sees them empty
     * too.
     */
    public void clearPending() {
        if (pendingJson != null) {
            pendingJson = null;
        }
        if (this.contentMap != null) {
            this.contentMap.clear();
            this.contentMap = null;
        }
        if (this.imagePaths != null) {
            this.imagePaths.clear();
            this.imagePaths = null;
        }
        if (this.retryDialog != null) {
            this.retryDialog = null;
        }
    }

    /**
     * Resets blog-upload state; posting, picTotal and picIndex are left unchanged.
     */
    public void clearUploadState() {
        if (this.uploadKey != null) {
            this.uploadKey = null;
        }
        if (this.uploadPics != null) {
            this.uploadPics.clear();
            this.uploadPics = null;
        }
        if (this.uploadedCounts != null) {
            this.uploadedCounts = null;
        }
        if (pendingBlog != null) {
            pendingBlog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; commands arrive only through onStartCommand.
        return null;
    }
}
