/*
 * Lets the user pick chapters of one comic to download, shows the cost and the account balance,
 * buys any unpaid chapters and then queues the downloads. onCreate reads the intent extras and
 * fills the chapter list from one of three sources: the passed chapter bean, a cached JSON file,
 * or a network request. Every network reply arrives in onStatUploaded and is routed by its request
 * id to the account, purchase, book-detail or chapter-list handler. partList, selectedParts,
 * downloadedPartIds, payParts, selectedCount, selectedPrice and enoughBalance are shared by the
 * click handler, the adapter and refreshBottomBar. The download button either starts the download
 * at once or sends a purchase first, and the download then starts in the purchase callback.
 */
package com.belvitia.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.BuyPartResultBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载详情
 */
public class DownInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalPartText;// 全部章节
    private Intent intent;
    /**
     * Filled from the intent or, when absent, by parseBigBookDetail after the detail request
     * returns; its fields are copied into the String fields below.
     */
    private BigBookBean bigBook;// 大漫画，为空时按 bigbook_id 请求
    private String coverUrl;// 封面
    private List<PartInfoBean> partList = null;// 章节列表数据
    private PartAdapter partAdapter;// 数据适配
    private ListView listView;// 章节列表
    /**
     * Written into every download row as BIGMID and used to name the big-book cache directory.
     */
    String bigBookId;
    /**
     * Taken from sourceBean; it keys BOOK_INFO rows (MID), the cached chapter file path and the
     * purchase request.
     */
    String bookId;
    String limited;// 为 "1" 时免费
    private String partId;// 跳转时需要定位的章节
    private String bigBookName;// 大漫画名称
    /**
     * Copied unchanged into each download row.
     */
    private String buyType;
    /**
     * Only checked for null: a non-null price together with monthtype "0" marks the book as
     * monthly.
     */
    private String currentPrice;
    private TextView sizeText;// 已选数量

    private TextView priceText;// 价格
    private TextView spareCoinText;// 账户余额
    private TextView orderVipText;// 开通或续费月点
    private TextView loginText;// 登录
    private TextView warnText;// 余额不足提示
    private TextView vipUserText;// 包月用户提示

    private Button backButton;

    public DatabaseHelper database;

    PartInfoBean currentPart;// 单章购买成功后标记为已购

    /**
     * Comes from the chapter-list data and is written into each download row.
     */
    private String sizeType;
    private TextView orderByText;// 正序倒序
    /**
     * Toggled by the select-all button; it is flipped back when nothing could be selected and
     * reset by startDownload.
     */
    boolean allSelected;// 是否全选
    private BookPartBean bookPart;// 传入的章节列表
    private boolean ascending = true;// 正序的标识
    TextView downAllText;// 全选
    private TextView downSureText;// 开始下载
    private TextView downManageText;// 下载管理

    /**
     * Filled from BOOK_INFO and also appended by startDownload, so new downloads show as
     * downloaded before the database is read again.
     */
    List<String> downloadedPartIds = null;// 已经下载的章节ID集合
    /**
     * The adapter checks membership here to draw the checked box, and startDownload turns each
     * entry into a download row.
     */
    List<PartInfoBean> selectedParts = null;// 选中的章节集合

    private SourceBean sourceBean;// 漫画源信息

    UserAccountBean userAccount;// 用户账户信息
    /**
     * Set from ismonthly == "1" whenever account data arrives.
     */
    private boolean monthly = false;// 用户是否已开通包月

    /**
     * 该漫画是否支持包月
     */
    private boolean monthBook = false;
    /**
     * 余额是否足够
     */
    private boolean enoughBalance = true;

    /**
     * 需要买的章节
     */
    private List<PartInfoBean> payParts = new ArrayList<>();

    /**
     * Request ids let onStatUploaded tell the replies apart; the book detail uses 103 and the
     * chapter list uses -1.
     */
    private final int payRequestCode = 1001;// 购买章节请求
    public final int accountRequestCode = 1000;// 账户信息请求

    /**
     * Copied from the chapter-list data into each download row.
     */
    private String partVersion;// 章节版本
    private String updateMessage;// 更新信息
    private String updateDate;// 更新时间
    /**
     * Written into each download row as PROCESSTYPE.
     */
    private String progressType;

    /**
     * 章节列表json
     */
    private String cachedJson = null;

    /**
     * Count and price of the current selection; the price is kept in hundredths, so a price of
     * "0.3" adds 30.
     */
    int selectedCount = 0;// 选择的数量
    int selectedPrice = 0;// 选择的购买价钱

    /**
     * Opens the database, picks the sort order, builds the views, reads the extras and then loads
     * chapters and downloaded IDs; the order matters because later steps read fields set by
     * earlier ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downinfo_new);
        // 注册事件接收
        EventBus.getDefault().register(this);
        // 数据库
        database = DatabaseHelper.getInstance(this);
        // The database must be open before checkBookRecord and loadDownloadedIds query it.
        database.open();
        final boolean orderFlag = ConfigHelper.getBoolean(this, "mhzjdxxs");
        // A stored false for isDasc always forces descending order; otherwise the config flag
        // decides, so with isDasc unset the default true leaves ascending equal to orderFlag.
        if (!getBooleanPref("isDasc", true))// isDasc 为 false 时倒序
            ascending = false;
        else
            ascending = orderFlag;
        // Views come first because loadIntentData writes spareCoinText and bindPartList uses the
        // adapter and totalPartText.
        initViews();
        loadIntentData();
        // Runs after loadIntentData because it needs bookId from sourceBean.
        checkBookRecord(bookId);
        initPartList();
        // Must be set before rows are drawn, since getView calls contains on this list.
        loadDownloadedIds();

        initSelectedList();// 初始化选中的列表
        updateOrderIcon();// 刷新排序顺序
    }

    /**
     * 数据库中没有该书的记录时删除本地信息文件
     *
     * @param bookId
     */
    private void checkBookRecord(String bookId) {
        // If BOOK_INFO holds no row for this MID, the cached chapter file at
        // DownloadPath/bookId/bookId.txt is deleted, so bindPartList will not load a list for a
        // book with no download records.
        Cursor c = null;
        try {
            c = database.rawQuery("select * from BOOK_INFO where MID = ?", new String[]{bookId});
            if (c.getCount() <= 0) {
                String infoFilePath = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/" + bookId + "/" + bookId + ".txt";
                CommonUtils.deleteFile(infoFilePath);
            }
        } catch (Exception e) {
            // Errors are only printed; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 当本Activity从停止状态 恢复到运行时状态时
     */
    @Override
    protected void onRestart() {
        // Coming back here, for example from the download management screen, re-reads the
        // downloaded IDs so rows show their current downloaded state.
        super.onRestart();
        loadDownloadedIds();
        partAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the book, source, chapter and account extras into fields and requests whatever is
     * missing: the book detail when no bigBook was passed, and account info when a logged-in user
     * came without it.
     */
    private void loadIntentData() {
        intent = getIntent();
        bigBook = intent.getParcelableExtra("bigBookBean");
        sourceBean = (SourceBean) intent.getSerializableExtra("sourceBean");
        bookPart = intent.getParcelableExtra("bookPartBean");
        userAccount = (UserAccountBean) intent.getSerializableExtra("userAccountBean");
        partId = intent.getStringExtra("partid");

        if (bigBook != null) {
            limited = bigBook.islimited;
            buyType = bigBook.buytype;
            currentPrice = bigBook.currentprice;
            coverUrl = bigBook.coverurl;
            bigBookName = bigBook.bigbook_name;// 大漫画名称
            bigBookId = bigBook.bigbook_id;// 大漫画Id
            progressType = bigBook.progresstype;
            // The book counts as monthly only when a current price exists and monthtype is "0".
            if (currentPrice != null && "0".equals(bigBook.monthtype))
                monthBook = true;
        } else { // 没有传入大漫画时按 bigbook_id 请求详情
            String bigbook_id = intent.getStringExtra("bigbook_id");
            if (bigbook_id != null) {
                // The reply returns with request id 103 and is handled by parseBigBookDetail.
                requestBigBookDetail(intent.getStringExtra("bigbook_id"));
            }
        }

        if (sourceBean != null) {
            bookId = sourceBean.book_id;// 漫画id
            updateMessage = sourceBean.updatemessage;
            updateDate = sourceBean.updatedate == null ? "" : sourceBean.updatedate;
        }

        // Balance handling applies only to a logged-in user.
        if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (userAccount == null) {// 没有拿到账户的相关数据
                requestAccountInfo(AppConstants.currentUser.uid);
            } else {
                StringBuilder amount = new StringBuilder();
                if (!TextUtils.isEmpty(userAccount.usingamount)) {
                    // Amounts are multiplied by 100 and truncated, so usingamount "1.5" shows as
                    // 150.
                    amount.append((int) (Float.parseFloat(userAccount.usingamount) * 100) + "岛蛋");
                }
                if (!TextUtils.isEmpty(userAccount.present)) {
                    amount.append("+" + (int) (Float.parseFloat(userAccount.present) * 100) + "漫画券");
                }
                if (amount != null) {
                    spareCoinText.setText(amount);
                }
                // Sets the monthly flag that refreshBottomBar and select-all read.
                monthly = userAccount.ismonthly.equals("1");
            }
        }
    }

    /**
     * 初始化章节列表
     */
    private void initPartList() {
        partList = new ArrayList<>();
        bindPartList();
    }

    /**
     * 获取漫画总章节列表数据
     */
    public void loadClicksInfo() {
        // Uses request id -1, which matches no named code, so onStatUploaded treats the reply as
        // the chapter list.
        if (CommonUtils.isNetworkAvailable(this)) {// 如果有网
            // extraParams is cleared before every request built here so values from an earlier
            // request are not sent again.
            extraParams.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bookid", bookId);
                // A logged-out user is sent an empty userid.
                json.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? "" : AppConstants.currentUser.uid);
                requestEncryptedPost("http://api-server.example/comic_v2/partlistbybook_v4", json.toString(), false, -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When offline, only a toast is shown and the list stays empty.
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 绑定章节列表 数据来自传入的章节、本地文件或网络
     */
    private void bindPartList() {
        // A chapter list passed in the intent always wins over the file and the network.
        if (bookPart != null && bookPart.bookPartList != null) {

            partVersion = bookPart.partVersion;// 版本
            sizeType = bookPart.sizetype;

            partList.clear();
            partList.addAll(bookPart.bookPartList);
            totalPartText.setText(String.format(getString(R.string.download_all_part), bookPart.bookPartList.size()));// 全部XX章
            // The list is reversed only when descending, so the display follows the current sort
            // order.
            if (!ascending)// 倒序
                Collections.reverse(partList);
            partAdapter.setItems(partList);
            partAdapter.notifyDataSetChanged();
            // Scrolls to the chapter given in the partid extra, if any.
            if (!CommonUtils.isEmpty(partId))
                selectPart(partId);

        } else {
            // The local file is read only when no JSON is cached; a network reply sets cachedJson
            // and calls this method again, so the second pass goes straight to parsing.
            if (CommonUtils.isEmpty(cachedJson)) {// 没有json时先读本地文件
                String filePath = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/" + bookId + "/" + bookId + ".txt";
                String infoJson = CommonUtils.readFile(filePath);
                if (CommonUtils.isEmpty(infoJson)) {// 本地也没有则请求网络
                    // Returns early; the list is bound later when the reply re-enters through
                    // onStatUploaded.
                    loadClicksInfo();
                    return;
                }
                cachedJson = infoJson;
            }
            String json = cachedJson;
            if (!CommonUtils.isEmpty(json)) {
                // Only a response whose code is "200" is parsed; anything else leaves the list as
                // it was.
                if ("200".equals(CommonUtils.getJsonValue(json, "code"))) {
                    String info = CommonUtils.getJsonValue(json, "info");
                    partVersion = CommonUtils.getJsonValue(info, "partVersion");
                    sizeType = CommonUtils.getJsonValue(info, "sizetype");
                    String partListJson = CommonUtils.getJsonValue(info, "bookPartList");
                    // Payloads of five characters or fewer, such as "[]" or "null", are skipped as
                    // empty.
                    if (partListJson != null && partListJson.length() > 5) {
                        List<PartInfoBean> partlistGson = JsonUtils.parseList(partListJson, new PartListTypeToken(this).getType());
                        if (partlistGson != null && !partlistGson.isEmpty()) {
                            partList.clear();
                            partList.addAll(partlistGson);
                            // The count is shown before any reversal; it does not depend on order.
                            totalPartText.setText(String.format(getString(R.string.download_all_part), partList.size()));
                            if (!ascending)
                                Collections.reverse(partList);
                            partAdapter.setItems(partList);
                            partAdapter.notifyDataSetChanged();
                            if (!CommonUtils.isEmpty(partId))
                                selectPart(partId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 定位到跳转时传入的章节
     *
     * @param partId
     */
    private void selectPart(String partId) {
        // The loop does not stop at the first match, so with duplicate IDs the last match decides
        // the scroll position.
        if (partList != null && !TextUtils.isEmpty(partId)) {
            int listSize = partList.size();
            for (int i = 0; i < listSize; i++) {
                if (TextUtils.equals(partList.get(i).getPart_id(), partId)) {
                    listView.setSelection(i);
                }
            }
        }
    }

    /**
     * 网络请求完成的回调
     *
     * @param response  返回的数据
     * @param requestId 请求标识
     */
    @Override
    protected void onStatUploaded(String response, int requestId) {
        // Routes by request id: 1000 goes to account, 1001 to purchase, 103 to book detail, and
        // any other id is taken as a chapter list if the body is non-empty; an empty body for
        // another id gives a connection-error toast.
        super.onStatUploaded(response, requestId);
        if (requestId == accountRequestCode) {// 账户信息
            parseUserAccount(response);
        } else if (requestId == payRequestCode) {// 购买章节
            handleBuyPartResult(response);
        } else if (requestId == 103) {// 大漫画详情
            parseBigBookDetail(response);
        } else if (!CommonUtils.isEmpty(response)) { // 章节列表
            // Cached so bindPartList parses this response instead of reading the local file.
            cachedJson = response;
            try {
                bindPartList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the first parsed book into the same fields that loadIntentData fills from the intent;
     * the bottom bar is not refreshed here, so a change to monthBook shows on the next
     * refreshBottomBar call.
     */
    private void parseBigBookDetail(String json) {
        try {
            if ("200".equals(JsonUtils.getValue(json, "code"))) {
                String info = JsonUtils.getValue(json, "info");
                List<BigBookBean> bigBooks = JsonUtils.parseList(CommonUtils.getJsonValue(info, "comicsdetail"), new BigBookListTypeToken(this).getType());
                if (bigBooks != null && !bigBooks.isEmpty()) {
                    bigBook = bigBooks.get(0);
                    limited = bigBook.islimited;
                    buyType = bigBook.buytype;
                    currentPrice = bigBook.currentprice;
                    coverUrl = bigBook.coverurl;// 漫画封面
                    bigBookName = bigBook.bigbook_name;// 漫画名称
                    bigBookId = bigBook.bigbook_id;// 漫画id
                    progressType = bigBook.progresstype;
                    if (currentPrice != null && "0".equals(bigBook.monthtype))
                        monthBook = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理购买章节的结果
     *
     * @param resp
     */
    private void handleBuyPartResult(String resp) {
        // Parses the purchase reply; only status "1" marks chapters as bought, refreshes the
        // balance and starts the download, while the other statuses show a toast.
        try {
            String ResultCode = JsonUtils.getValue(resp, "code");
            LogUtils.d("DownInfoLog", "json=============" + resp);
            if ("200".equals(ResultCode)) {
                String Result = JsonUtils.getValue(resp, "info");
                if (!TextUtils.isEmpty(Result)) {
                    BuyPartResultBean buyPartBean = (BuyPartResultBean) JsonUtils.parseObject(Result, BuyPartResultBean.class);
                    if (buyPartBean != null) {
                        String status = buyPartBean.status;// 0 3 失败 1 成功 2 余额不足
                        LogUtils.d("DownInfoLog", "status=============" + status);
                        switch (status) {
                            case "0":
                                ToastUtils.showLong(this, getString(R.string.pay_fail) + "status=" + status);
                                break;
                            case "1":
                                // Each partList entry whose ID matches a paid chapter gets buy
                                // "1", so the adapter shows it as bought and later download clicks
                                // will not charge for it again.
                                for (int i = 0; i < partList.size(); i++) {
                                    for (int j = 0; j < payParts.size(); j++) {
                                        if (partList.get(i).getPart_id().equals(payParts.get(j).getPart_id())) {
                                            partList.get(i).buy = "1";
                                        }
                                    }
                                }
                                if (partAdapter != null) {
                                    partAdapter.notifyDataSetChanged();
                                }

                                // Reloads the balance after the charge so the bottom bar shows
                                // what is left.
                                requestAccountInfo(AppConstants.currentUser.uid);

                                // The selection is still in selectedParts at this point, so
                                // startDownload queues exactly what the user picked.
                                startDownload();

                                // Cleared only on success, after startDownload, so the paid list
                                // is not sent a second time.
                                payParts.clear();
                                // This activity is registered too, so it receives the event in
                                // onEventMainThread and reloads the account.
                                EventBus.getDefault().post("part_pay_success");
                                break;

                            case "2": // 余额不足
                                ToastUtils.showLong(this, getString(R.string.money_unenough));
                                break;

                            case "3":
                                ToastUtils.showLong(this, getString(R.string.pay_fail) + "status=" + status);
                                break;
                        }
                    }
                }
            } else {
                // A code other than "200" shows the server's code_msg.
                ToastUtils.showLong(this, JsonUtils.getValue(resp, "code_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取该书已下载的章节ID
     */
    private void loadDownloadedIds() {
        // Builds a new list on every call, so onRestart replaces the old set rather than adding to
        // it.
        Cursor c = null;
        downloadedPartIds = new ArrayList<>();
        try {
            // Every CID stored under this MID counts as downloaded, whatever its download state.
            c = database.rawQuery(" select CID from BOOK_INFO where MID == ?; ", new String[]{bookId});
            while (c.moveToNext()) {
                downloadedPartIds.add(c.getString(c.getColumnIndex("CID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void initSelectedList() {
        selectedParts = new ArrayList<PartInfoBean>();
    }

    /**
     * Looks up the views and wires their clicks; the adapter is created here so bindPartList can
     * give it items.
     */
    private void initViews() {
        totalPartText = (TextView) findViewById(R.id.total_part);
        if (bookPart != null) {
            totalPartText.setText(String.format(getString(R.string.download_all_part), bookPart.bookPartList.size()));
        }
        sizeText = (TextView) findViewById(R.id.size);
        priceText = (TextView) findViewById(R.id.price);// 价格

        spareCoinText = (TextView) findViewById(R.id.spareprice);
        vipUserText = (TextView) findViewById(R.id.vipUser);
        warnText  = (TextView) findViewById(R.id.warn);
        loginText = (TextView) findViewById(R.id.login);// 登录
        loginText.setOnClickListener(this);
        orderVipText = (TextView) findViewById(R.id.ordervip);// 开通或续费月点
        orderVipText.setOnClickListener(this);
        orderByText = (TextView) findViewById(R.id.orderby);
        orderByText.setOnClickListener(this);
        downManageText = (TextView) findViewById(R.id.btn_downmang);
        downManageText.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        downAllText = (TextView) findViewById(R.id.downall);
        downAllText.setOnClickListener(this);
        downSureText = (TextView) findViewById(R.id.downsure);// 开始下载
        downSureText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        partAdapter = new PartAdapter(this);
        listView.setAdapter(partAdapter);

        // With nothing selected yet, this sets the grey "no selection" button and zero totals.
        refreshBottomBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);// 友盟
        // Runs on every resume, so balance and monthly state are reloaded after returning from
        // login, recharge or VIP screens.
        if (AppConstants.currentUser.uid != null) {// 如果已经登录了 获取个人账户信息
            requestAccountInfo(AppConstants.currentUser.uid);
        }
    }

    /**
     * 接收事件
     *
     * @param event
     */
    public void onEventMainThread(String event) {
        if (AppConstants.currentUser.uid != null) {
            requestAccountInfo(AppConstants.currentUser.uid);
        }
        // After login the chapter list is requested again with the new userid, so buy flags for
        // this user can arrive.
        if ("log_success".equals(event)) {// 登录成功
            loadClicksInfo();// 获取章节列表
            refreshBottomBar();
        }
        if (partAdapter != null) {
            partAdapter.notifyDataSetChanged();
        }

        // currentPart is only read in the code shown here; nothing here assigns it.
        if ("part_pay_success".equals(event)) {// 章节购买成功
            if (currentPart != null) {
                currentPart.buy = "1";
                if (partAdapter != null) {
                    partAdapter.notifyDataSetChanged();
                }
            }
        } else if ("all_part_pay_success".equals(event)) {
            if (partList != null && !partList.isEmpty()) {
                for (PartInfoBean bean : partList) {
                    bean.buy = "1";
                }
                if (partAdapter != null) {
                    partAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取个人账户数据
     *
     * @param uid
     */
    public void requestAccountInfo(String uid) {
        // Only sends when online and a uid is set; the same network-error toast also shows when
        // uid is empty.
        if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(uid)) {
            extraParams.clear();
            JSONObject e = new JSONObject();
            try {
                e.put("userid", Integer.parseInt(uid));
                // The reply is routed to parseUserAccount by accountRequestCode.
                requestEncryptedPost("http://billing-server.example/User/GetUserAccountInfo", e.toString(), true,
                        accountRequestCode);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 如果 bigBook 为空 走网络获取
     *
     * @param bigBookId
     */
    public void requestBigBookDetail(String bigBookId) {
        // The reply is routed to parseBigBookDetail by request id 103; an empty id sends nothing
        // and shows no toast.
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isEmpty(bigBookId)) {
                extraParams.clear();
                JSONObject json = new JSONObject();
                try {
                    json.put("bigbookid", bigBookId);
                    requestEncryptedPost("http://api-server.example/comic_v2/comicsdetail_v2", json.toString(), true, 103);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 总账户信息
     *
     * @param json
     */
    public void parseUserAccount(String json) {
        // Replaces userAccount, updates the balance text and monthly flag, then recomputes the
        // bottom bar, which also resets enoughBalance.
        if (!TextUtils.isEmpty(json)) {
            try {
                if ("200".equals(JsonUtils.getValue(json, "code"))) {
                    String info = JsonUtils.getValue(json, "info");
                    if (!TextUtils.isEmpty(info)) {// info 不为空
                        userAccount = JsonUtils.parseObject(info, UserAccountBean.class);
                        StringBuilder amount = new StringBuilder();
                        if (!TextUtils.isEmpty(userAccount.usingamount)) {
                            // For example, "2.5" becomes 250; the cast truncates rather than
                            // rounds.
                            int usingamoun = (int) (Float.parseFloat(userAccount.usingamount) * 100);
                            amount.append(usingamoun + "岛蛋");
                        }
                        if (!TextUtils.isEmpty(userAccount.present)) {
                            int presen = (int) (Float.parseFloat(userAccount.present) * 100);
                            amount.append("+" + presen + "漫画券");
                        }
                        if (amount != null) {
                            spareCoinText.setText(amount);
                        }
                        monthly = userAccount.ismonthly.equals("1");
                        // The balance check in refreshBottomBar depends on the userAccount just
                        // parsed.
                        refreshBottomBar();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Handles back, login, sort toggle, download, select-all and VIP clicks by view id.
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.login:// 登录
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.orderby:// 切换正序倒序 并保存
                // Stores the choice under part_order as "sequence" or "reverse".
                ascending = !ascending;
                updateOrderIcon();
                putStringPref("part_order", ascending ? "sequence" : "reverse");
                // The adapter holds the same list object passed to setItems, so reversing it in
                // place and notifying is enough to redraw.
                Collections.reverse(partList);
                partAdapter.notifyDataSetChanged();
                break;
            case R.id.downsure: // 开始下载 需要选上章节
                // Download needs a non-empty selection, write permission for external storage and
                // enough balance, checked in that order.
                if (selectedParts.isEmpty()) {
                    Toast.makeText(this, getString(R.string.select_down_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.PERMISSION_WRITE_EXTERNAL_STORAGE), Toast.LENGTH_SHORT).show();
                    break;
                }
                // enoughBalance is the value refreshBottomBar last computed for the current
                // selection.
                if (!enoughBalance) { // 余额不足 去充值
                    startActivity(new Intent(this, RechargeActivity.class));
                    break;
                }
                // A chapter is charged when it has a price, neither book nor chapter is limited
                // and it is not bought; monthtype "1" is always charged, and "0" is charged only
                // when the user is not monthly, so a monthly user gets such chapters without
                // paying.
                for (PartInfoBean partInfoBean : selectedParts) {
                    if (!TextUtils.isEmpty(partInfoBean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(partInfoBean.islimited, "1")
                            && !TextUtils.equals(partInfoBean.buy, "1")) {
                        if (TextUtils.equals(partInfoBean.monthtype, "1")) {
                            payParts.add(partInfoBean);
                        } else if (TextUtils.equals(partInfoBean.monthtype, "0") && !TextUtils.equals(userAccount.ismonthly, "1")) {// 包月章节但用户未包月
                            payParts.add(partInfoBean);
                        }
                    }
                }
                // With nothing to buy, the download starts here; otherwise it starts in
                // handleBuyPartResult once status "1" arrives.
                if (payParts.isEmpty() || payParts.size() == 0) {// 没有需要购买的章节 直接下载
                    startDownload();
                } else {
                    payForParts();// 购买成功后再下载
                }
                // The management screen opens in both cases, right after the download or purchase
                // request is sent.
                Intent manage = new Intent(this, DownloadManagementActivity.class);
                manage.putExtra("MID", bookId);
                manage.putExtra("NAME", bigBookName);
                manage.putExtra("BIGBOOKID", bigBookId);
                startActivity(manage);
                break;
            case R.id.downall: // 全选按钮
                // Each tap flips between selecting every eligible chapter and clearing the
                // selection.
                allSelected = !allSelected;
                if (allSelected) {
                    selectedParts.clear();
                    selectedCount = 0;
                    selectedPrice = 0;
                    enoughBalance = true;
                    for (int i = 0; i < partList.size(); i++) {
                        PartInfoBean bean = partList.get(i);
                        // When NewUserChecker does not report a new user, currentprice is cleared
                        // on the bean itself, so those chapters take the free branch here and
                        // count as free later in getView, the pay rules and the download rows.
                        if (!NewUserChecker.isNewUser()) {
                            bean.currentprice = null;
                        }
                        // Chapters already downloaded are never selected.
                        if (!downloadedPartIds.contains(bean.getPart_id())) {// 没有下载过的章节
                            // A priced chapter is selected only if it is bought or the book is
                            // monthly and the user is monthly; other unpaid priced chapters are
                            // left out.
                            if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(bean.islimited, "1")) {// 收费
                                if (TextUtils.equals(bean.buy, "1")) {// 已购买
                                    selectedParts.add(bean);
                                    selectedCount++;
                                    if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(bean.islimited, "1") && !TextUtils.equals(bean.buy, "1")) {
                                        selectedPrice = (int) (Float.parseFloat(bean.currentprice) * 100) + selectedPrice;
                                    }
                                } else if (monthBook && monthly) {// 包月可用
                                    selectedParts.add(bean);
                                    selectedCount++;
                                    if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(bean.islimited, "1") && !TextUtils.equals(bean.buy, "1")) {
                                        // For example, price "0.3" on a monthly book adds 30 to
                                        // selectedPrice.
                                        selectedPrice = (int) (Float.parseFloat(bean.currentprice) * 100) + selectedPrice;
                                    }
                                }
                            } else {// 免费
                                selectedParts.add(bean);
                                selectedCount++;
                                if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(bean.islimited, "1") && !TextUtils.equals(bean.buy, "1")) {
                                    selectedPrice = (int) (Float.parseFloat(bean.currentprice) * 100) + selectedPrice;// 要消耗的金额
                                }
                            }
                        }
                    }
                    if (selectedParts.size() > 0) {
                        downAllText.setText(getString(R.string.cancle));
                        refreshBottomBar();
                    } else {
                        // If the list has chapters but none could be selected, a toast says all
                        // are downloaded and the flag flips back, so the next tap tries to select
                        // again.
                        if (partList.size() > 0) {// 没有可选的章节 提示已全部下载
                            Toast.makeText(this, getString(R.string.down_all_part), Toast.LENGTH_SHORT).show();
                            allSelected = !allSelected;
                        }
                        // Breaks before notifyDataSetChanged, since nothing changed.
                        break;
                    }
                } else { // 取消全选
                    selectedParts.clear();
                    selectedCount = 0;
                    selectedPrice = 0;
                    enoughBalance = true;
                    downAllText.setText(getString(R.string.selectall));
                    refreshBottomBar();
                }
                partAdapter.notifyDataSetChanged();
                break;
            case R.id.ordervip:// 开通或续费月点
                // Passes the spendable balance, or "0" when unknown, plus the book id to the VIP
                // screen.
                startActivity(new Intent(this, OrderVipActivity.class).putExtra("overdaodan", userAccount.usingamount == null ? "0" : userAccount.usingamount).putExtra("bookid", bookId));
                break;
        }
    }

    /**
     * 刷新排序按钮的文字和图标
     */
    public void updateOrderIcon() {
        // Picks the drawable and label from the current order and attaches the drawable to the
        // right of the sort button.
        Drawable drawable;
        String updateString;
        if (ascending) {
            drawable = getResources().getDrawable(R.drawable.daoxu);
            updateString = getString(R.string.orderby_asc);
        } else {
            updateString = getString(R.string.orderby);
            drawable = getResources().getDrawable(R.drawable.shunxu);
        }
        orderByText.setText(updateString);
        // setCompoundDrawables uses the drawable's bounds, so they must be set first or nothing is
        // drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        orderByText.setCompoundDrawables(null, null, drawable, null);
        // The 4dp gap is converted to pixels for this screen's density.
        orderByText.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 4.0F));
    }

    /**
     * 刷新底部栏
     */
    final void refreshBottomBar() {
        // Hides all hints and resets enoughBalance first, so every call recomputes them from the
        // current selection and account data.
        warnText.setVisibility(View.GONE);
        loginText.setVisibility(View.GONE);
        orderVipText.setVisibility(View.GONE);
        enoughBalance = true;

        // The VIP button appears only for a logged-in user who is not monthly, on a monthly book.
        if (monthBook && !monthly && AppConstants.currentUser.uid != null) {// 支持包月但用户未开通 显示开通按钮
            orderVipText.setVisibility(View.VISIBLE);
        }

        sizeText.setText(String.format(getString(R.string.download_has_selected_count), selectedCount));
        priceText.setText(String.format(getString(R.string.download_daodan), selectedPrice));// 显示要消耗的价格
        if (selectedCount > 0) {
            downSureText.setBackgroundResource(R.drawable.shape_download_sure_bg);
            downSureText.setText(getString(R.string.download_not_pay));
        } else {
            downSureText.setBackgroundResource(R.drawable.shape_download_sure_grey_bg);
            downSureText.setText(getString(R.string.download_no_select));
        }
        // Either branch only replaces the label with "pay and download" when the selection costs
        // something.
        if (!monthBook && selectedPrice > 0) {
            downSureText.setText(getString(R.string.download_pay_and_down));
        } else if (monthBook && !monthly && selectedPrice > 0) {// 支持包月但用户未开通
            downSureText.setText(getString(R.string.download_pay_and_down));
        }

        // For a monthly user on a monthly book the price is struck through and the balance check
        // is skipped.
        if (monthBook && monthly && selectedPrice > 0) {
            vipUserText.setVisibility(View.VISIBLE);
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            vipUserText.setVisibility(View.GONE);
            priceText.getPaint().setFlags(0);
            // Balance is compared in hundredths: usingamount "2.00" plus present "0.5" gives 250,
            // so a selection of 300 sets enoughBalance false and shows the warning.
            int usingamount = 0;
            int presen = 0;
            if (userAccount != null && !TextUtils.isEmpty(userAccount.usingamount)) {
                usingamount = (int) (Float.parseFloat(userAccount.usingamount) * 100);
            }
            if (userAccount != null && !TextUtils.isEmpty(userAccount.present)) {
                presen = (int) (Float.parseFloat(userAccount.present) * 100);
            }
            // Without account data no shortage is reported and enoughBalance stays true.
            if (selectedPrice > (usingamount + presen) && userAccount != null) {
                enoughBalance = false;
                warnText.setVisibility(View.VISIBLE);
                downSureText.setText(getString(R.string.download_not_enough_count));
            }
        }
    }

    /**
     * Draws one row per chapter from the list given to setItems, which is stored as is rather than
     * copied; the row state reads the activity's selection and downloaded lists.
     */
    class PartAdapter extends BaseAdapter {
        final DownInfoActivity activity = DownInfoActivity.this;
        Context context;
        List<PartInfoBean> items = new ArrayList<>();

        class PartViewHolder {
            private RelativeLayout layout;
            private TextView partName;
            private TextView priceText;
            private TextView haveBuyText;
            private TextView haveDownText;
            private ImageView checkBox;
        }

        public PartAdapter(Context c) {
            this.context = c;
        }

        public void setItems(List<PartInfoBean> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            int count = getCount();
            // Returns null for a position at or past the end.
            return (count > 0 && position < count) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            PartInfoBean bean = (PartInfoBean) getItem(position);

            // A new row is inflated only when no recycled view is given; its holder is stored as
            // the tag and reused afterwards.
            if (view == null) {
                PartViewHolder vh = new PartViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.downinfo_list_item_layout, null);
                vh.layout = (RelativeLayout) view.findViewById(R.id.layout);
                vh.partName = (TextView) view.findViewById(R.id.partname);
                vh.priceText = (TextView) view.findViewById(R.id.daodan);
                vh.haveBuyText = (TextView) view.findViewById(R.id.havebuy);
                vh.haveDownText = (TextView) view.findViewById(R.id.havedown);
                vh.checkBox = (ImageView) view.findViewById(R.id.checkbox);
                view.setTag(vh);
            }
            PartViewHolder holder = (PartViewHolder) view.getTag();
            String name = bean.getName();
            holder.partName.setText(name);

            if (TextUtils.equals(bean.buy, "1")) {// 已购买
                holder.haveBuyText.setVisibility(View.VISIBLE);
            } else {
                holder.haveBuyText.setVisibility(View.GONE);
            }

            // A price is shown under the same rule used for charging; for example "0.5" displays
            // as 50.
            if (!TextUtils.isEmpty(bean.currentprice) && !TextUtils.equals(limited, "1") && !TextUtils.equals(bean.islimited, "1")) {
                float ji = Float.parseFloat(bean.currentprice);
                holder.priceText.setText(String.format(getString(R.string.download_daodan), "" + (int) (ji * 100)));
            } else {// 免费
                holder.priceText.setText(getString(R.string.download_free));
            }
            // The price stays hidden for users NewUserChecker does not report as new, while still
            // taking up space.
            if (!NewUserChecker.isNewUser())
                holder.priceText.setVisibility(View.INVISIBLE);
            // Downloaded wins over selected: such rows show the downloaded marker and no checkbox.
            if (downloadedPartIds.contains(bean.getPart_id())) {// 已下载

                holder.haveDownText.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);

            } else if (selectedParts.contains(bean)) {

                holder.haveDownText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setBackgroundResource(R.drawable.down_checked);// 选中
            } else {

                holder.haveDownText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setBackgroundResource(R.drawable.down_unchecked);// 不选中
            }

            // A new listener is attached on every bind, so it always holds the bean and position
            // of the current row.
            holder.layout.setOnClickListener(new PartItemClickListener(this, bean, position));
            return view;
        }
    }

    /**
     * 开始下载 选中章节写入数据库并交给下载服务
     */
    private void startDownload() {
        // Writes the selected chapters into the download table, moves the push subscription to
        // this book, starts the download service and clears the selection.
        addBookToCollection(bigBookId, false);
        Cursor cursor = null;
        try {
            // Looks up the MID stored for this big book in MY_COLLECTION, drops its push topic and
            // then subscribes to bookId.
            cursor = database.rawQuery("select MID from MY_COLLECTION where BIGMID = ?", new String[]{bigBookId});

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String mid = cursor.getString(cursor.getColumnIndex("MID"));
                MiPushClient.unsubscribe(this, mid, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            MiPushClient.subscribe(this, bookId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ContentValues> values = new ArrayList<>();
        List<ContentValues> partIds = new ArrayList<>();
        // Rows are sorted by chapter number so they are inserted and queued in chapter order.
        Collections.sort(selectedParts, new PartNumberComparator());// 按章节号排序
        for (int i = 0; i < selectedParts.size(); i++) {
            PartInfoBean bean = selectedParts.get(i);
            ContentValues value = new ContentValues();
            value.put("buytype", buyType);
            value.put("price", bean.currentprice);
            value.put("monthtype", bean.monthtype);
            value.put("partversion", partVersion);
            value.put("sizetype", sizeType);
            value.put("sourceparturl", bean.getSourceparturl());
            value.put("BIGMID", bigBookId);
            value.put("BIGMNAME", bigBookName);
            value.put("UPDATACNAME", updateMessage);
            value.put("MID", bookId);
            value.put("CID", bean.getPart_id());
            value.put("ICONURL", coverUrl);
            value.put("MNAME", bigBookName);
            value.put("CNAME", bean.getName());
            value.put("PARTNUM", bean.getPartnumber());
            // Stores the total chapter count of the list.
            value.put("CUR_UPDATE_CID", partList.size());
            value.put("STATES", 1);
            value.put("CSIZE", bean.getPartsize());
            value.put("CURCSIZE", 0);
            value.put("CURCSIZETXT", 0);
            value.put("PROCESSTYPE", progressType);
            value.put("LASTUPTIME", updateDate);

            values.add(value);

            // Added here so the adapter shows the chapter as downloaded without another query.
            downloadedPartIds.add(bean.getPart_id());

            ContentValues idValue = new ContentValues();
            idValue.put("MID", bookId);
            idValue.put("CID", bean.getPart_id());
            partIds.add(idValue);
        }

        // Rows are inserted before the service is started with their MID and CID pairs.
        database.insertDownloadParts(values);

        Intent intent = new Intent("com.belvitia.download.DownloadService");
        intent.putExtra("type", 6);
        // Setting the package makes the action-based service intent explicit, which newer Android
        // versions require before startService.
        intent.setPackage(this.getPackageName());
        intent.putParcelableArrayListExtra("add_downtask", (ArrayList) partIds);// 添加下载任务
        startService(intent);

        // The cache directory is DownloadPath/bigBookId followed by "big", and it is filled on a
        // separate thread.
        String dirString = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/" + bigBookId + "big";
        new Thread(new BigBookCacheTask(this, dirString)).start();
        // Resets selection state and the select-all label, then recomputes the bottom bar for an
        // empty selection.
        selectedCount = 0;
        selectedPrice = 0;
        enoughBalance = true;
        allSelected = false;
        downAllText.setText(getString(R.string.selectall));
        selectedParts.clear();
        partAdapter.setItems(partList);
        partAdapter.notifyDataSetChanged();
        refreshBottomBar();
    }

    /**
     * Orders chapters by their part number parsed as an integer.
     */
    class PartNumberComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareByPartNumber((PartInfoBean) object1, (PartInfoBean) object2);
        }

        public int compareByPartNumber(PartInfoBean bean1, PartInfoBean bean2) {
            // Compares numerically, so "3" against "10" gives -7 and chapter 3 comes first; a
            // non-numeric part number throws NumberFormatException.
            return Integer.parseInt(bean1.getPartnumber()) - Integer.parseInt(bean2.getPartnumber());
        }

    }

    /**
     * 购买章节 成功后在回调中开始下载
     */
    private void payForParts() {
        // Does nothing when offline or logged out, so neither the purchase nor the download
        // starts.
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
                    JSONArray arrData = new JSONArray();
                    for (PartInfoBean bean : payParts) {
                        JSONObject obj = new JSONObject();
                        // A missing book or chapter id is sent as 0.
                        obj.put("bookid", !TextUtils.isEmpty(bookId) ? Integer.parseInt(bookId) : 0);
                        obj.put("chapterid", !TextUtils.isEmpty(bean.getPart_id()) ? Integer.parseInt(bean.getPart_id()) : 0);
                        obj.put("buytype", 1);
                        // The price is rounded to two decimals half up, so "1.005" is sent as
                        // 1.01.
                        obj.put("price", !TextUtils.isEmpty(bean.currentprice) ? new BigDecimal(bean.currentprice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : 0);
                        arrData.put(obj);
                    }
                    jsonObject.put("details", arrData);
                    LogUtils.d("DownInfoLog", "buyPart=======单章购买=============" + "object===" + jsonObject);
                    // The reply is routed to handleBuyPartResult by payRequestCode.
                    requestEncryptedPost("http://billing-server.example/Payment/PackageUserOrder", jsonObject.toString(), true, payRequestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity; the method returns true for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
        // The shared lists are cleared and nulled.
        partAdapter = null;
        partList.clear();
        partList = null;
        downloadedPartIds.clear();
        downloadedPartIds = null;
        selectedParts.clear();
        selectedParts = null;
    }
}
