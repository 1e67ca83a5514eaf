/*
 * Shows one book's parts in a grid and lets the user open a part, buy access to it, flip the list
 * order, show only downloaded parts, or go to the download screen. onCreate reads the "bookinfo"
 * bundle, deletes a stale saved part list, and then loads the list from the saved file or from the
 * network; the network reply arrives in onStatUploaded. Both paths fill fullParts and allParts
 * with the same bean objects, so purchase flags set through either list show in both. onResume
 * reads the last-read part from MY_HISTORY into clickedPartId and clickPid, which the grid mark,
 * the scroll position and the reader's start page depend on. A cell click goes through
 * onPartClick's price checks, then recordHistoryAndOpen writes history and collection rows, then
 * openPart and openReader start the reader. The ascending and reversed flags are shared by every
 * path that reorders allParts and must stay in step with the list's real order.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SourcePartActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderbyText;
    private TextView downloadText;
    private Button orderbyButton;
    private Button downloadButton;
    private RelativeLayout orderbyLayout;
    private RelativeLayout downLayout;
    private TextView titleView;
    private TextView sourceView;
    private Button backButton;
    private Button downButton;
    private GridView partGrid;
    private PartGridAdapter adapter;
    /**
     * Tags the account-info request; onStatUploaded compares against it to tell that reply from
     * the part-list reply, which is sent with -1.
     */
    public final int requestCode = 1000;
    /**
     * Set from the bundle; values "2", "3" and "4" stop the download button from opening the
     * download screen.
     */
    String viewType = null;

    private String bigBookInfo;
    private String sourceName;
    /**
     * Stays -1 only when the bundle is missing; otherwise Bundle.getInt yields 0 for an absent
     * key.
     */
    private int position = -1;
    private String from;
    private String subjectName;
    private String coverUrl;
    private String bookName;
    private String superscript;
    private String bigbookBrief;
    private String gradeScore;
    private String bookAuthor;
    private String bigBookId;
    private String keyName;
    private String bookId;
    private String progressType;
    private String updateMessage;
    private String updateDate;

    /**
     * The list the grid shows outside select mode; it is reversed in place whenever the order
     * changes, and it is null until initData runs.
     */
    private List<PartInfoBean> allParts = null;
    /**
     * The parts in the order they were parsed, never reversed; the reader receives it when the
     * book has fewer than 500 parts.
     */
    private List<PartInfoBean> fullParts = new ArrayList<PartInfoBean>();
    /**
     * Rebuilt from BOOK_INFO rows with STATES = 7 on each call to loadDownloadedParts; the grid
     * shows it in select mode.
     */
    private List<PartInfoBean> downloadedParts = null;

    private String sourceTitle;
    /**
     * Ids of downloaded parts; getView checks each cell against it to choose the downloaded style.
     */
    private List<String> downloadedIds = null;
    /**
     * The cid of this book's history row, or "-1" when there is none; set in onResume and matched
     * against part ids in several places.
     */
    private String clickedPartId;
    /**
     * The clickpid column of the history row as text; openReader parses it into the reader's start
     * page.
     */
    private String clickPid;
    private String partJson = null;
    /**
     * Index in allParts of the last-read part; after scrolling it holds that index minus 8.
     */
    private int currentIndex = 0;

    private String totalPart;
    public DatabaseHelper db;

    private UserAccountBean userAccount;
    private String currentPrice;
    private String sourcePrice;
    private String isLimited;
    private String buyType;
    private String partVersion;
    private String sizeType;
    private PartInfoBean selectedPart;
    /**
     * Count of MY_HISTORY rows for this book from onResume; above 0, recordHistoryAndOpen updates
     * that row instead of inserting one.
     */
    private int historyCount = 0;
    private boolean isCollection = false;

    /**
     * Drives the order button's icon and text and the saved "part_order" preference; onCreate,
     * onRestart and loadClicksInfo reset it from isReverseOrder().
     */
    private boolean ascending = true;
    // true while allParts is held in reversed order
    private boolean reversed = false;
    /**
     * True while the grid shows only downloaded parts.
     */
    private boolean selectMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sourcepart);

        // Registration lets onEventMainThread receive purchase and login events; onDestroy removes
        // it.
        EventBus.getDefault().register(this);

        db = DatabaseHelper.getInstance(this);
        // The database must be open before ensureBookFile and the loaders below run their queries.
        db.open();

        readIntentExtras();

        // finish() only asks for the activity to close, so the calls below still run in this pass
        // with the empty id.
        if (CommonUtils.isEmpty(bigBookId) || CommonUtils.isEmpty(bookId)) {
            finish();
        }

        // Runs before the loaders so loadPartList never reads a saved file for a book that has no
        // BOOK_INFO rows.
        ensureBookFile(bookId);
        // Views and the adapter must exist first, because the loaders call adapter.setParts and
        // partGrid.setSelection.
        initViews();
        initData();
        // Fills downloadedIds, which getView reads for every cell.
        loadDownloadedParts(bookId);
        updateOrderbyView();
    }

    /**
     * EventBus delivers String events here on the main thread; the purchase events set buy to "1"
     * so getView switches the lock icon to unlocked.
     */
    public void onEventMainThread(String event) {
        if ("log_success".equals(event) || "pay_success".equals(event)) {
            loadUserAccount(AppConstants.currentUser.uid);
        } else if ("all_part_pay_success".equals(event)) {
            // Beans are shared with fullParts, so marking them here also marks the list passed to
            // the reader.
            if (allParts != null && !allParts.isEmpty()) {
                for (PartInfoBean bean : allParts) {
                    bean.buy = "1";
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ("part_pay_success".equals(event)) {
            // selectedPart is the bean last passed to onPartClick; if no part was clicked, the
            // event changes nothing.
            if (selectedPart != null) {
                selectedPart.buy = "1";
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The user id is sent as a number; the reply comes back through onStatUploaded with request
     * code 1000 and is parsed by parseUserAccount.
     */
    public void loadUserAccount(String userId) {
        if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(userId)) {
            // Cleared so entries from an earlier request built in this activity are not sent with
            // this one.
            extraParams.clear();
            JSONObject obj = new JSONObject();
            try {
                obj.put("userid", Integer.parseInt(userId));
                requestEncryptedPost("http://pay.service.example/User/GetUserAccountInfo", obj.toString(), true, requestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * userAccount is replaced only when code is "200" and info is non-empty; otherwise it keeps
     * its earlier value, which may be the one from the intent.
     */
    public void parseUserAccount(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                String code = JsonUtils.getString(response, "code");
                if ("200".equals(code)) {
                    String info = JsonUtils.getString(response, "info");
                    if (!TextUtils.isEmpty(info)) {
                        userAccount = JsonUtils.fromJson(info, UserAccountBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning from the reader or the download screen may have changed which parts are
     * downloaded, so that set is rebuilt before the grid redraws.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadDownloadedParts(bookId);

        // Only one direction is handled here: if the order is now ascending and allParts is not
        // yet reversed, it is reversed and the flag set; for example ascending true and reversed
        // false gives a reversed list and reversed true.
        ascending = isReverseOrder();
        if (ascending && !reversed) {
            if (allParts != null && !allParts.isEmpty()) {
                reversed = !reversed;
                Collections.reverse(allParts);
                updateOrderbyView();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the saved part-list file at DownloadPath/bookId/bookId.txt when BOOK_INFO has no row
     * for the book. The path uses the field bookId, which is what onCreate passes as the argument.
     */
    private void ensureBookFile(String bookId) {
        Cursor cursor = null;
        try {
            String sql = "select * from BOOK_INFO where MID = ?";
            cursor = db.rawQuery(sql, new String[]{bookId});
            if (cursor.getCount() <= 0) {
                String filePath = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/"
                        + this.bookId + "/" + this.bookId + ".txt";
                CommonUtils.deleteFile(filePath);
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
     * Every value comes from the "bookinfo" bundle; when that bundle is missing, all fields keep
     * their defaults, so bigBookId and bookId stay null and onCreate finishes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bookinfo");
        if (bundle != null) {
            viewType = bundle.getString("viewtype");
            LogUtils.debug("devlog", "viewtype=====sourcePartActivity============" + viewType);
            currentPrice = bundle.getString("currentprice");
            sourcePrice = bundle.getString("sourceprice");
            isLimited = bundle.getString("islimited");
            buyType = bundle.getString("buytype");
            userAccount = (UserAccountBean) bundle.getSerializable("userAccountBean");
            bigBookInfo = bundle.getString("bigBookInfo");
            sourceName = bundle.getString("sourceName");
            position = bundle.getInt("position");
            from = bundle.getString("from");
            subjectName = bundle.getString("subject_name");
            coverUrl = bundle.getString("coverurl");
            bookName = bundle.getString("bigbook_name");
            superscript = bundle.getString("superscript");
            bigbookBrief = bundle.getString("bigbook_brief");
            gradeScore = bundle.getString("gradescore");
            bookAuthor = bundle.getString("bigbook_author");
            bigBookId = bundle.getString("bigbook_id");
            keyName = bundle.getString("key_name");
            bookId = bundle.getString("book_id");
            progressType = bundle.getString("progresstype");
            updateMessage = bundle.getString("updatemessage");
            updateDate = bundle.getString("updatedate");
            sourceTitle = bundle.getString("source_name");
            totalPart = bundle.getString("totalpart");
            isCollection = bundle.getBoolean("isCollection");
        }
    }

    /**
     * Needs a network unless the part is already downloaded (a BOOK_INFO row with STATES = 7). It
     * subscribes to the book's push topic, writes the history row and the collection rows, and
     * then hands off to openPart.
     */
    private void recordHistoryAndOpen(final PartInfoBean bean) {
        boolean localExists = false;
        Cursor cursor = null;
        Cursor cursorCollect = null;
        try {
            String sql = "select * from BOOK_INFO where MID = ? and CID = ? and STATES = 7";
            cursor = db.rawQuery(sql, new String[]{bookId, bean.getPart_id()});
            // localExists is later passed to openPart to skip the mobile-data prompt for parts
            // already on the device.
            if (cursor.getCount() > 0) {
                localExists = true;
            } else {
                if (!CommonUtils.isNetworkAvailable(SourcePartActivity.this)) {
                    Toast.makeText(SourcePartActivity.this, getResources().getString(R.string.detail_net_error), Toast.LENGTH_SHORT).show();
                    // Returning here skips the history and collection writes as well as opening
                    // the part.
                    return;
                }
            }
        } catch (Exception e) {
            // When the query fails, localExists stays false and the flow continues as though the
            // part were not downloaded.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The topic name is the book id; each book is subscribed once, on the first part opened.
        boolean alreadySubscribed = MiPushClient.getAllTopic(this).contains(bookId);
        if (!alreadySubscribed) {
            MiPushClient.subscribe(this, bookId, null);
        }

        // Each book has one history row keyed by mid, so a later read only overwrites the part and
        // reading fields.
        if (historyCount > 0) {
            ContentValues cv = new ContentValues();
            cv.put("viewtype", viewType);
            cv.put("sourceparturl", bean.getSourceparturl());
            cv.put("cid", bean.getPart_id());
            cv.put("cname", bean.getName());
            cv.put("UPDATAPARTNAME", updateMessage);
            cv.put("readtime", CommonUtils.formatDate(new Date()));
            // Reopening the last-read part keeps AppConstants.pageIndex as its page; any other
            // part starts at page 0.
            if (clickedPartId == bean.getPart_id() || clickedPartId.equals(bean.getPart_id())) {
                cv.put("clickpid", AppConstants.pageIndex);
            } else {
                cv.put("clickpid", 0);
            }
            db.update("MY_HISTORY", cv, "mid=?", new String[]{bookId});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("viewtype", viewType);
            cv.put("sourceparturl", bean.getSourceparturl());
            cv.put("sizetype", sizeType);
            cv.put("UPDATAPARTNAME", updateMessage);
            cv.put("bigmid", bigBookId);
            cv.put("bigmname", bookName);
            cv.put("mid", bookId);
            cv.put("mname", bookName);
            cv.put("superscript", superscript);
            cv.put("cid", bean.getPart_id());
            cv.put("cname", bean.getName());
            cv.put("cnum", bean.getPartnumber());
            cv.put("author", bookAuthor);
            cv.put("score", gradeScore);
            cv.put("logourl", coverUrl);
            cv.put("readtime", CommonUtils.formatDate(new Date()));
            cv.put("LASTUPTIME", updateDate);
            cv.put("processtype", progressType);
            cv.put("upflag", 0);
            cv.put("pageurl", "nulll");
            // Stores the number of parts currently loaded, for example 120 when allParts holds 120
            // beans.
            cv.put("lastupcid", allParts.size());
            db.insert("MY_HISTORY", cv);
        }

        try {
            String sql = "select * from MY_COLLECTION where BIGMID = ?";
            cursorCollect = db.rawQuery(sql, new String[]{bigBookId});
            // Collection rows are kept only when this book's big book is already collected.
            if (cursorCollect.getCount() > 0) {
                ContentValues cv = new ContentValues();
                // Clears FIRST on every row of the big book and then sets it on this book's row,
                // so only the book just read keeps FIRST = 1.
                cv.put("FIRST", 0);
                db.update("MY_COLLECTION", cv, "bigmid=?", new String[]{bigBookId});

                ContentValues cv2 = new ContentValues();
                cv2.put("UPDATAPARTNAME", updateMessage);
                cv2.put("FIRST", 1);
                cv2.put("cname", bean.getName());
                cv2.put("cid", bean.getPart_id());
                cv2.put("cnum", bean.getPartnumber());
                cv2.put("lastupcid", totalPart);
                cv2.put("readtime", CommonUtils.formatDate(new Date()));
                db.update("MY_COLLECTION", cv2, "mid=?", new String[]{bookId});

                sql = "select * from MY_COLLECTION where MID = ?";
                // The cursor variable is reused here; the finally block closes both cursors.
                cursor = db.rawQuery(sql, new String[]{bookId});
                // When the big book is collected but this book has no row yet, a full row is
                // inserted for it with first = 1.
                if (cursor.getCount() <= 0) {
                    ContentValues cv3 = new ContentValues();
                    cv3.put("UPDATAPARTNAME", updateMessage);
                    cv3.put("bigmid", bigBookId);
                    cv3.put("bigmname", bookName);
                    cv3.put("mid", bookId);
                    cv3.put("lastselect", 1);
                    cv3.put("mname", bookName);
                    cv3.put("superscript", superscript);
                    cv3.put("cid", bean.getPart_id());
                    cv3.put("cname", bean.getName());
                    cv3.put("cnum", bean.getPartnumber());
                    cv3.put("author", bookAuthor);
                    cv3.put("score", gradeScore);
                    cv3.put("logourl", coverUrl);
                    cv3.put("processtype", progressType);
                    cv3.put("readtime", CommonUtils.formatDate(new Date()));
                    cv3.put("LASTUPTIME", updateDate);
                    cv3.put("upflag", 0);
                    cv3.put("cate", 1);
                    cv3.put("pageurl", "null");
                    cv3.put("lastupcid", totalPart);
                    cv3.put("first", 1);
                    db.insert("MY_COLLECTION", cv3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorCollect != null) {
                cursorCollect.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        openPart(bean, localExists);
    }

    /**
     * The confirmation dialog appears only on a non-Wi-Fi connection for a part that is not stored
     * locally; every other case, including no network at all, goes straight to openReader.
     */
    public void openPart(final PartInfoBean bean, boolean localExists) {
        if (!CommonUtils.isWifiConnected(SourcePartActivity.this) && CommonUtils.isNetworkAvailable(SourcePartActivity.this) && !localExists) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SourcePartActivity.this);
            alertBuilder.setMessage(getResources().getString(R.string.readnet));
            alertBuilder.setTitle(getResources().getString(R.string.app_name));
            alertBuilder.setPositiveButton(getResources().getString(R.string.continue_go), new SourcePartConfirmListener(this, bean));
            alertBuilder.setNegativeButton(getResources().getString(R.string.continue_not), new SourcePartCancelListener(this));
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        } else {
            openReader(bean);
        }
    }

    /**
     * Resumes the last-read part at its saved page and starts any other part at page 0. For
     * example, a history cid of "12" and clickpid of "5" make part 12 open at page 5.
     */
    void openReader(PartInfoBean bean) {
        int pagerPosition = 0;
        if (clickedPartId != bean.getPart_id() && !clickedPartId.equals(bean.getPart_id())) {
            pagerPosition = 0;
        } else {
            pagerPosition = Integer.parseInt(clickPid);
        }

        Bundle bundle = new Bundle();
        bundle.putString("viewtype", viewType);
        bundle.putString("buytype", buyType);
        bundle.putString("monthtype", bean.monthtype);
        bundle.putString("price", bean.currentprice);
        // With 500 or more parts the list is left out of the bundle, and the reader gets only
        // partJson.
        if (allParts.size() < 500) {
            bundle.putParcelableArrayList("allpart", (ArrayList<PartInfoBean>) fullParts);
        }
        bundle.putString("bigbookid", bigBookId);
        bundle.putString("updatacname", updateMessage);
        bundle.putString("msourceparturl", bean.getMsourceparturl());
        bundle.putString("partversion", partVersion);
        bundle.putString("sizetype", sizeType);
        bundle.putString("sourceparturl", bean.getSourceparturl());
        bundle.putString("partJson", partJson);
        bundle.putString("bookid", bookId);
        bundle.putString("partid", bean.getPart_id());
        bundle.putString("bookname", bookName);
        bundle.putString("superscript", superscript);
        bundle.putString("partnum", bean.getName());
        bundle.putString("coverurl", coverUrl);
        bundle.putString("partnumber", bean.getPartnumber());
        bundle.putString("processtype", progressType);
        bundle.putInt("pagerPosition", pagerPosition);
        bundle.putBoolean("isCollection", isCollection);
        Intent intent = new Intent();
        intent.putExtra("readinfo", bundle);
        intent.setClass(SourcePartActivity.this, ComicViewActivity.class);
        startActivity(intent);
    }

    /**
     * allParts must be a fresh empty list before loadPartList appends the parsed parts.
     */
    private void initData() {
        allParts = new ArrayList<PartInfoBean>();
        ascending = isReverseOrder();
        loadPartList();
    }

    // Uses the locally saved part list when the book has stored parts, otherwise requests it
    private void loadPartList() {
        Cursor cursor = null;
        if (!CommonUtils.isEmpty(bookId)) {
            String sql = "select * from BOOK_INFO where MID = ?";
            try {
                cursor = db.rawQuery(sql, new String[]{bookId});
                // With no stored rows for the book there is no saved file to trust, so the list is
                // requested from the network.
                if (cursor.getCount() <= 0) {
                    loadClicksInfo();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Same path that ensureBookFile deletes.
            String filePath = PrefsUtils.getString(SourcePartActivity.this, "DownloadPath", "path", "")
                    + "/" + bookId + "/" + bookId + ".txt";
            String temp = CommonUtils.readFile(filePath);
            if (!CommonUtils.isEmpty(temp)) {
                partJson = temp;
                String code = CommonUtils.getJsonValue(temp, "code");
                if ("200".equals(code)) {
                    String info = CommonUtils.getJsonValue(temp, "info");
                    partVersion = CommonUtils.getJsonValue(info, "partVersion");
                    sizeType = CommonUtils.getJsonValue(info, "sizetype");
                    System.out.println("sizetype=========source=====================" + sizeType);
                    String bookPartList = CommonUtils.getJsonValue(info, "bookPartList");
                    if (bookPartList != null) {
                        // A value of five characters or fewer is taken as no list; for example
                        // "[]" has length 2 and falls through to loadClicksInfo.
                        if (bookPartList.length() > 5) {
                            List<PartInfoBean> lists = new ArrayList<PartInfoBean>();
                            Type type = new SourcePartListTypeToken(this).getType();
                            lists = new Gson().fromJson(bookPartList, type);
                            if (lists != null && !lists.isEmpty()) {
                                fullParts.clear();
                                fullParts.addAll(lists);
                                allParts.addAll(lists);
                                // The parsed list arrives unreversed; when the order is ascending
                                // it is reversed once and the flag is set, so later toggles know
                                // the current state.
                                if (ascending && !reversed) {
                                    reversed = !reversed;
                                    Collections.reverse(allParts);
                                }
                                adapter.setParts(allParts);
                                adapter.notifyDataSetChanged();
                                // This fill runs in onCreate, before onResume reads the part last
                                // read, so the scroll waits until the grid is shown.
                                partGrid.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            scrollToCurrent();
                                            // Selects the item eight places earlier, so the
                                            // last-read part sits below the first rows; for
                                            // example index 20 selects item 12, and indexes of 8
                                            // or less leave the grid at the top.
                                            if (currentIndex > 8) {
                                                currentIndex = currentIndex - 8;
                                                partGrid.setSelection(currentIndex);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                loadClicksInfo();
                            }
                        } else {
                            loadClicksInfo();
                        }
                    } else {
                        loadClicksInfo();
                    }
                } else {
                    loadClicksInfo();
                }
            } else {
                loadClicksInfo();
            }
        }
    }

    /**
     * reversed is reset because the fresh list arrives in its parsed order. The userid is sent as
     * an empty string when no one is logged in, and the reply is handled in onStatUploaded.
     */
    public void loadClicksInfo() {
        if (CommonUtils.isNetworkAvailable(this)) {
            reversed = false;
            ascending = isReverseOrder();
            extraParams.clear();
            JSONObject obj = new JSONObject();
            try {
                obj.put("bookid", bookId);
                obj.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
                requestEncryptedPost("http://api.service.example/comic_v2/partlistbybook_v4", obj.toString(), false, -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SourcePartActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStatUploaded(String result, int requestCode) {
        super.onStatUploaded(result, requestCode);
        if (requestCode == this.requestCode) {
            parseUserAccount(result);
        } else {
            if (!CommonUtils.isEmpty(result)) {
                // Kept as raw text so openReader and the download screen can pass it on.
                partJson = result;
                String code = CommonUtils.getJsonValue(result, "code");
                if ("200".equals(code)) {
                    String info = CommonUtils.getJsonValue(result, "info");
                    partVersion = CommonUtils.getJsonValue(info, "partVersion");
                    sizeType = CommonUtils.getJsonValue(info, "sizetype");
                    System.out.println("sizetype=========source=====================" + sizeType);
                    System.out.println("bookid=========source=====================" + bookId);
                    String bookPartList = CommonUtils.getJsonValue(info, "bookPartList");
                    if (bookPartList != null) {
                        if (bookPartList.length() > 5) {
                            List<PartInfoBean> lists = new ArrayList<PartInfoBean>();
                            Type type = new SourcePartListTypeTokenAlt(this).getType();
                            lists = new Gson().fromJson(bookPartList, type);
                            if (lists != null && !lists.isEmpty()) {
                                fullParts.clear();
                                fullParts.addAll(lists);
                                allParts.addAll(lists);
                                if (ascending && !reversed) {
                                    reversed = !reversed;
                                    Collections.reverse(allParts);
                                }
                                adapter.setParts(allParts);
                                adapter.notifyDataSetChanged();
                                // This runs in a network callback after onResume has set
                                // clickedPartId, so it scrolls directly without posting;
                                // exceptions here are ignored.
                                try {
                                    scrollToCurrent();
                                    if (currentIndex > 8) {
                                        currentIndex = currentIndex - 8;
                                        partGrid.setSelection(currentIndex);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                Toast.makeText(SourcePartActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SourcePartActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SourcePartActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SourcePartActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SourcePartActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans the whole list, so when an id appears twice the last match wins. With no match, for
     * example clickedPartId "-1", currentIndex keeps its previous value.
     */
    private void scrollToCurrent() {
        if (allParts != null && !allParts.isEmpty()) {
            for (int i = 0; i < allParts.size(); i++) {
                if (clickedPartId == allParts.get(i).getPart_id() || clickedPartId.equals(allParts.get(i).getPart_id())) {
                    currentIndex = i;
                }
            }
        }
    }

    /**
     * The adapter starts with an empty list; the loaders hand it allParts later.
     */
    private void initViews() {
        orderbyText = (TextView) findViewById(R.id.text_source_orderby);
        downloadText = (TextView) findViewById(R.id.text_source_download);
        orderbyButton = (Button) findViewById(R.id.btn_source_orderby);
        downloadButton = (Button) findViewById(R.id.btn_source_download);
        orderbyLayout = (RelativeLayout) findViewById(R.id.orderby);
        orderbyLayout.setOnClickListener(this);
        downLayout = (RelativeLayout) findViewById(R.id.down);
        downLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(bookName);
        sourceView = (TextView) findViewById(R.id.book_source);
        sourceView.setText(getResources().getString(R.string.source_detial) + sourceTitle);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        downButton = (Button) findViewById(R.id.btn_down);
        downButton.setOnClickListener(this);
        partGrid = (GridView) findViewById(R.id.girdView);
        adapter = new PartGridAdapter(SourcePartActivity.this);
        partGrid.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        Cursor cursor = null;
        String sql = "select mid,cid,cname,cnum,clickpid from MY_HISTORY where mid=?";
        try {
            cursor = db.rawQuery(sql, new String[]{bookId});
            historyCount = cursor.getCount();
            if (historyCount > 0) {
                cursor.moveToFirst();
                clickedPartId = cursor.getString(1);
                clickPid = cursor.getString(4);
            } else {
                // "-1" keeps clickedPartId non-null, so the equals calls in getView,
                // scrollToCurrent and openReader can run.
                clickedPartId = "-1";
            }
        } catch (Exception e) {
            clickedPartId = "-1";
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onResume();
        com.umeng.a.f.b(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_down:
                com.umeng.a.f.b(this, "source_part", getString(R.string.tab_download));
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
                } else if (CommonUtils.isEmpty(bigBookId) && CommonUtils.isEmpty(bookId)
                        && CommonUtils.isEmpty(partJson)) {
                    Toast.makeText(this, R.string.part_error, Toast.LENGTH_SHORT).show();
                } else {
                    // These view types get a long toast instead of the download screen.
                    if (TextUtils.equals(viewType, "3") || TextUtils.equals(viewType, "2") || TextUtils.equals(viewType, "4")) {
                        ToastUtils.showLong(this, getString(R.string.down_migu));
                    } else {
                        // Passes the same keys that readIntentExtras reads, plus partJson, so the
                        // download screen does not need to fetch the list again.
                        Bundle bundle = new Bundle();
                        bundle.putString("bigBookInfo", bigBookInfo);
                        bundle.putString("sourceName", sourceName);
                        bundle.putInt("position", position);
                        bundle.putString("partJson", partJson);
                        bundle.putString("subject_name", subjectName);
                        bundle.putString("coverurl", coverUrl);
                        bundle.putString("bigbook_name", bookName);
                        bundle.putString("superscript", superscript);
                        bundle.putString("bigbook_brief", bigbookBrief);
                        bundle.putString("gradescore", gradeScore);
                        bundle.putString("bigbook_author", bookAuthor);
                        bundle.putString("bigbook_id", bigBookId);
                        bundle.putString("key_name", keyName);
                        bundle.putString("book_id", bookId);
                        bundle.putString("progresstype", progressType);
                        bundle.putString("updatemessage", updateMessage);
                        bundle.putString("updatedate", updateDate);
                        bundle.putString("source_name", sourceTitle);
                        Intent intent = new Intent(this, DownInfoActivity.class);
                        intent.putExtra("partinfo", bundle);
                        SourcePartActivity.this.startActivity(intent);
                    }
                }
                break;
            case R.id.orderby:
                com.umeng.a.f.b(this, "source_part", getString(R.string.orderby));
                // The preference is written as "sequence" when ascending and "reverse" otherwise;
                // later calls to isReverseOrder() may read it back.
                ascending = !ascending;
                updateOrderbyView();
                putStringPref("part_order", ascending ? "sequence" : "reverse");
                // Flips the flag, then reverses allParts in place; the adapter holds that same
                // list, so the grid shows the new order after the notify.
                reversed = !reversed ? true : false;
                Collections.reverse(allParts);
                adapter.notifyDataSetChanged();
                break;
            case R.id.down:
                com.umeng.a.f.b(this, "source_part", getString(R.string.download));
                selectMode = !selectMode;
                // The downloaded list is rebuilt from the database each time select mode turns on,
                // so it reflects downloads finished since the last toggle.
                if (selectMode) {
                    downloadText.setText(getString(R.string.down_select_all));
                    downloadButton.setBackgroundResource(R.drawable.down_all);
                    loadDownloadedParts(bookId);
                    // The same ascending-and-not-reversed check as for allParts decides whether to
                    // reverse this list, and it flips the shared reversed flag.
                    if (ascending && !reversed) {
                        reversed = !reversed ? true : false;
                        Collections.reverse(downloadedParts);
                    }
                    adapter.setParts(downloadedParts);
                    adapter.notifyDataSetChanged();
                } else {
                    downloadText.setText(getString(R.string.download));
                    downloadButton.setBackgroundResource(R.drawable.btn_down_already);
                    // Leaving select mode hands the adapter allParts again, in whatever order it
                    // now holds.
                    adapter.setParts(allParts);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces both lists with new ones on each call, so removed downloads do not linger. If the
     * query fails, both lists stay empty.
     */
    private void loadDownloadedParts(String bookId) {
        PartInfoBean bean;
        Cursor cursor = null;
        downloadedParts = new ArrayList<PartInfoBean>();
        downloadedIds = new ArrayList<String>();
        try {
            String sql = "select * from BOOK_INFO where MID = ? and STATES = 7";
            cursor = db.rawQuery(sql, new String[]{bookId});
            while (cursor.moveToNext()) {
                bean = new PartInfoBean();
                bean.setPart_id(cursor.getString(cursor.getColumnIndex("CID")));
                bean.setPartnumber(cursor.getString(cursor.getColumnIndex("PARTNUM")));
                bean.setPartsize(cursor.getString(cursor.getColumnIndex("CSIZE")));
                bean.setName(cursor.getString(cursor.getColumnIndex("CNAME")));
                // PARTNUM fills both partnumber and part_num.
                bean.setPart_num(cursor.getString(cursor.getColumnIndex("PARTNUM")));
                downloadedParts.add(bean);
                downloadedIds.add(cursor.getString(cursor.getColumnIndex("CID")));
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
     * Ascending shows the daoxu icon with the orderby_asc text; otherwise the shunxu icon with the
     * orderby text.
     */
    public void updateOrderbyView() {
        if (ascending) {
            orderbyButton.setBackgroundResource(R.drawable.daoxu);
            orderbyText.setText(getResources().getString(R.string.orderby_asc));
        } else {
            orderbyButton.setBackgroundResource(R.drawable.shunxu);
            orderbyText.setText(getResources().getString(R.string.orderby));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so no key reaches the default handling; only back does
        // anything, and it closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draws one cell per part. parts holds the caller's list itself, so reversing allParts in
     * place changes the grid once notifyDataSetChanged is called.
     */
    class PartGridAdapter extends BaseAdapter {
        final SourcePartActivity activity = SourcePartActivity.this;
        private Context context;
        private List<PartInfoBean> parts = new ArrayList<PartInfoBean>();

        public PartGridAdapter(Context context) {
            this.context = context;
        }

        public void setParts(List<PartInfoBean> parts) {
            this.parts = parts;
        }

        @Override
        public int getCount() {
            return parts.size();
        }

        @Override
        public Object getItem(int position) {
            return parts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused through the holder stored in the view's tag, so every branch below
            // sets each property again to overwrite what a recycled cell showed.
            final PartInfoBean bean = parts.get(position);
            PartViewHolder holder;
            if (convertView == null) {
                holder = new PartViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bookdetail_part_gridview, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.bookdetail_part);
                holder.markView = (ImageView) convertView.findViewById(R.id.img_mark);
                holder.titleView = (TextView) convertView.findViewById(R.id.ivAppIcon);
                convertView.setTag(holder);
            } else {
                holder = (PartViewHolder) convertView.getTag();
            }

            String title = bean.getName();
            holder.titleView.setText(title);
            // Downloaded parts get the down background and white text; the others get the selector
            // background and the color-state text.
            if (downloadedIds.contains(bean.getPart_id())) {
                holder.layout.setBackgroundResource(R.drawable.source_part_gridview_item_selecter_down);
                holder.titleView.setTextColor(getResources().getColor(R.color.whites));
                holder.titleView.setDuplicateParentStateEnabled(true);
            } else {
                holder.layout.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.source_part_text_selector);
                holder.titleView.setTextColor(colorStateList);
                holder.titleView.setDuplicateParentStateEnabled(true);
            }

            // A part with no current price shows no icon. A price with monthtype "1" shows the
            // unlock or lock icon depending on buy; any other monthtype shows the
            // part_vip_progress icon, 10 dp from the text.
            if (TextUtils.isEmpty(bean.currentprice)) {
                holder.titleView.setCompoundDrawables(null, null, null, null);
            } else {
                if (TextUtils.equals(bean.monthtype, "1")) {
                    Drawable nav_up;
                    if (TextUtils.equals(bean.buy, "1")) {
                        nav_up = getResources().getDrawable(R.drawable.vip_unlock);
                    } else {
                        nav_up = getResources().getDrawable(R.drawable.vip_lock);
                    }

                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    holder.titleView.setCompoundDrawables(null, null, nav_up, null);
                    holder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(parent.getContext(), 10f));
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.part_vip_progress);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    holder.titleView.setCompoundDrawables(null, null, nav_up, null);
                    holder.titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(parent.getContext(), 10f));
                }
            }

            // Shows the mark only on the last-read part; with clickedPartId "-1" no cell is
            // marked.
            if (clickedPartId == bean.getPart_id() || clickedPartId.equals(bean.getPart_id())) {
                holder.markView.setVisibility(View.VISIBLE);
            } else {
                holder.markView.setVisibility(View.GONE);
            }

            // A new listener is attached at each bind so that it carries the bean for this
            // position, not the recycled cell's old one.
            holder.layout.setOnClickListener(new SourcePartClickListener(this, bean));
            return convertView;
        }

        class PartViewHolder {
            private RelativeLayout layout;
            private TextView titleView;
            private ImageView markView;
        }

        /**
         * Remembers the bean for the part_pay_success event and chooses whole-book pricing when
         * buyType is "0". It then opens the part directly if hasBookInfo is true for it, if it has
         * no price, or if the part or the book is marked limited.
         */
        public void onPartClick(PartInfoBean bean) {
            selectedPart = bean;
            String price;
            String originalPrice;
            String title;
            if (TextUtils.equals(buyType, "0")) {
                price = currentPrice;
                originalPrice = sourcePrice;
                title = bookName + " " + SourcePartActivity.this.getString(R.string.all_part);
            } else {
                price = bean.currentprice;
                originalPrice = bean.sourceprice;
                title = bookName + " " + bean.getName();
            }

            // For a priced part without those exemptions: no account leads to the login screen; a
            // bought part opens; a monthtype "1" part opens when the show-game flag is "0" and
            // otherwise goes to openVipReader. A monthtype "0" part also opens for monthly users.
            if (hasBookInfo(bookId, bean.getPart_id(), db)) {
                recordHistoryAndOpen(bean);
            } else if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(bean.islimited, "1")) {
                if (TextUtils.equals(isLimited, "1")) {
                    recordHistoryAndOpen(bean);
                } else {
                    if (userAccount == null) {
                        Intent loginIntent = new Intent(SourcePartActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        com.umeng.a.f.b(SourcePartActivity.this, "vip_click", getString(R.string.part_vip_click));
                        LogUtils.debug("devlog", "buy====sourcepart========" + bean.buy);
                        if (TextUtils.equals(bean.buy, "1")) {
                            recordHistoryAndOpen(bean);
                        } else if (TextUtils.equals(bean.monthtype, "1")) {
                            boolean showGame = TextUtils.equals("0", ConfigHelper.getShowGameFlag(SourcePartActivity.this));
                            if (showGame) {
                                recordHistoryAndOpen(bean);
                            } else {
                                VipPartReadBean vipBean = new VipPartReadBean("", allParts, title,
                                        null, price, userAccount.usingamount, userAccount.present,
                                        bookId, bean.getPart_id(), buyType, originalPrice, false, null);
                                openVipReader(vipBean);
                            }
                        } else if (TextUtils.equals(bean.monthtype, "0")) {
                            if (userAccount != null && TextUtils.equals(userAccount.ismonthly, "1")) {
                                recordHistoryAndOpen(bean);
                            } else {
                                boolean showGame = TextUtils.equals("0", ConfigHelper.getShowGameFlag(SourcePartActivity.this));
                                if (showGame) {
                                    recordHistoryAndOpen(bean);
                                } else {
                                    // Unlike the monthtype "1" case, the current price is passed
                                    // where the original price goes, and the flag argument is
                                    // true.
                                    VipPartReadBean vipBean = new VipPartReadBean("", allParts, title,
                                            null, price, userAccount.usingamount, userAccount.present,
                                            bookId, bean.getPart_id(), buyType, price, true, null);
                                    openVipReader(vipBean);
                                }
                            }
                        }
                    }
                }
            } else {
                recordHistoryAndOpen(bean);
            }
        }
    }
}
