/*
 * Shows one part of a light novel as a scrolling list of text, separator and image rows, and moves
 * to the next or previous part when the reader swipes past an edge of the list. onCreate reads the
 * reading preferences and lets initViews take the book, chapter and part IDs from the intent; it
 * then parses a cached part list or requests one from the server. onStatUploaded routes replies by
 * request code: -1 for the chapter list or the book detail, 2 for part content. parseChapterList
 * finds the starting chapter and part, and each load tries the cached part file through
 * loadClicksInfo before loadPart asks the network. onScroll and onTouch set the edge flags and
 * swipe direction that turnToNextPage and turnToPrevPage read, and those two walk chapterList
 * using the shared chapter and part indices.
 */
package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.NovelCharpterBean;
import com.belvitia.bean.NovelContentBean;
import com.belvitia.bean.NovelDetailBean;
import com.belvitia.bean.NovelPartBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.view.CollectionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <Pre>
 * 类描述：轻小说阅读列表
 * 类名称：NovelReadDetailActivity
 * </Pre>
 */
public class NovelReadDetailActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener,
        AbsListView.OnScrollListener{

    /**
     * Same object as the activity, assigned in onCreate; used as the Context for network checks
     * and toasts.
     */
    public Context activity;
    private ImageView backImage, rightImage;
    private TextView titleText;
    private ListView listView;
    private ContentAdapter contentAdapter;
    private float downY,upY;
    private RelativeLayout mainLayout;
    private DisplayImageOptions imageOptions;

    /**
     * Full chapter list parsed from the server or the cached part list; each chapter carries its
     * own partList, which the page-turn methods index into.
     */
    List<NovelCharpterBean> chapterList = new ArrayList<NovelCharpterBean>();
    /**
     * Parts of the current chapter; parseChapterList points it at that chapter's own list rather
     * than filling it.
     */
    List<NovelPartBean> partList = new ArrayList<NovelPartBean>();
    /**
     * Rows of the part on screen; each parse of a cached file or network reply replaces the whole
     * list.
     */
    List<NovelContentBean> contentList = new ArrayList<NovelContentBean>();
    List<String> stringList = new ArrayList<String>();
    private TextView titleView,chapterView,pageNumView;
    TextView footPowerView;
    LinearLayout titleLayout;
    /**
     * firstVisibleItem plus visibleItemCount from the last onScroll; turnToNextPage only turns
     * when this equals the adapter count, that is when the final row is on screen.
     */
    private int scrollOffset = 0;
    /**
     * Position in chapterList and in that chapter's partList. turnToNextPage moves partIndex and
     * chapterIndex, while turnToPrevPage walks with the prev pair and copies it back, so each turn
     * sets both pairs together.
     */
    private int partIndex = 0;
    private int chapterIndex = 0;
    private int prevPartIndex = 0;
    private int prevChapterIndex = 0;
    /**
     * IDs of the book, chapter and part being read. chapterId and partId also name the cache
     * folder that loadClicksInfo reads, so they must be updated before it is called.
     */
    private String partId = "",bookId = "",chapterId = "",intentBookName ="",chapterName= "";
    /**
     * readMode picks the colour scheme (0, 1 or 2) and textSize is in sp; both are loaded from
     * preferences in onCreate and changed by the settings popup.
     */
    int readMode = 0,textSize = 18;
    float lineSpacing = (float) 1.2;
    /**
     * isOffline makes the adapter load images as local files; atListTop and atListBottom hold the
     * edge state from onScroll; reverseLoad makes the next loaded part open at its last row.
     */
    private boolean isOffline =false,atFirstPart = false, swipeDown = false,atListTop =false,atListBottom = false,
            reverseLoad = false;
    /**
     * -1 after an upward finger movement (next part), 1 after a downward one (previous part); it
     * stays unchanged when the finger ends where it started.
     */
    private int swipeDirection = 0;
    String extraText;
    /**
     * Reading position shown in the footer, as a whole-number percentage string computed in
     * onScroll.
     */
    private String pageProgress = "0%";
    private BroadcastReceiver batteryReceiver;
    private SettingPopupWindow settingPopup;
    CollectionDialog collectionDialog;
    public DatabaseHelper dbHelper;
    /**
     * Book detail from the lightbookinfo reply; saveCollection copies its fields into the
     * collection row.
     */
    private NovelDetailBean novelDetail = new NovelDetailBean();

    private ReaderHandler readerHandler;
    private PageRunnable pageRunnable;
    /**
     * Set to 1 by requestBookDetail, which makes onStatUploaded treat a -1 reply as book detail
     * instead of a chapter list.
     */
    private int requestType;
    private String bookName;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lightnovel_readdetail_layout);
        activity = this;
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        // Opened once here; isCollected, saveCollection and saveReadHistory all use this helper.
        dbHelper.open();
        textSize = getIntPref("novelReadSize",18);
        readMode = getIntPref("novelReadModel",0);
        lineSpacing = getFloatPref("novelReadSpace",1.2f);
        bookName = getIntent().getStringExtra("bookname");
        // initViews must run first, because it sets bookId, chapterId and partId from the intent,
        // and loadLocalPartList and parseChapterList depend on them.
        initViews();
        // The network is asked for the chapter list only when no cached part list exists and the
        // intent carried a book ID.
        if (!loadLocalPartList()){
            if (!CommonUtils.isEmpty(bookId)){
                loadChapterList();
            }
        }

        // The no-argument Handler constructor binds it to the looper of the thread running
        // onCreate, the main thread, where PageRunnable's messages are then handled.
        readerHandler = new ReaderHandler();
        pageRunnable = new PageRunnable();
    }

    private void loadChapterList(){
        if (CommonUtils.isNetworkAvailable(activity)) {
            // extraParams is cleared so only the book ID and sort flag go with this request;
            // request code -1 routes the reply to the chapter-list branch of onStatUploaded while
            // requestType is not 1.
            extraParams.clear();
            putExtraParam("lightbookid",bookId);
            putExtraParam("sort", "1");
            requestPost("http://api.example/comic/lightchapterlist", true, -1);
        }
    }

    /**
     * Receives each reply together with the request code that was given to requestPost; any
     * exception during parsing is printed and otherwise ignored.
     */
    @Override
    protected void onStatUploaded(String response , int pagerCursor) {
        super.onStatUploaded(response, pagerCursor);
        try{
            switch (pagerCursor) {
                case -1:
                    if (!CommonUtils.isEmpty(response)){
                        String code = CommonUtils.getJsonValue(response,"code");
                        if ("200".equals(code)){
                            // Book detail reply: the parsed bean replaces novelDetail only when
                            // Gson returns one, yet saveCollection runs whenever code is 200,
                            // using whatever novelDetail holds.
                            if(requestType == 1){
                                String info = CommonUtils.getJsonValue(response,"info");
                                // A value of two characters or fewer, such as an empty object, is
                                // treated as no data.
                                if (info != null && info.length() > 2) {
                                    NovelDetailBean bean = new NovelDetailBean();
                                    Gson gson = new Gson();
                                    bean = gson.fromJson(info,NovelDetailBean.class);
                                    if (bean != null){
                                        novelDetail = bean;
                                    }else{
                                        showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
                                    }
                                }
                                saveCollection();
                            }else {
                                // The raw reply is saved under the book's download folder before
                                // it is parsed.
                                CommonUtils.saveToFile(PrefsUtils.getStringPref(this, "DownloadPath", "path", "") + "/novel/" + bookId + "/", "partlist", response);
                                parseChapterList(response);
                            }
                        }
                    }
                    break;
                case 2:
                    if (!CommonUtils.isEmpty(response)){
                        if (response.length() > 2){
                            // Part content reply: the JSON array becomes the new contentList and
                            // fully replaces the adapter rows.
                            Type type = new NovelContentListTypeToken(this).getType();
                            Gson gson = new Gson();
                            contentList.clear();
                            contentList = gson.fromJson(response, type);
                            contentAdapter.cleanList();
                            contentAdapter.addList(contentList);
                            contentAdapter.notifyDataSetChanged();

                            // After a backward turn the list jumps to the last row, so the reader
                            // continues from the end of the previous part; otherwise it starts at
                            // the top.
                            if (reverseLoad){
                                contentAdapter.notifyDataSetInvalidated();
                                listView.setSelection(contentAdapter.getCount() - 1);
                            }else {
                                contentAdapter.notifyDataSetInvalidated();
                                listView.setSelection(0);
                            }
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Takes a full reply (from the network or the cache), extracts info and searches it for the
     * chapter matching chapterId, then for that chapter's part matching partId, using only the
     * first match. If no chapter matches, nothing loads; if the chapter matches but no part does,
     * the chapter fields are set but no content loads.
     */
    private void parseChapterList(String response){
        String info = CommonUtils.getJsonValue(response,"info");
        if (info != null){
            if (info.length() > 2) {
                List<NovelCharpterBean> chapterList1 = new ArrayList<NovelCharpterBean>();
                Type type = new NovelChapterListTypeToken(this).getType();
                Gson gson = new Gson();
                chapterList1 = gson.fromJson(info,type);
                // A null or empty result leaves the current chapterList and partList untouched.
                if (chapterList1 != null && !chapterList1.isEmpty()){
                    chapterList.clear();
                    partList.clear();
                    chapterList.addAll(chapterList1);
                    int size = chapterList.size();
                    for (int i = 0; i < size; i ++){
                        NovelCharpterBean chapter = chapterList.get(i);
                        if (chapterId.equals(chapter.chapterid)){
                            chapterIndex = i;
                            prevChapterIndex = i;
                            chapterName = chapter.chaptername;
                            partList = chapter.partList;
                            int partSize = partList.size();
                            for (int j = 0; j < partSize; j ++){
                                NovelPartBean part = partList.get(j);
                                if (partId.equals(part.partid)){
                                    partIndex = j;
                                    prevPartIndex = j;
                                    String url = part.lightfileurl;
                                    String fileName = part.partname;
                                    titleView.setText(bookName);
                                    chapterView.setText(fileName);
                                    pageNumView.setText(pageProgress);
                                    // The cached part file wins; the network is asked only when no
                                    // cache exists and a connection is available.
                                    if(!loadClicksInfo()){
                                        if (CommonUtils.isNetworkAvailable(activity)) {
                                            loadPart(url);
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }else{
                // An info value of two characters or fewer, such as an empty array, is reported as
                // a connection error.
                Toast.makeText(activity,R.string.connect_error,Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity,R.string.connect_error,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the cached copy of the current part at
     * DownloadPath/novel/bookId/chapterId/partId/partId.txt; the text read is kept in filePath. It
     * returns false and clears isOffline when the text is empty or at most two characters. Any
     * longer text counts as loaded, so the result is true even when parsing throws
     * JsonSyntaxException, and callers then skip the network.
     */
    public boolean loadClicksInfo(){
        boolean loadSuccess = false;
        String filePath = CommonUtils.readFromFile(PrefsUtils.getStringPref(this, "DownloadPath", "path", "") + "/novel/" + bookId + "/" + chapterId + "/" + partId + "/" + partId + ".txt");
        try {
            if (CommonUtils.isEmpty(filePath) || filePath.length() <= 2){
                isOffline = false;
                return loadSuccess;
            }
            Type type = new NovelReadContentTypeToken(this).getType();
            Gson gson = new Gson();
            contentList.clear();
            contentList = gson.fromJson(filePath, type);
            isOffline = true;
            contentAdapter.cleanList();
            contentAdapter.addList(contentList);
            contentAdapter.notifyDataSetChanged();
            // Same positioning rule as for network content: last row after a backward turn, first
            // row otherwise.
            if (reverseLoad){
                contentAdapter.notifyDataSetInvalidated();
                listView.setSelection(contentAdapter.getCount() - 1);
            }else {
                contentAdapter.notifyDataSetInvalidated();
                listView.setSelection(0);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Reads the cached partlist.txt in the book folder and hands it to parseChapterList. It
     * returns true whenever the text is longer than two characters, even if the parse finds
     * nothing, and onCreate then skips the network request.
     */
    public boolean loadLocalPartList(){
        boolean loadSuccess = false;
        String filePath = CommonUtils.readFromFile(PrefsUtils.getStringPref(this, "DownloadPath", "path", "") + "/novel/" + bookId + "/partlist" + ".txt");
        try {
            if (CommonUtils.isEmpty(filePath) || filePath.length() <= 2){
                loadSuccess = false;
            }else {
                loadSuccess = true;
                parseChapterList(filePath);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return loadSuccess;
    }

    /**
     * 只更新阅读历史
     */
    private void saveReadHistory(){
        // Only updates the NOVEL_HISTORY row whose mid is bookId with the current chapter, part
        // and time; this method does not insert a row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("cid",chapterId);
        contentValues.put("pid",partId);
        contentValues.put("cname",chapterName);
        contentValues.put("readtime", CommonUtils.formatDate(new Date()));
        dbHelper.update("NOVEL_HISTORY",contentValues,"mid=?",new String[]{bookId});
    }

    /**
     * Fetches a part's content from its lightfileurl; request code 2 sends the reply to the
     * content branch of onStatUploaded. With no network it does nothing, so callers check
     * connectivity themselves to show a message.
     */
    private void loadPart(String url){
        if (CommonUtils.isNetworkAvailable(activity)) {
            extraParams.clear();
            requestPost(url, true, 2);
        }
    }

    /**
     * Binds the views, registers the battery receiver, reads the IDs from the intent and builds
     * the adapter and the settings popup; every load path uses the adapter and the IDs, so this
     * must run before any load.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back_lightnovel_img);
        rightImage = (ImageView) findViewById(R.id.right_lightnovel_img);
        titleText = (TextView) findViewById(R.id.title_lightnovel_tv);
        listView = (ListView) findViewById(R.id.lightnovel_listview);
        titleLayout = (LinearLayout) findViewById(R.id.lightnovel_title_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.lightnovel_main_layout);

        titleView = (TextView) findViewById(R.id.lightnovel_item_title);
        titleView.setText(bookName);
        chapterView = (TextView) findViewById(R.id.lightnovel_item_charpter);
        pageNumView = (TextView) findViewById(R.id.lightnovel_item_page_num);
        footPowerView = (TextView) findViewById(R.id.lightnovel_item_foot_power);
        // The receiver is registered at most once here, and onPause unregisters it.
        if (batteryReceiver == null){
            batteryReceiver = new BatteryReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver,filter);
        }


        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);

        Intent intent = getIntent();
        bookId = intent.getStringExtra("MID");
        chapterId = intent.getStringExtra("CID");
        partId = intent.getStringExtra("PID");
        intentBookName = intent.getStringExtra("bookname");
        titleText.setText(intentBookName);
        com.a.a.g.d.a("intentBookId="+bookId+"  | intentChapterId="+chapterId +" | intentPartId="+partId);
        contentAdapter = new ContentAdapter();
        listView.setAdapter(contentAdapter);
        imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack,
                true, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
        // The popup starts hidden; onTouch shows it after a tap in the screen centre and hides it
        // on the next touch.
        settingPopup = new SettingPopupWindow(activity,null);
        fixPopupWindowAnchor(settingPopup);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setFocusable(true);
        settingPopup.setOnDismissListener(new ReadDetailDismissListener(this));
        // The background follows the saved mode; values other than 0, 1 and 2 keep the layout's
        // own background.
        switch (readMode){
            case 0:
                mainLayout.setBackgroundColor(getResources().getColor(R.color.C24));
                break;
            case 1:
                mainLayout.setBackgroundColor(getResources().getColor(R.color.C22));
                break;
            case 2:
                mainLayout.setBackgroundColor(getResources().getColor(R.color.C20));
                break;
        }

    }

    /**
     * Only the back arrow has an action here: it records history and closes without the collection
     * prompt that the back key shows.
     */
    @Override
    public void onClick(View v) {
        if (contentAdapter == null) {
            com.a.a.g.d.b("轻小说adapter为null");
            return;
        }

        switch (v.getId()) {
            case R.id.back_lightnovel_img:
                saveReadHistory();
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The try guards against unregisterReceiver's IllegalArgumentException, thrown for a
        // receiver that is not registered, as on any pause after the first, since registration
        // happens only from onCreate.
        try {
            if (batteryReceiver != null){
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, a worker thread posts the current pageProgress to readerHandler,
        // which writes it to the footer on the main thread, so the view is never touched from the
        // worker.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            new Thread(pageRunnable).start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // atListTop is cleared when row 0 is first visible and set when the last row is visible,
        // so it ends up true at the bottom of the list; atListBottom is set when both hold,
        // meaning the whole part fits on screen.
        scrollOffset = firstVisibleItem + visibleItemCount;
        if (firstVisibleItem == 0){
            atListTop = false;
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount){
            atListTop = true;
        }

        if (firstVisibleItem == 0 && firstVisibleItem + visibleItemCount == totalItemCount){
            atListBottom = true;
        }
        // With no rows the previous progress value is kept.
        if (totalItemCount > 0){
            if (firstVisibleItem + visibleItemCount >= totalItemCount){
                pageProgress = "100%";
            }else {
                if (firstVisibleItem == 0){
                    pageProgress = "0%";
                }else {
                    // Progress uses the middle visible row: firstVisibleItem 10, visibleItemCount
                    // 6 and totalItemCount 40 give (10 + 3) * 100 / 40 = 32 by integer division,
                    // shown as 32%.
                    int page = ((firstVisibleItem + visibleItemCount/2) * 100)/totalItemCount;
                    pageProgress = page+"%";
                }
            }
        }
    }

    class PageRunnable implements Runnable{
        @Override
        public void run() {
            // A new Message and Bundle are built on each run, and pageProgress is read at run
            // time, after the scroll has settled.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("page",pageProgress);
            msg.setData(bundle);
            readerHandler.sendMessage(msg);
        }
    }

    class ReaderHandler extends Handler{
        public ReaderHandler() {
            super();
        }
        public ReaderHandler(Looper loop) {
            super(loop);
        }
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Each message carries the progress under the key page; the handler stores it back
            // into pageProgress before showing it.
            Bundle bundle = msg.getData();
            pageProgress = bundle.getString("page");
            pageNumView.setText(pageProgress);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The return value comes from super.onTouchEvent, or from a page-turn method that also
        // returns it, not from the list.
        boolean result = super.onTouchEvent(event);
        float currentY = event.getY();
        float currentX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The menu hot zone is the central box at 40–60% of the width and 45–55% of the
                // height; on a 1080×1920 screen that is x 432–648 and y 864–1056.
                float horizontalSpaceLeft = (float) (screenWidth*0.4);
                float horizontalSpaceRight = (float) (screenWidth*0.6);
                float verticalSpaceTop = (float) (screenHeight*0.45);
                float verticalSpaceBottom = (float) (screenHeight*0.55);
                downY = event.getY();

                // While the menu is showing, any touch-down hides it, wherever it lands.
                if (titleLayout.getVisibility() == View.VISIBLE){
                    titleLayout.setVisibility(View.GONE);
                    settingPopup.dismiss();
                }else {
                    if (currentX > horizontalSpaceLeft && currentY > verticalSpaceTop
                            && currentX < horizontalSpaceRight && currentY < verticalSpaceBottom){
                        titleLayout.setVisibility(View.VISIBLE);
                        settingPopup.showAtLocation((View) findViewById(R.id.novel_popupwindow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                // A finger moving up (downY greater than upY) means the next part and moving down
                // means the previous one; equal positions keep swipeDown and swipeDirection from
                // the previous gesture.
                if (downY - upY > 0){
                    swipeDown = false;
                    swipeDirection = -1;
                }else if (upY - downY > 0){
                    swipeDown = true;
                    swipeDirection = 1;
                }

                // When the whole part fits on screen, only the direction matters. Otherwise a
                // downward swipe turns back unless atListTop is set, and an upward swipe turns
                // forward only when atListTop is set.
                if (atListBottom){
                    if(swipeDirection == 1){
                        result = turnToPrevPage(event);
                    }else if(swipeDirection == -1){
                        result = turnToNextPage(event);
                    }
                }else {
                    if( !atListTop && swipeDown) {
                        result = turnToPrevPage(event);
                    }
                    if(atListTop && !swipeDown) {
                        result = turnToNextPage(event);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Advances to the next part and crosses into the next chapter when the current one runs out.
     * It acts only when the last row is visible and scrollOffset equals the adapter count, and it
     * saves the old position first so that a failed load can be undone.
     */
    private boolean turnToNextPage(MotionEvent event){
        try{
            if(listView.getLastVisiblePosition() == (listView.getCount() - 1)){
                int contentListSize = contentAdapter.getCount();
                if(scrollOffset == contentListSize) {
                    reverseLoad = false;
                    atFirstPart = false;
                    int oldPartIndex = partIndex;
                    int oldChapterIndex = chapterIndex;
                    String oldPartId = partId, oldChapterId = chapterId, oldChapterName = chapterName;
                    partIndex += 1;
                    prevPartIndex = partIndex;
                    int chapterListSize = chapterList.size();
                    // Each pass either loads part partIndex of chapter i or, when partIndex is
                    // past the end, resets it to 0 and moves chapterId on, so the next pass loads
                    // part 0 of the following chapter. Example: in chapter 2 with 3 parts at
                    // partIndex 2, the increment gives 3, the else branch sets partIndex 0 and
                    // chapterIndex 3, and pass i = 3 loads that chapter's first part.
                    for (int i = chapterIndex; i < chapterListSize; i ++){
                        NovelCharpterBean charpter = chapterList.get(i);
                        int partSize = charpter.partList.size();
                        if(partIndex < partSize){
                            int j = partIndex;
                            if (j < partSize){
                                NovelPartBean partInfo = charpter.partList.get(j);
                                String url = partInfo.lightfileurl;
                                String fileName = partInfo.partname;
                                // partId must be set before loadClicksInfo, which builds the cache
                                // path from it.
                                partId = partInfo.partid;
                                if (!loadClicksInfo()){
                                    if (CommonUtils.isNetworkAvailable(activity)) {
                                        // The rows are cleared before the request, so the old part
                                        // is not shown while the reply is pending.
                                        contentAdapter.cleanList();
                                        loadPart(url);
                                    }else{
                                        showMessage(getString(R.string.lightnovel_unconnect_getcontent));
                                        isOffline = true;
                                        // No cached file and no network: the position is restored so
                                        // the next swipe tries the same part again.
                                        partIndex = oldPartIndex;
                                        prevPartIndex = partIndex;
                                        partId = oldPartId;
                                        chapterId = oldChapterId;
                                        chapterName = oldChapterName;
                                        chapterIndex = oldChapterIndex;
                                        prevChapterIndex = chapterIndex;
                                        break;
                                    }
                                }

                                // The header shows the new part's name and progress restarts at
                                // 0%.
                                titleView.setText(bookName);
                                chapterView.setText(fileName);
                                pageProgress = "0%";
                                pageNumView.setText(pageProgress);
                                break;
                            }
                        }else {
                            // Past the last part of the last chapter, partIndex steps back so the
                            // reader stays on the final part.
                            if (partIndex == partSize && chapterIndex == (chapterListSize - 1)){
                                partIndex -= 1;
                                prevPartIndex = partIndex;
                                showMessage(getString(R.string.lightnovel_totheendpage));
                                break;
                            }else{
                                partIndex = 0;
                                prevPartIndex = partIndex;
                            }
                            if (i < chapterListSize - 1){
                                charpter = chapterList.get(i + 1);
                                chapterId = charpter.chapterid;
                                chapterIndex += 1;
                                prevChapterIndex = chapterIndex;
                                chapterName = charpter.chaptername;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves back one part and crosses into the previous chapter's last part when needed; it acts
     * only when row 0 is visible. A prevPartIndex of -1 marks that the current chapter has no
     * earlier part, and reverseLoad makes the loaded part open at its last row.
     */
    private boolean turnToPrevPage(MotionEvent event){
        try{
            if(listView.getFirstVisiblePosition() == 0){
                reverseLoad = true;
                if (prevPartIndex > 0){
                    prevPartIndex -= 1;
                    partIndex = prevPartIndex;
                }else {
                    prevPartIndex = -1;
                }

                for (int i = prevChapterIndex; i >= 0; i--) {
                    NovelCharpterBean charpter = chapterList.get(i);
                    if(prevPartIndex >= 0){
                        int j = prevPartIndex;
                        if (j >= 0) {
                            NovelPartBean partInfo = charpter.partList.get(j);
                            String url = partInfo.lightfileurl;
                            String fileName = partInfo.partname;
                            // With atFirstPart set at chapter 0, part 0, nothing loads.
                            if(atFirstPart && prevPartIndex == 0 && prevChapterIndex == 0) {
                                partIndex = prevPartIndex;
                                break;
                            }else{
                                partId = partInfo.partid;

                                if (!loadClicksInfo()){
                                    if (CommonUtils.isNetworkAvailable(activity)) {
                                        contentAdapter.cleanList();
                                        loadPart(url);
                                    }else{
                                        showMessage(getString(R.string.lightnovel_unconnect_getcontent));
                                        isOffline = true;
                                        // No cache and no network: the part index steps forward
                                        // again and partId is taken from it, leaving the reader on
                                        // the part they came from.
                                        partIndex += 1;
                                        prevPartIndex = partIndex;
                                        partId = charpter.partList.get(partIndex).partid;
                                        break;
                                    }

                                }

                                titleView.setText(bookName);
                                chapterView.setText(fileName);
                                // The previous part opens at its end, so progress shows 100%.
                                pageProgress = "100%";
                                pageNumView.setText(pageProgress);
                                break;
                            }
                        }
                    }else{
                        // At the start of the book the indices clamp to 0 and a message is shown
                        // instead of loading.
                        if(prevPartIndex < 0){
                            if(prevChapterIndex == 0) {
                                prevPartIndex = 0;
                                partIndex = 0;
                                showMessage(getString(R.string.lightnovel_tothefistpage));
                                break;
                            }else{
                                // Example: from chapter 2, part 0, prevPartIndex becomes -1, so
                                // this branch takes chapter 1, sets both part indices to its last
                                // part (4 if it has 5 parts) and both chapter indices to 1.
                                charpter = chapterList.get(i - 1);
                                partIndex = prevPartIndex = charpter.partList.size() - 1;
                                chapterId = charpter.chapterid;
                                prevChapterIndex -= 1;
                                chapterIndex = prevChapterIndex;
                            }
                            int j = prevPartIndex;
                            if (j >= 0){
                                NovelPartBean partInfo = charpter.partList.get(j);
                                String url = partInfo.lightfileurl;
                                String fileName = partInfo.partname;
                                partId = partInfo.partid;

                                if (!loadClicksInfo()){
                                    if (CommonUtils.isNetworkAvailable(activity)) {
                                        contentAdapter.cleanList();
                                        loadPart(url);

                                    }else{
                                        showMessage(getString(R.string.lightnovel_unconnect_getcontent));
                                        isOffline = true;
                                        // Offline load failure: the position returns to part 0 of
                                        // the chapter the reader came from, the one after
                                        // charpter.
                                        partIndex = 0;
                                        prevPartIndex = 0;
                                        prevChapterIndex += 1;
                                        chapterIndex = prevChapterIndex;
                                        NovelCharpterBean current = chapterList.get(chapterIndex);
                                        chapterId = current.chapterid;
                                        partId = current.partList.get(0).partid;
                                        break;
                                    }

                                }

                                titleView.setText(bookName);
                                chapterView.setText(fileName);
                                pageProgress = "100%";
                                pageNumView.setText(pageProgress);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: history is saved first, then the activity closes at once for a
        // collected book or shows the add-to-collection dialog otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveReadHistory();
            if (isCollected()){
                finish();
            }else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出加入书架对话框
     */
    final void showExitDialog() {
        com.umeng.a.f.b(this,"Reader_added", getResources().getString(R.string.light_novel_readbook_exit));
        // A new CollectionDialog is built on each call and kept in collectionDialog; both
        // listeners receive this activity.
        collectionDialog = new CollectionDialog(
                this, getString(R.string.discuss_login_collection_ok),
                new ReadDetailConfirmListener(this),
                new ReadDetailCancelListener(this));
        collectionDialog.show();
    }

    /**
     * 检查是否被收藏
     */
    final boolean isCollected() {
        // Looks up NOVEL_COLLECTION by MID with a bound parameter, and any row means collected. A
        // query error is printed and reported as not collected, and the cursor is closed in
        // finally on every path.
        boolean isCollect = false;
        Cursor cursor = null;
        try {
            cursor = dbHelper.rawQuery("select * from " + "NOVEL_COLLECTION" + " where " + "MID = ?", new String[]{bookId});
            if (cursor.getCount() > 0) {
                isCollect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCollect;
    }

    /**
     * 添加收藏
     */
    private void saveCollection() {
        com.umeng.a.f.b(this,"story", getString(R.string.umeng_novel_collect));
        // Row is built from novelDetail; the chapter fields start at "0" or 0 and first is 1.
        ContentValues values = new ContentValues();
        values.put("UPDATAPARTNAME", novelDetail.lastchaptername);
        values.put("lastselect", 0);
        values.put("mid", novelDetail.id);
        values.put("mname", novelDetail.name);
        values.put("cid", "0");
        values.put("cname", "0");
        values.put("cnum", 0);
        values.put("author", novelDetail.author);
        values.put("score", novelDetail.score);
        values.put("logourl", novelDetail.coverurl);
        values.put("processtype", "0");
        values.put("readtime", CommonUtils.formatDate(new Date()));
        values.put("LASTUPTIME", novelDetail.updatetime);
        values.put("upflag", 0);
        values.put("cate", 1);
        values.put("pageurl", "null");
        values.put("lastupcid", novelDetail.totalchapter);
        values.put("first", 1);//新收藏的
        dbHelper.insert("NOVEL_COLLECTION", values);
        Toast.makeText(this, R.string.novel_collect_toast, Toast.LENGTH_SHORT).show();
    }

    public void requestBookDetail(){
        // requestType is set to 1 before posting so the -1 reply goes to the book-detail branch of
        // onStatUploaded. Without a connection only a toast appears; with an empty bookId nothing
        // happens.
        requestType = 1;
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isEmpty(bookId)) {
                extraParams.clear();
                putExtraParam("lightbookid", bookId);
                requestPost("http://api.example/comic/lightbookinfo", true, -1);
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each NovelContentBean may carry text, a separator and an image source, and every non-null
     * one of them is shown in the same row.
     */
    class ContentAdapter extends BaseListAdapter<NovelContentBean> {
        @Override
        public int getContentView() {
            return R.layout.lightnovel_listview_item;
        }

        @Override
        public void addList(List<NovelContentBean> list) {
            super.addList(list);
        }

        @Override
        public void initView(View view, final int position, ViewGroup parent) {
            // Views are recycled, so all three are hidden first and only those with content are
            // shown again.
            try {
                final NovelContentBean content = getItem(position);
                ImageView imageSource = (ImageView) getView(view, R.id.lightnovel_item_imagesource);
                TextView textView = (TextView) getView(view, R.id.lightnovel_item_text);
                TextView textSeparator = (TextView) getView(view, R.id.lightnovel_item_separator);
                textView.setVisibility(View.GONE);
                textSeparator.setVisibility(View.GONE);
                imageSource.setVisibility(View.GONE);

                if (content.text != null){
                    textView.setVisibility(View.VISIBLE);
                    // Text is indented with two full-width spaces and styled from the current
                    // textSize and lineSpacing, so notifyDataSetChanged applies setting changes.
                    textView.setText("　　"+content.text);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
                    textView.setLineSpacing(0,lineSpacing);
                }

                if (content.separator != null){
                    textSeparator.setVisibility(View.VISIBLE);
                    textSeparator.setText(content.separator);
                    textView.setLineSpacing(0,lineSpacing);
                    textSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);

                }

                if (content.imagesource != null){
                    imageSource.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerParams.gravity = Gravity.CENTER;
                    imageSource.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageSource.setLayoutParams(headerParams);
                    if (isOffline){
                        imageLoader.displayImage("file://" + content.imagesource, imageSource, imageOptions, null);
                    }else {
                        imageLoader.displayImage(content.imagesource, imageSource, imageOptions, null);
                    }

                }

                // Header and footer colours are set here too, so a mode change from the popup
                // reaches them through notifyDataSetChanged; they stay C25 in every mode and only
                // the body colour changes.
                switch (readMode){
                    case 0:
                        titleView.setTextColor(getResources().getColor(R.color.C25));
                        chapterView.setTextColor(getResources().getColor(R.color.C25));
                        pageNumView.setTextColor(getResources().getColor(R.color.C25));
                        footPowerView.setTextColor(getResources().getColor(R.color.C25));
                        textView.setTextColor(getResources().getColor(R.color.C25));
                        textSeparator.setTextColor(getResources().getColor(R.color.C25));
                        break;
                    case 1:
                        titleView.setTextColor(getResources().getColor(R.color.C25));
                        chapterView.setTextColor(getResources().getColor(R.color.C25));
                        pageNumView.setTextColor(getResources().getColor(R.color.C25));
                        footPowerView.setTextColor(getResources().getColor(R.color.C25));
                        textView.setTextColor(getResources().getColor(R.color.C23));
                        textSeparator.setTextColor(getResources().getColor(R.color.C23));
                        break;
                    case 2:
                        titleView.setTextColor(getResources().getColor(R.color.C25));
                        chapterView.setTextColor(getResources().getColor(R.color.C25));
                        pageNumView.setTextColor(getResources().getColor(R.color.C25));
                        footPowerView.setTextColor(getResources().getColor(R.color.C25));
                        textView.setTextColor(getResources().getColor(R.color.C21));
                        textSeparator.setTextColor(getResources().getColor(R.color.C21));
                        break;
                }

            } catch (Exception e) {
            }
        }
    }

    class SettingPopupWindow extends PopupWindow implements View.OnClickListener {
        /**
         * Bottom menu with a main row leading to two panels, reading mode and text size. Its view
         * fields are initialised after the PopupWindow constructor and before the constructor
         * body, so the listeners can be attached there; getSystemService resolves to the enclosing
         * activity.
         */
        final NovelReadDetailActivity activity = NovelReadDetailActivity.this;
        private View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.lightnovel_bottom_setting_layout, null);

        LinearLayout settingLayout = (LinearLayout) contentView.findViewById(R.id.lightnovel_bottom_setting);
        LinearLayout modelLayout = (LinearLayout) contentView.findViewById(R.id.lightnovel_bottom_model);
        private LinearLayout leftToolLayout = (LinearLayout) contentView.findViewById(R.id.left_bottom_tool);
        private LinearLayout middleToolLayout = (LinearLayout) contentView.findViewById(R.id.middle_bottom_tool);
        private LinearLayout rightToolLayout = (LinearLayout) contentView.findViewById(R.id.right_bottom_tool);
        private LinearLayout leftSettingLayout = (LinearLayout) contentView.findViewById(R.id.left_bottom_setting);
        private LinearLayout rightSettingLayout = (LinearLayout) contentView.findViewById(R.id.right_bottom_setting);
        LinearLayout textLayout = (LinearLayout) contentView.findViewById(R.id.lightnovel_bottom_text);
        private LinearLayout leftTextLayout = (LinearLayout) contentView.findViewById(R.id.left_bottom_text);
        private LinearLayout rightTextLayout = (LinearLayout) contentView.findViewById(R.id.right_bottom_text);

        public SettingPopupWindow(Context context, AttributeSet attrs) {
            super(context, attrs);
            leftSettingLayout.setOnClickListener(this);
            rightSettingLayout.setOnClickListener(this);
            leftToolLayout.setOnClickListener(this);
            middleToolLayout.setOnClickListener(this);
            rightToolLayout.setOnClickListener(this);
            leftTextLayout.setOnClickListener(this);
            rightTextLayout.setOnClickListener(this);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);

            setBackgroundDrawable(new ColorDrawable(0));
            contentView.setOnTouchListener(new ReadDetailTouchListener(this, NovelReadDetailActivity.this));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_bottom_setting:
                    settingLayout.setVisibility(View.GONE);
                    modelLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.right_bottom_setting:
                    settingLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.left_bottom_tool:
                    // The mode buttons change the background at once and rebind the rows so text
                    // and header colours follow.
                    readMode = 0;
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.C24));
                    contentAdapter.notifyDataSetChanged();
                    break;
                case R.id.middle_bottom_tool:
                    readMode = 1;
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.C22));
                    contentAdapter.notifyDataSetChanged();
                    break;
                case R.id.right_bottom_tool:
                    readMode = 2;
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.C20));
                    contentAdapter.notifyDataSetChanged();
                    break;
                case R.id.left_bottom_text:
                    // Text size steps by 1 sp between 16 and 28, and line spacing moves by 0.1
                    // with it while above 1 or below 1.5; for example, 18 sp at 1.2 becomes 17 sp
                    // at about 1.1.
                    if (16 != textSize){
                        textSize -= 1;
                        if (lineSpacing > 1){
                            lineSpacing -= 0.1F;
                        }
                        contentAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.right_bottom_text:
                    if (28 != textSize){
                        textSize += 1;
                        if (lineSpacing < 1.5){
                            lineSpacing += 0.1F;
                        }
                        contentAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }
}
