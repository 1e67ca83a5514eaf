/*
 * Shows a comic's chapter list inside the book detail screen and routes a tapped chapter to the
 * reader, a web view or the paid reader. On startup it loads the big book's source list, makes the
 * first source current and then loads that source's chapter list. Both requests reply through
 * handleResponse, keyed by request codes 102 and 200, and for a collected book cached copies on
 * disk are shown first and fresh replies are written back. A chapter tap runs onPartSelected,
 * which either hands a VipPartReadBean to the activity or calls recordReadingHistory; that method
 * writes history and collection rows before ComicViewActivity starts. String events from EventBus
 * after login or payment reload the list and the account, and the account reply runs the
 * remembered chapter through onPartSelected again while the fragment is resumed.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ChangeSourceActivity;
import com.belvitia.activity.ComicViewActivity;
import com.belvitia.activity.MiGuWebViewActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.ChapterRangeAdapter;
import com.belvitia.adapter.PartListAdapter;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.MiguDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情页的章节列表
 */
public class BookPartFragment extends BaseFragment implements View.OnClickListener {
    // 漫画数据
    public List<SourceBean> sources;
    /**
     * Parsed chapter list of the current source, replaced on every successful code-200 reply and
     * read by the reader launch, the history writes and the range popup.
     */
    public BookPartBean bookPart;
    /**
     * Book passed in through newInstance and restored in onCreate; it supplies names, cover,
     * prices and level for history rows and reader extras.
     */
    public BigBookBean bigBook;
    // 根view
    public View rootView;
    /**
     * Created in loadClicksInfo; its items list is what the sort button reverses and what popup
     * scrolling counts.
     */
    public PartListAdapter partAdapter;
    public RecyclerView partRecyclerView;
    /**
     * Request code for ChangeSourceActivity; onActivityResult compares against the same value 100.
     */
    private final int REQUEST_CODE = 100;
    private TextView sortView;
    private TextView updateInfoView;
    private LinearLayoutManager layoutManager;
    /**
     * book_id of the source whose chapters are shown: empty until the source list is parsed, then
     * set to the first source, and replaced by a source switch.
     */
    private String bookId = "";
    /**
     * Restored in loadClicksInfo and flipped by the sort button; it decides whether parsePartList
     * reverses new items and which scroll formula the range popup uses.
     */
    private boolean ascending = true; // 是否为升序排列
    private BookDetailActivity detailActivity;
    private DatabaseHelper database;
    private TextView directorView;
    private TextView changeSourceView;
    private PopupWindow popupWindow;
    private ChapterRangeAdapter popupAdapter;
    /**
     * True between onResume and onStop; parseUserAccount reopens the remembered chapter only while
     * it is true.
     */
    private boolean resumed = false;
    /**
     * Chapter last passed to onPartSelected; payment events mark it bought, the account refresh
     * sends it through again, and openComicViewer clears it.
     */
    private PartInfoBean selectedPart;

    /**
     * 创建章节列表fragment
     */
    public static BookPartFragment newInstance(BigBookBean bigBook) {
        // The book travels in the arguments bundle under "bigBookBean" and onCreate reads it back,
        // so it is still there when the framework recreates the fragment.
        BookPartFragment fragment = new BookPartFragment();
        Bundle args = new Bundle();
        args.putParcelable("bigBookBean", bigBook);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments bigBook stays null; several later paths check for that before
            // using it.
            bigBook = arguments.getParcelable("bigBookBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and returned on later calls, so recreating the
        // view reuses the same widgets instead of inflating again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_book_part, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // EventBus rejects a second registration of the same subscriber, so this check stops a
        // repeated call from failing; onDestroy unregisters. String events arrive in
        // onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        detailActivity = (BookDetailActivity) getActivity();
        // Shared database helper, opened here; recordReadingHistory uses it for the download,
        // history and collection queries.
        database = DatabaseHelper.getInstance(detailActivity.getApplicationContext());
        database.open();
        // Views and the adapter must exist before sources load, because the cached path in
        // loadBookSources can reach parsePartList at once, and parsePartList writes into
        // partAdapter.
        loadClicksInfo();
        // 加载漫画源列表
        loadBookSources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; the chosen source comes back as
        // the "bookid" extra.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 100) {
                    // Picking the source already shown does nothing. A different source clears the
                    // list at once, replaces bookId and loads that source's chapters.
                    if (!data.getStringExtra("bookid").equals(bookId)) {
                        // 清空数据,更换书源
                        partAdapter.items.clear();
                        partAdapter.notifyDataSetChanged();
                        bookId = data.getStringExtra("bookid");
                        loadPartList(bookId);
                    }
                }
            }
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    // 加载界面
    public void loadClicksInfo() {
        String bigbookstatus = null, coverurl = null;
        if (bigBook != null) {
            bigbookstatus = bigBook.status;
            coverurl = bigBook.coverurl;
        }

        // getView() returns the view only after onCreateView, which is why this runs from
        // onActivityCreated.
        sortView = (TextView) getView().findViewById(R.id.partSort);
        directorView = (TextView) getView().findViewById(R.id.partDirector);
        changeSourceView = (TextView) getView().findViewById(R.id.changeSource);
        sortView.setOnClickListener(this);
        directorView.setOnClickListener(this);
        changeSourceView.setOnClickListener(this);
        // 最新
        updateInfoView = (TextView) getView().findViewById(R.id.updatainfo);
        // 漫画列表
        partRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        partAdapter = new PartListAdapter(R.layout.part_list_item_1, bigbookstatus, coverurl, detailActivity != null ? detailActivity : null, bigBook);
        partRecyclerView.setAdapter(partAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        partRecyclerView.setLayoutManager(layoutManager);

        partAdapter.setItemClickListener(new PartItemClickListener());
        // The list starts ascending only when both the ConfigHelper flag and the "isDasc"
        // preference are true. The preference defaults to true, so when it is missing the flag
        // decides, while a saved false always wins.
        boolean savedAsc = com.belvitia.utils.ConfigHelper.getBoolean(getActivity(), "mhzjdxxs");
        if (!getBooleanPref("isDasc", true)) {
            savedAsc = false;
        }
        ascending = savedAsc;
        updateSortIcon(ascending);

        if (bigBook != null) {
            // progresstype "0" shows the finished text; otherwise the schedule text is used, with
            // a default text when updatedetail is empty.
            if (TextUtils.equals(bigBook.progresstype, "0")) {
                updateInfoView.setText(getString(R.string.book_updata_end));
            } else {
                if (TextUtils.isEmpty(bigBook.updatedetail)) {
                    updateInfoView.setText(getString(R.string.bookdetial_update));
                } else {
                    try {
                        String info = String.format(getString(R.string.updata_week), bigBook.updatedetail);

                        SpannableStringBuilder style = new SpannableStringBuilder(info);
                        // The colour runs from the character after the first "|" to the end: for
                        // "ab|cd" that is indices 3 to 5, which covers "cd". With no "|", indexOf
                        // gives -1 and the whole text is coloured.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#e7370c")), info.indexOf("|") + 1, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        updateInfoView.setText(style);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives string events on the main thread through EventBus's method-name convention. The
     * reload target is bookId only once sources have loaded; before that, null is passed to
     * loadPartList.
     */
    public void onEventMainThread(String action) {
        // 当接到买单成功事件时刷新ui
        String book_id = null;
        if (sources != null && !sources.isEmpty()) {
            book_id = bookId;
        }

        // After a login the list reloads only for a priced book, so that purchase flags are
        // fetched again for the signed-in user.
        if ("log_success".equals(action) && bigBook != null && !TextUtils.isEmpty(bigBook.currentprice)) {
            // 重登成功，刷新列表购买状态
            loadPartList(book_id);
        }
        if ("part_pay_success".equals(action)) {
            // 付费成功，刷新列表购买状态
            if (selectedPart != null) {
                // The remembered chapter is marked bought before the account reload. When
                // parseUserAccount later runs it through onPartSelected, the buy check therefore
                // passes.
                selectedPart.buy = "1";
                if (partAdapter != null) {
                    partAdapter.notifyDataSetChanged();
                }
                // 读取账户
                if (AppConstants.currentUser != null) {
                    // 重新获取下余额
                    loadUserAccount(AppConstants.currentUser.uid);
                }
            }
            // The list reload runs even when no chapter was remembered; its reply replaces
            // bookPart.
            loadPartList(book_id);
        } else if ("all_part_pay_success".equals(action)) {
            // The current bookPart chapters are all flagged bought locally and the list is
            // redrawn, apart from the reload.
            loadPartList(book_id);
            // 付费成功，刷新列表购买状态
            if (bookPart != null && bookPart.bookPartList != null) {
                for (PartInfoBean p : bookPart.bookPartList) {
                    p.buy = "1";
                }
                if (partAdapter != null) {
                    partAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets the sort button's label and right-hand icon for the given order. setCompoundDrawables
     * draws nothing unless the drawable has bounds, hence setBounds to its minimum size. It does
     * nothing before loadClicksInfo has found the view.
     */
    private void updateSortIcon(boolean ascending) {
        if (sortView != null) {
            String text;
            Drawable drawable;
            if (ascending) {
                drawable = getResources().getDrawable(R.drawable.daoxu);
                text = getString(R.string.orderby_asc);
            } else {
                text = getString(R.string.orderby);
                drawable = getResources().getDrawable(R.drawable.shunxu);
            }
            sortView.setText(text);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortView.setCompoundDrawables(null, null, drawable, null);
            sortView.setCompoundDrawablePadding(DensityUtils.dpToPx(getActivity(), 4.0F));
        }
    }

    /**
     * Decides how a tapped chapter opens. recordReadingHistory handles books needing a realtime
     * stat, chapters with no price, limited chapters, limited books, and cases where
     * NewUserChecker.isNewUser() is false. For the remaining priced chapters, a bought one opens.
     * monthtype "1" opens when free read is enabled and booklevel is not "9". monthtype "0" opens
     * for a monthly account or when free read is enabled. Otherwise a VipPartReadBean goes to
     * openVipReader, and any other monthtype does nothing.
     */
    public void onPartSelected(final PartInfoBean partInfo) {
        // 当前书源
        SourceBean currentSource = sources.get(0);
        for (SourceBean s : sources) {
            if (s != null && TextUtils.equals(s.book_id, bookId)) {
                currentSource = s;
                break;
            }
        }
        // init selected part
        this.selectedPart = partInfo;
        if (getActivity() != null) {
            com.umeng.a.f.b(getActivity(), "bookdetial_new_2", getActivity().getString(R.string.part));
            // 跳转到阅读页
            BookDetailActivity bookDetailActivity = (BookDetailActivity) getActivity();
            // buytype "0" uses the whole book's prices and titles the request after the book; any
            // other value uses the chapter's own prices and name.
            String buytype = bookDetailActivity.bigBook.buytype;
            String price, sourcePrice;
            String title;
            if (TextUtils.equals(buytype, "0")) {
                // 整本
                price = bigBook.currentprice;
                sourcePrice = bigBook.sourceprice;
                title = bigBook.bigbook_name + " " + getString(R.string.all_part);
            } else {
                // 单话
                price = partInfo.currentprice;
                sourcePrice = partInfo.sourceprice;
                title = bigBook.bigbook_name + " " + partInfo.getName();
            }
            if (bookDetailActivity.needsRealtimeStat(currentSource.book_id, partInfo.getPart_id())) {
                recordReadingHistory(partInfo, currentSource);
            } else if (!TextUtils.isEmpty(partInfo.currentprice) && !TextUtils.equals(partInfo.islimited, "1")) {
                UserAccountBean userAccount = bookDetailActivity.userAccount;
                if (TextUtils.equals(bookDetailActivity.bigBook.islimited, "1")) {
                    recordReadingHistory(partInfo, currentSource);
                } else if (!NewUserChecker.isNewUser()) {
                    recordReadingHistory(partInfo, currentSource);
                } else {
                    com.umeng.a.f.b(getActivity(), "vip_click", getString(R.string.part_vip_click));
                    if (TextUtils.equals(partInfo.buy, "1")) {
                        // 已购买
                        recordReadingHistory(partInfo, currentSource);
                    } else if (TextUtils.equals(partInfo.monthtype, "1")) {
                        boolean vpi = com.belvitia.utils.ConfigHelper.isFreeReadEnabled(getActivity());
                        if (vpi && !TextUtils.equals(bookDetailActivity.bigBook.booklevel, "9")) {
                            recordReadingHistory(partInfo, currentSource);
                        } else {
                            // This request and the one in the monthtype "0" branch differ only in
                            // the boolean, false here and true there.
                            VipPartReadBean vipPartReadBean = new VipPartReadBean(bookDetailActivity.bigBook.booklevel, bookPart.bookPartList, title, null, price, userAccount.usingamount, userAccount.present, currentSource.book_id, partInfo.getPart_id(), bookDetailActivity.bigBook.buytype, sourcePrice, false, null);
                            bookDetailActivity.openVipReader(vipPartReadBean);
                        }
                    } else if (TextUtils.equals(partInfo.monthtype, "0")) {
                        if (userAccount != null && TextUtils.equals(userAccount.ismonthly, "1")) {
                            // 月票包期用户，可以阅读
                            recordReadingHistory(partInfo, currentSource);
                        } else if (com.belvitia.utils.ConfigHelper.isFreeReadEnabled(getActivity())) {
                            recordReadingHistory(partInfo, currentSource);
                        } else {
                            VipPartReadBean vipPartReadBean = new VipPartReadBean(bookDetailActivity.bigBook.booklevel, bookPart.bookPartList, title, null, price, userAccount.usingamount, userAccount.present, currentSource.book_id, partInfo.getPart_id(), bookDetailActivity.bigBook.buytype, sourcePrice, true, null);
                            bookDetailActivity.openVipReader(vipPartReadBean);
                        }
                    }
                }
            } else {
                recordReadingHistory(partInfo, currentSource);
            }
        }
    }

    /**
     * 当点击书籍part时记录阅读历史到数据库
     *
     * @param partInfoBean 一个part的信息
     * @param currentSource 某一部漫画的信息
     */
    private void recordReadingHistory(PartInfoBean partInfoBean, SourceBean currentSource) {
        // Without the detail activity nothing is recorded or opened.
        if (detailActivity == null) {
            return;
        }
        boolean flag_downloaded;
        Cursor resultcursor = null;
        try {
            // 先查询数据库，该章节是否已下载
            String sqlcommand = "select * from BOOK_INFO where MID = ? and CID = ? and STATES = 7";
            resultcursor = database.rawQuery(sqlcommand, new String[]{currentSource.book_id, partInfoBean.getPart_id()});
            if (resultcursor.getCount() > 0) {
                // 有数据
                flag_downloaded = true;
            } else {
                //如果没有数据，需要联网
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.detail_net_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                flag_downloaded = false;
            }
        } catch (Exception e) {
            // A failed query counts as not downloaded, so the flow goes on and may ask before
            // opening on mobile data.
            e.printStackTrace();
            flag_downloaded = false;
        } finally {
            if (resultcursor != null) {
                resultcursor.close();
            }
        }

        // 订阅该书的推送
        if (!MiPushClient.getAllTopic(getActivity()).contains(currentSource.book_id)) {
            try {
                MiPushClient.subscribe(getActivity(), currentSource.book_id, null);
            } catch (Exception e) {
                // 忽略订阅失败
            }
        }

        // History is read through the activity. An existing record is updated by mid; a missing
        // one is inserted, keyed by the current source book_id. The same mhistory later picks the
        // starting page.
        HistoryBean mhistory = detailActivity.loadHistory();
        if (mhistory != null) {
            // 已有阅读记录，更新
            ContentValues values = new ContentValues();
            values.put("viewtype", bookPart.viewtype);
            values.put("sourceparturl", partInfoBean.getSourceparturl());
            values.put("cid", partInfoBean.getPart_id());
            values.put("cname", partInfoBean.getName());
            values.put("UPDATAPARTNAME", currentSource.updatemessage);
            values.put("readtime", CommonUtils.formatDate(new Date()));

            if (TextUtils.equals(currentSource.book_id, partInfoBean.getPart_id())) {
                values.put("clickpid", AppConstants.pageIndex);
            } else {
                // 点新的part,pid=0
                values.put("clickpid", 0);
            }

            database.update("MY_HISTORY", values, "mid=?", new String[]{currentSource.book_id});
        } else {
            // 无阅读记录，新增
            ContentValues values = new ContentValues();
            values.put("viewtype", bookPart.viewtype);
            values.put("sourceparturl", partInfoBean.getSourceparturl());
            values.put("sizetype", bookPart.sizetype);
            values.put("UPDATAPARTNAME", currentSource.updatemessage);

            values.put("bigmid", bigBook.bigbook_id);
            values.put("bigmname", bigBook.bigbook_name);
            values.put("mid", currentSource.book_id);
            values.put("mname", bigBook.bigbook_name);
            values.put("superscript", bigBook.superscript);
            values.put("cid", partInfoBean.getPart_id());
            values.put("cname", partInfoBean.getName());
            values.put("cnum", partInfoBean.getPartnumber());
            values.put("author", bigBook.bigbook_author);
            values.put("score", bigBook.gradescore);
            values.put("logourl", bigBook.coverurl);
            values.put("readtime", CommonUtils.formatDate(new Date()));
            values.put("LASTUPTIME", currentSource.updatedate);

            values.put("processtype", bigBook.progresstype);
            values.put("upflag", 0);
            values.put("pageurl", "nulll");
            // lastupcid stores the number of chapters in the current list, the same count that is
            // written to the collection row.
            values.put("lastupcid", bookPart.bookPartList.size());

            database.insert("MY_HISTORY", values);
        }
        Cursor resultcursor3 = null;
        Cursor cursor_history = null;
        try {
            // 这部漫画是否在我的收藏列表中
            String sqlcommand2 = "select * from MY_COLLECTION where BIGMID = ?";
            resultcursor3 = database.rawQuery(sqlcommand2, new String[]{bigBook.bigbook_id});
            if (resultcursor3.getCount() > 0) {
                // 此记录已存在，更新FIRST为0，表示非为最新收藏
                ContentValues values = new ContentValues();
                // All rows of this big book are first set to FIRST 0, then the current source's
                // row is set to 1 with the chapter just opened. If that source has no row yet, one
                // is inserted with first 1.
                values.put("FIRST", 0);
                database.update("MY_COLLECTION", values, "bigmid=?", new String[]{bigBook.bigbook_id});


                // 再更新FIRST为1的记录，表示最新收藏
                ContentValues values2 = new ContentValues();
                values2.put("UPDATAPARTNAME", currentSource.updatemessage);
                values2.put("FIRST", 1);
                values2.put("cname", partInfoBean.getName());
                values2.put("cid", partInfoBean.getPart_id());
                values2.put("cnum", partInfoBean.getPartnumber());
                values2.put("lastupcid", bookPart.bookPartList.size());
                values2.put("readtime", CommonUtils.formatDate(new Date()));
                database.update("MY_COLLECTION", values2, "mid=?", new String[]{currentSource.book_id});

                // 当前书源不在收藏中则新增
                String hsqlText = "select * from MY_COLLECTION where MID = ?";
                cursor_history = database.rawQuery(hsqlText, new String[]{currentSource.book_id});
                if (cursor_history.getCount() <= 0) {
                    ContentValues historyValues = new ContentValues();
                    historyValues.put("UPDATAPARTNAME", currentSource.updatemessage);
                    historyValues.put("bigmid", bigBook.bigbook_id);
                    historyValues.put("bigmname", bigBook.bigbook_name);
                    historyValues.put("mid", currentSource.book_id);
                    historyValues.put("lastselect", 1);
                    historyValues.put("mname", bigBook.bigbook_name);
                    historyValues.put("superscript", bigBook.superscript);
                    historyValues.put("cid", partInfoBean.getPart_id());
                    historyValues.put("cname", partInfoBean.getName());
                    historyValues.put("cnum", partInfoBean.getPartnumber());
                    historyValues.put("author", bigBook.bigbook_author);
                    historyValues.put("score", bigBook.gradescore);
                    historyValues.put("logourl", bigBook.coverurl);
                    historyValues.put("processtype", bigBook.progresstype);
                    historyValues.put("readtime", CommonUtils.formatDate(new Date()));
                    historyValues.put("LASTUPTIME", currentSource.updatedate);
                    historyValues.put("upflag", 0);
                    historyValues.put("cate", 1);
                    historyValues.put("pageurl", "null");
                    historyValues.put("lastupcid", bookPart.bookPartList.size());
                    historyValues.put("first", 1);
                    database.insert("MY_COLLECTION", historyValues);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultcursor3 != null) {
                resultcursor3.close();
            }
            if (cursor_history != null) {
                cursor_history.close();
            }
        }


        // 跳转阅读界面
        openPartWithNetworkCheck(mhistory, partInfoBean, flag_downloaded);
    }

    /**
     * Only the combination of not on Wi-Fi, network available and chapter not downloaded shows the
     * confirmation dialog; every other case opens the reader directly.
     */
    public void openPartWithNetworkCheck(final HistoryBean mhistory, final PartInfoBean partInfoBean, final boolean flag_downloaded) {
        if (!CommonUtils.isWifi(getActivity()) && CommonUtils.isNetworkAvailable(getActivity()) && !flag_downloaded) {
            //如果手机联网
            //提示用户该章节未缓存用户可以点击继续跳转阅读
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.readnet));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setPositiveButton(getResources().getString(R.string.continue_go),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到阅读界面
                            openComicViewer(mhistory, partInfoBean);
                        }
                    });

            // Declining only closes the dialog; the history and collection writes already made
            // stay in place.
            builder.setNegativeButton(getResources().getString(R.string.continue_not),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        } else {
            openComicViewer(mhistory, partInfoBean);
        }
    }

    /**
     * 启动漫画阅读界面,及传递漫画信息
     *
     * @param mhistory 记录
     * @param partInfoBean  Part信息
     */
    void openComicViewer(final HistoryBean mhistory, final PartInfoBean partInfoBean) {
        //设置该该章节的pagerPosition
        final int pagerPosition ;
        // Resumes at the saved page only when the history's CID is this chapter. For example,
        // history CID 42 with part id "42" gives CLICKPID; any other chapter starts at page 0.
        if (mhistory != null && TextUtils.equals(String.valueOf(mhistory.getCID()), partInfoBean.getPart_id())) {
            pagerPosition = mhistory.CLICKPID;
        } else {
            pagerPosition = 0;
        }

        Bundle data = new Bundle();
        // 传递章节列表信息
        if (bookPart.bookPartList.size() < 500) {
            data.putParcelableArrayList("allpart", (ArrayList<? extends Parcelable>) bookPart.bookPartList);
        }
        BookDetailActivity activity = (BookDetailActivity) getActivity();
        data.putString("viewtype", bookPart.viewtype);
        data.putString("showDanmu", bigBook.needpagediscuss);
        data.putString("islimited", bigBook.islimited);
        data.putString("buytype", bigBook == null ? "" : bigBook.buytype);
        data.putString("booklevel", bigBook.booklevel);
        data.putSerializable("userAccountBean", activity.userAccount);
        data.putString("monthtype", partInfoBean.monthtype);
        data.putString("price", partInfoBean.currentprice);


        data.putString("bigbookid", bigBook.bigbook_id);
        // updatacname always comes from the first source, not from the source matched to bookId.
        data.putString("updatacname", sources.get(0).updatemessage);
        data.putString("msourceparturl", partInfoBean.getMsourceparturl());
        data.putString("partversion", bookPart.partVersion);
        data.putString("sizetype", bookPart.sizetype);
        data.putString("sourceparturl", partInfoBean.getSourceparturl());
        data.putString("bookid", bookId);
        data.putString("partid", partInfoBean.getPart_id());
        data.putString("bookname", bigBook.bigbook_name);
        data.putString("superscript", bigBook.superscript);
        data.putString("partnum", partInfoBean.getName());
        data.putString("coverurl", bigBook.coverurl);
        data.putString("partnumber", partInfoBean.getPartnumber());
        data.putString("processtype", bigBook.progresstype);
        data.putInt("pagerPosition", pagerPosition);
        data.putParcelable("bigBookBean", bigBook);
        Intent intent = new Intent();
        intent.putExtra("readinfo", data);
        // 传递选中的partInfo
        intent.putExtra("partinfobean", selectedPart);

        // 传递第一话
        intent.putExtra("fristPartId", bookPart.bookPartList.get(bookPart.bookPartList.size() - 1) == null ? null : bookPart.bookPartList.get(bookPart.bookPartList.size() - 1).getPart_id());
        intent.setClass(getActivity(), ComicViewActivity.class);
        startActivity(intent);
        // selectedPart travels with the intent and is cleared once the reader has been started.
        selectedPart = null;
    }

    /**
     * 加载章节列表
     *
     * @param partId 书源的book_id
     */
    public void loadPartList(final String partId) {
        // 先从本地读取
        if (detailActivity != null && detailActivity.collected) {
            // For a collected book, the text read from DownloadPath/partId/partId.txt is fed to
            // handleResponse as request 200, so the cached list shows before any network reply.
            String filePath = com.belvitia.utils.CommonUtils.readFile(PrefsUtils.getString(getActivity(), "DownloadPath", "path", "") + "/" + partId + "/" + partId + ".txt");
            if (!TextUtils.isEmpty(filePath)) {
                handleResponse(filePath, 200);
            }
        }
        // 联网加载
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // The network request also uses code 200, so its reply goes through the same parse
            // and, for a collected book, the same cache save. userid is sent empty when the
            // current user has no uid.
            params.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bookid", partId);
                json.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
                requestWithTokenAndBody("http://api.example/comic_v2/partlistbybook_v4", json.toString(), false, 200);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort(getActivity(), R.string.detail_net_error);
        }
    }

    // 漫画源列表
    private void loadBookSources() {
        // 先从本地读取
        if (detailActivity != null && detailActivity.collected && bigBook != null) {
            // The cached source list is looked for first under "<id>big/<id>p.txt", the directory
            // handleResponse saves code-102 replies into, and otherwise under "<id>/<id>p.txt".
            String bigPath = PrefsUtils.getString(detailActivity, "DownloadPath", "path", "") + "/" + bigBook.bigbook_id + "big/" + bigBook.bigbook_id + "p.txt";
            File file = new File(bigPath);
            String filePath;
            if (!file.exists()) {
                filePath = com.belvitia.utils.CommonUtils.readFile(PrefsUtils.getString(detailActivity, "DownloadPath", "path", "") + "/" + bigBook.bigbook_id + "/" + bigBook.bigbook_id + "p.txt");
            } else {
                filePath = com.belvitia.utils.CommonUtils.readFile(bigPath);
            }

            if (!TextUtils.isEmpty(filePath)) {
                handleResponse(filePath, 102);
            }
        }

        if (CommonUtils.isNetworkAvailable(getActivity()) && bigBook != null) {
            params.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bigbookid", bigBook.bigbook_id);
                json.put("apptype", "5");
                json.put("channel", com.belvitia.utils.ChannelUtils.getChannel(getActivity()));
                json.put("appversion", com.belvitia.utils.AppUtils.getVersionName(getActivity()));
                json.put("userid", com.belvitia.utils.AppConstants.currentUser.uid);
                // Code 102 sends the reply to parseSourceList, which then loads the first source's
                // chapters.
                requestWithTokenAndBody("http://api.example/comic_v2/bigbooksource_v3", json.toString(), true, 102);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without network or without a book this toast shows even when a cached list was
            // loaded.
            com.belvitia.utils.ToastUtils.showShort(getActivity(), R.string.detail_net_error);
        }
    }

    @Override
    protected void handleResponse(String jsonString, final int reqCode) {
        // Replies for every request code land here, whether from the network or from cached text.
        // Only a "code" of "200" is parsed; anything else shows its "code_msg" as a long toast,
        // and any exception is printed and the reply dropped.
        super.handleResponse(jsonString, reqCode);
        if (!TextUtils.isEmpty(jsonString)) {
            String info;
            try {
                String code = com.belvitia.utils.JsonUtils.getString(jsonString, "code");
                if ("200".equals(code)) {
                    info = com.belvitia.utils.JsonUtils.getString(jsonString, "info");
                    switch (reqCode) {
                        case 200:
                            // part列表
                            if (detailActivity != null && detailActivity.collected) {
                                // 保存列表到本地
                                if (sources != null && !sources.isEmpty()) {
                                    // Chapter replies are cached under the current bookId, and
                                    // only once sources exist.
                                    String book_id = bookId;
                                    com.belvitia.utils.CommonUtils.saveFile(PrefsUtils.getString(getActivity(), "DownloadPath", "path", "") + "/" + book_id + "/", book_id, jsonString);
                                }
                            }
                            parsePartList(info);
                            break;
                        case 102:
                            // 保存列表到本地
                            if (detailActivity != null && detailActivity.collected) {
                                com.belvitia.utils.CommonUtils.saveFile(PrefsUtils.getString(getActivity(), "DownloadPath", "path", "") + "/" + bigBook.bigbook_id + "big/", bigBook.bigbook_id + "p", jsonString);
                            }
                            parseSourceList(info);
                            break;
                        // 1000 is the account request made by loadUserAccount.
                        case 1000:
                            parseUserAccount(info);
                            break;
                        default:
                            break;
                    }
                } else {
                    info = com.belvitia.utils.JsonUtils.getString(jsonString, "code_msg");
                    com.belvitia.utils.ToastUtils.showLong(getActivity(), info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePartList(String info) {
        try {
            if (!TextUtils.isEmpty(info)) {
                // Each reply replaces bookPart; a missing or empty chapter list leaves the
                // adapter, the scroll position and the directory button unchanged.
                bookPart = com.belvitia.utils.JsonUtils.parseObject(info, BookPartBean.class);
                if (bookPart != null) {
                    List<PartInfoBean> partList = bookPart.bookPartList;
                    if (partList != null && !partList.isEmpty()) {
                        //目录是否逆序
                        partAdapter.setData(bookPart.bookPartList);
                        // setData gets the list in reply order; in descending mode the adapter
                        // items are then reversed once, giving the same order the sort button
                        // would.
                        if (!ascending) {
                            Collections.reverse(partAdapter.items);
                            partAdapter.notifyDataSetChanged();
                        }
                        // 点击过，直接跳转当前阅读章节
                        if (layoutManager != null && detailActivity != null && detailActivity.history != null) {
                            // Scrolls to the chapter matching the activity's history CID, compared
                            // as a string; -1 means no match and no scroll.
                            int i = com.belvitia.utils.ListUtils.indexOfPart(partAdapter.items, "" + detailActivity.history.CID);
                            if (i != -1) {
                                layoutManager.scrollToPosition(i);
                            }
                        }

                        // 超过多少话，提供目录、章节跳转功能
                        if (directorView != null) {
                            // The directory button shows only for more than 100 chapters: 101
                            // shows it and 100 hides it.
                            if (partList.size() > 100) {
                                directorView.setVisibility(View.VISIBLE);
                            } else {
                                directorView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSourceList(String info) {
        try {
            if (!TextUtils.isEmpty(info)) {
                String sourceInfo = com.belvitia.utils.JsonUtils.getString(info, "comicssource");
                // SourceListTypeToken supplies the generic list type the parser needs.
                sources = com.belvitia.utils.JsonUtils.parseList(sourceInfo, new SourceListTypeToken(this).getType());
                if (sources != null && !sources.isEmpty()) {
                    SourceBean source = sources.get(0);
                    // The first source becomes current and its chapters load. This runs for both
                    // the cached and the network reply, so each one starts a chapter load.
                    bookId = source.book_id;
                    loadPartList(source.book_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.partDirector:
                // 显示下拉列表
                showPartPopup(bookPart != null ? bookPart.bookPartList : null);
                break;
            case R.id.changeSource:
                intent = new Intent(getActivity(), ChangeSourceActivity.class);
                // The source list and the current bookId go to ChangeSourceActivity; the pick
                // comes back through onActivityResult.
                intent.putExtra("sourcelist", (Serializable) sources);
                intent.putExtra("bookid", bookId);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.partSort:
                com.umeng.a.f.b(getActivity(), "bookdetial_new_2", getString(R.string.bookdetail_new_charpter_detail));
                if (partAdapter != null) {
                    // Reversing the adapter's items in place flips the shown order without a
                    // reload. The new order is saved under "isDasc", which loadClicksInfo reads
                    // back; the ConfigHelper flag is not changed here.
                    Collections.reverse(partAdapter.items);
                    partAdapter.notifyDataSetChanged();
                    ascending = !ascending;
                    updateSortIcon(ascending);

                    // 保存到本地
                    putBooleanPref("isDasc", ascending);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once: its view, adapter and chapter grouping come from the list passed on
     * the first call, and later calls only show it again.
     */
    public void showPartPopup(List<PartInfoBean> partList) {
        if (partList != null && !partList.isEmpty()) {
            if (popupWindow == null) {
                View popupView = View.inflate(getActivity(), R.layout.popup_part_list, null);
                // The popup row is full width and 45dp tall.
                popupView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 45.0F)));
                RecyclerView partRecycle = (RecyclerView) popupView.findViewById(R.id.partRecycle);
                // 创建一个PopuWidow对象
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupAdapter = new ChapterRangeAdapter(R.layout.popup_part_item);
                partRecycle.setAdapter(popupAdapter);
                partRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                // 分组
                popupAdapter.groupParts(partList);
                popupAdapter.setItemClickListener(new PopupItemClickListener());
            }

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置获取焦点
            popupWindow.setFocusable(true);
            //点击外面可以消失
            popupWindow.setOutsideTouchable(true);
            //是否可点击外面
            popupWindow.isOutsideTouchable();
            // 刷新状态
            popupWindow.update();
            // The popup drops down under the directory button, which is visible only for lists
            // over 100 chapters.
            popupWindow.showAsDropDown(directorView);
        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.no_part));
        }
    }

    public void loadUserAccount(String userId) {
        if (CommonUtils.isNetworkAvailable(getActivity()) && !TextUtils.isEmpty(userId)) {
            params.clear();
            JSONObject json = new JSONObject();
            try {
                // The uid is sent as an integer, and the reply returns as request 1000.
                json.put("userid", Integer.parseInt(userId));
                requestWithTokenAndBody("http://pay.example/User/GetUserAccountInfo", json.toString(), true, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseUserAccount(String info) {
        try {
            UserAccountBean bean = JsonUtils.parseObject(info, UserAccountBean.class);
            if (bean != null) {
                // The new account replaces the activity's; onPartSelected reads that account for
                // balance and monthly status.
                detailActivity.userAccount = bean;

                // 刷新余额后，再次调用购买回调
                if (!getActivity().isFinishing() && resumed) {
                    onPartSelected(selectedPart);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop, so account replies that arrive in the background do not reopen a
        // chapter.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scrolls the main list to the start of a chapter range. Ascending uses partCount -
     * startIndex: 250 chapters with startIndex 101 give 149, and a result not below partCount is
     * skipped. Descending scrolls to startIndex - 1, which is 100 in that example. Ranges starting
     * at or past partCount are ignored, and the popup closes whenever all three objects exist.
     */
    class PopupItemClickListener implements com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener {
        @Override
        public void OnItemClick(View view, int position) {
            if (popupAdapter != null && partAdapter != null && layoutManager != null) {
                ChapterRangeAdapter.ChapterRange chapterRange = (ChapterRangeAdapter.ChapterRange) popupAdapter.getItem(position);
                int partCount = partAdapter.getDataCount();
                if (chapterRange != null && chapterRange.startIndex < partCount) {
                    if (ascending) {
                        int pos = partCount - chapterRange.startIndex;
                        if (pos > 0 && pos < partCount) {
                            layoutManager.scrollToPosition(pos);
                        }
                    } else {
                        layoutManager.scrollToPosition(chapterRange.startIndex - 1);
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * A tap is ignored unless bookPart, bigBook, a non-empty source list and a chapter list all
     * exist. viewtype "3" opens the first source's sourceurl in MiGuWebViewActivity with readtype
     * 1 instead of the chapter. viewtypes "2", "4" and "5" show a notice and open the chapter
     * later; every other type opens it at once through onPartSelected.
     */
    class PartItemClickListener implements com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener {
        final BookPartFragment owner = BookPartFragment.this;
        @Override
        public void OnItemClick(View view, final int position) {
            if (bookPart != null && bigBook != null && sources != null && !sources.isEmpty() && bookPart.bookPartList != null) {
                if(TextUtils.equals(bookPart.viewtype,"3")){
                    SourceBean sb = sources.get(0);
                    String loadUrl = sb == null ? null : sb.sourceurl;
                    Intent intent = new Intent(getActivity(), MiGuWebViewActivity.class).putExtra("loadurl", loadUrl).putExtra("readtype", 1);
                    startActivity(intent);
                    return;
                } else if(TextUtils.equals(bookPart.viewtype,"3")||TextUtils.equals(bookPart.viewtype,"2")
                        ||TextUtils.equals(bookPart.viewtype,"4") || TextUtils.equals(bookPart.viewtype,"5")){
                    final MiguDialog mMiguDialog = new MiguDialog(getActivity(), R.drawable.toast_bg_1,getString(R.string.migu_toast_1),getString(R.string.migu_toast_2));
                    mMiguDialog.show();
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(mMiguDialog.isShowing()){
                                mMiguDialog.dismiss();
                            }
                            // The chapter is looked up when the 3000 ms delay ends, using the
                            // position captured at tap time.
                            onPartSelected((PartInfoBean) partAdapter.getItem(position));
                        }
                    };
                    handler.postDelayed(runnable, 3000L);// 3秒后关闭提示并打开章节
                    return;
                }

                onPartSelected((PartInfoBean) partAdapter.getItem(position));
            }
        }
    }
}
