/*
 * Holds the app's server addresses, HTTP timeouts, response and status codes, and a group of
 * non-final static fields that act as shared state for the whole process. Most addresses are
 * written out in full. Only a small set is built by appending a path to BASE_URL, so changing
 * BASE_URL moves just those, and none is built from PAY_BASE_URL. Each final String or int is set
 * from a constant expression, so the compiler copies its value into every class that uses it, and
 * a changed value reaches those classes only when they are recompiled. The entries after
 * LOG_NEWPUT_URL under the log heading are on the main API host.
 */
package com.belvitia.utils;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.User;

import java.util.ArrayList;

/**
 * Every member is static, and the class is final so it cannot be subclassed; the non-final fields
 * near the end are the only ones that can change while the app runs.
 */
public final class AppConstants {

    // =====================================================
    // API 基础地址与渠道服务
    // =====================================================

    /** 基础 url */
    public static final String BASE_URL = "http://api.example";

    /** 支付基础地址 */
    public static final String PAY_BASE_URL = "http://pay.example";

    /** 获取提示文本 */
    public static final String GET_PROMPTS_URL = "http://pay.example/Product/GetPrompts";

    /** 校验验证码  */
    public static final String VALIDATION_CODE_URL = "http://rdo.zhuishushenqi.com/rdo/validationCode";

    /** 获取验证码 */
    public static final String GET_CODE_URL = "http://rdo.zhuishushenqi.com/rdo/getCode";

    /** 创建NRDO支付请求 */
    public static final String CREATE_NRDO_REQUEST_URL = "http://pay.example/Payment/CreateNRDORequest";

    /** 获取手机号码归属 */
    public static final String MOBILE_SEGMENT_URL = "https://tcc.taobao.com/cc/json/mobile_tel_segment.htm";

    /** 失效赠送查询 */
    public static final String GET_USER_INVALID_PRESENT_URL = "http://pay.example/User/GetUserInvalidPresent";

    /** 领取包月订单 */
    public static final String OBTAIN_MONTH_ORDER_URL = "http://pay.example/Activity/ObtainMonthOrder";

    /** 获取当前有效活动 */
    public static final String GET_CURRENT_ACTIVITY_URL = "http://pay.example/Activity/GetCurrentValidActivity";

    /** 获取赠送活动**/
    public static final String GET_PRESENT_ACTIVITY_URL = "http://pay.example/Order/GetPresentActivity";

    /** 赠送消耗明细查询 */
    public static final String GET_USER_PRESENT_CONSUMPTION_URL = "http://pay.example/User/GetUserPresentConsumption";

    /** 充值消耗明细查询 */
    public static final String GET_USER_DEPOSIT_CONSUMPTION_URL = "http://pay.example/User/GetUserDepositConsumption";

    /** 赠送获得明细查询 */
    public static final String GET_USER_PRESENT_HISTORY_URL = "http://pay.example/User/GetUserPresentHistory";

    /** 充值获得明细查询 */
    public static final String GET_USER_DEPOSIT_HISTORY_URL = "http://pay.example/User/GetUserDepositHistory";

    /** 兑换按月订单 */
    public static final String EXCHANGE_MONTH_ORDER_URL = "http://pay.example/Payment/ExchangeMonthOrder";

    /** 签到赠送查询 */
    public static final String GET_SIGNIN_PRESENT_URL = "http://pay.example/Order/GetUserSigninPresent";

    /** 签到状态查询 */
    public static final String GET_SIGNIN_STATUS_URL = "http://pay.example/Order/GetUserSigninStatus";

    /** 赠送查询 */
    public static final String GET_USER_PRESENT_URL = "http://pay.example/Order/GetUserPresent";

    /** 已购书籍查询 */
    public static final String GET_PURCHASE_ORDER_BOOKS_URL = "http://pay.example/Order/GetPurchaseOrderBooks";

    /** 用户订单打包 */
    public static final String PACKAGE_USER_ORDER_URL = "http://pay.example/Payment/PackageUserOrder";

    /** 充值订单查询 */
    public static final String GET_USER_DEPOSIT_ORDER_URL = "http://pay.example/Order/GetUserDepositOrder";

    /** 包月订单打包 */
    public static final String PACKAGE_MONTHLY_ORDER_URL = "http://pay.example/Payment/PackageMonthlyOrderForPayment";

    /** 充值订单创建 */
    public static final String CREATE_USER_DEPOSIT_ORDER_URL = "http://pay.example/Order/CreateUserDepositOrder";

    /** 微信支付订单制作 */
    public static final String CREATE_WEIXIN_REQUEST_URL = "http://pay.example/Payment/CreateWeiXinRequest";

    /** 支付宝支付订单制作 */
    public static final String CREATE_ALIPAY_REQUEST_URL = "http://pay.example/Payment/CreateAlipayRequest";

    /** 账户信息查询 */
    public static final String GET_USER_ACCOUNT_INFO_URL = "http://pay.example/User/GetUserAccountInfo";

    /** 产品价格查询 */
    public static final String GET_PRODUCT_PRICES_URL = "http://pay.example/Product/GetProductPrices";

    /** 获取密钥**/
    public static final String GET_ENCRYPTION_KEY_URL = "http://keys.example/App.Interface/api/Encryption/GetKey";

    /** 获取 Token */
    public static final String GET_TOKEN_URL = "http://api.example/comic_v2/gettoken";

    // =====================================================
    // 爱奇艺 | 剧集相关 URL
    // =====================================================

    /** 爱奇艺 Album 列表 */
    public static final String IQIYI_ALBUM_LIST_URL = "http://expand.video.iqiyi.com/api/album/list.json";

    /** 搜索列表 */
    public static final String IQIYI_SEARCH_LIST_URL = "http://expand.video.iqiyi.com/api/search/list.json";

    /** 视频信息 */
    public static final String IQIYI_VIDEO_INFO_URL = "http://expand.video.iqiyi.com/api/video/info.json";

    /** 排行榜 */
    public static final String IQIYI_TOP_LIST_URL = "http://expand.video.iqiyi.com/api/top/list.json";

    // =====================================================
    // 日志相关 URL
    // =====================================================

    /** 日志上报 */
    public static final String LOG_NEWPUT_URL = "http://log.example/api/logapi/newput";

    /** 剧集筛选列表 */
    public static final String VIDEO_FILTER_LIST_URL = "http://api.example/comic_v2/vediofilterlist";

    /** 视频首页 */
    public static final String VIDEO_HOME_URL = "http://api.example/comic_v2/vediohome";

    /** 剧集列表 */
    public static final String VIDEO_EPISODE_LIST_URL = "http://api.example/comic_v2/vedioepisodelist";

    /** 剧集信息 */
    public static final String VIDEO_INFO_URL = "http://api.example/comic_v2/vedioinfo";

    /** 广场 */
    public static final String BLOG_SQUARE_URL = "http://api.example/comic_v2/blogsquare";

    /** 收藏 bigbook 列表 */
    public static final String COLLECT_BIGBOOK_LIST_URL = "http://api.example/comic_v2/collectlist_bigbook";

    /** 添加收藏 */
    public static final String COLLECT_ADD_URL = "http://api.example/comic_v2/collectadd";

    /** 收藏列表 */
    public static final String COLLECT_LIST_URL = "http://api.example/comic_v2/collectlist";

    /** 推荐博文列表 */
    public static final String BLOG_RECOMMEND_LIST_URL = "http://api.example/comic_v2/blogrecommendlist";

    /** 通知信息列表 */
    public static final String NOTICE_INFO_LIST_URL = "http://api.example/comic_v2/noticeinfolist";

    /** 通知列表 */
    public static final String NOTICE_LIST_URL = "http://api.example/comic_v2/noticelist";

    /** 关注添加 */
    public static final String USER_FOLLOW_ADD_URL = "http://api.example/comic_v2/userfollowadd";

    /** 点赞添加 */
    public static final String BLOG_PRAISE_ADD_URL = "http://api.example/comic_v2/blogpraiseadd";

    /** 博文添加 */
    public static final String BLOG_ADD_URL = "http://api.example/comic_v2/blogadd";

    /** 关注列表 */
    public static final String USER_FOLLOW_LIST_URL = "http://api.example/comic_v2/userfollowlist";

    /** 话题列表 */
    public static final String TOPIC_LIST_URL = "http://api.example/comic_v2/topiclist";

    /** 博文回复添加 */
    public static final String BLOG_REPLY_ADD_URL = "http://api.example/comic_v2/blogreplyadd";

    /** 博文列表 */
    public static final String BLOG_LIST_URL = "http://api.example/comic_v2/bloglist";

    /** 博文信息 */
    public static final String BLOG_INFO_URL = "http://api.example/comic_v2/bloginfo";

    /** 博文回复列表 */
    public static final String BLOG_REPLY_LIST_URL = "http://api.example/comic_v2/blogreplylist";

    /** 博文转发列表 */
    public static final String BLOG_FORWARD_LIST_URL = "http://api.example/comic_v2/blogforwardlist";

    /** 博文点赞列表 */
    public static final String BLOG_PRAISE_LIST_URL = "http://api.example/comic_v2/blogpraiselist";

    /** 博文管理 */
    public static final String BLOG_MANAGE_URL = "http://api.example/comic_v2/blogmanage";

    /** lightbook 列表 */
    public static final String LIGHT_BOOK_LIST_URL = "http://api.example/comic/lightbooklist";

    /** 页面讨论列表 */
    public static final String PAGE_DISCUSS_LIST_URL = "http://api.example/comic/pagediscusslist";

    /** 页面讨论添加 */
    public static final String PAGE_DISCUSS_ADD_URL = "http://api.example/comic_v2/pagediscussadd";

    /** lightbook 信息 */
    public static final String LIGHT_BOOK_INFO_URL = "http://api.example/comic/lightbookinfo";

    /** lightbook 章节列表 */
    public static final String LIGHT_CHAPTER_LIST_URL = "http://api.example/comic/lightchapterlist";

    // =====================================================
    // 3. 日志接口
    // =====================================================

    /** 日志 */
    public static final String LOG_PUT_URL = "http://log.example/api/LogApi/Put";

    /** 日志配置 */
    public static final String GET_LOG_CONFIG_URL = "http://logconfig.example/stats/getlogconfig";

    /**
     * Sits under /comic/ with the name bigbookcollectlist, while COLLECT_BIGBOOK_LIST_URL above is
     * a different path under /comic_v2/; the two are separate addresses, and editing one leaves
     * the other as it is.
     */
    public static final String BIGBOOK_COLLECT_LIST_URL = "http://api.example/comic/bigbookcollectlist";

    /**
     * Add counterpart of BIGBOOK_COLLECT_LIST_URL, also under /comic/, whereas COLLECT_ADD_URL
     * above is the /comic_v2/ add address.
     */
    public static final String BIGBOOK_COLLECT_ADD_URL = "http://api.example/comic/bigbookcollectadd";

    /** 配置 */
    public static final String GET_CONFIG_URL = "http://api.example/comic/getconfig";

    /** 配置2 */
    public static final String GET_CONFIG_V2_URL = "http://api.example/comic_v2/getconfig";

    /**
     * Goes to the main API host under /comic_v2/, not to either of the log hosts used by
     * LOG_PUT_URL and LOG_NEWPUT_URL.
     */
    public static final String CUSTOMER_CLICKLOG_URL = "http://api.example/comic_v2/customer_clicklog";

    /**
     * First of three community-section addresses, together with COMMUNITY_SECTION_COLLECT_URL and
     * COMMUNITY_SECTION_LIST_URL, all under /comic/.
     */
    public static final String COMMUNITY_SECTION_INFO_URL = "http://api.example/comic/communitysectioninfo";

    /**
     * Here the _v2 is part of the file name and the directory stays /comic/. ADD_DISCUSS_V2_URL
     * instead carries both the /comic_v2/ directory and the _v2 suffix, so the version cannot be
     * read from a single place in these paths.
     */
    public static final String GET_DISCUSS_INFO_V2_URL = "http://api.example/comic/getdiscussinfo_v2";

    /**
     * Differs from GET_DISCUSS_LIST_URL only by the _v2 suffix, but that one is built from
     * BASE_URL and this one is written out, so only that one follows a change to BASE_URL.
     */
    public static final String GET_DISCUSS_LIST_V2_URL = "http://api.example/comic/getdiscusslist_v2";

    /**
     * Not the same address as SEARCH_BOOK_AUTHOR_URL: this one is under /comic/ with a _v2 suffix,
     * and that one is under /comic_v2/ with no suffix.
     */
    public static final String SEARCH_BOOK_AUTHOR_V2_URL = "http://api.example/comic/searchbookauthor_v2";

    public static final String COMMUNITY_SECTION_COLLECT_URL = "http://api.example/comic/communitysectioncollect";

    public static final String COMMUNITY_SECTION_LIST_URL = "http://api.example/comic/communitysectionlist";

    public static final String ADD_DISCUSS_V2_URL = "http://api.example/comic_v2/adddiscuss_v2";

    public static final String API_SECRET = "YOUR_API_SECRET";

    public static final String DISCUSS_MANAGE_URL = "http://api.example/comic_v2/discussmanage";

    public static final String GET_ROLE_FUNCTION_URL = "http://api.example/comic/getrolefunction";

    /**
     * Upload addresses sit on a host of their own under a longer path prefix, which
     * UPLOAD_ADD_PIC_URL below shares, so they do not move with BASE_URL.
     */
    public static final String UPLOAD_ADD_DISCUSS_URL = "http://upload.example/App.FileUpload/api/Uploadapi/AddDiscuss";

    public static final String UPLOAD_ADD_PIC_URL = "http://upload.example/App.FileUpload/api/Uploadapi/AddPic";

    public static final String PRAISE_ADD_URL = "http://api.example/comic/praiseadd";

    public static final String PRAISE_INFO_LIST_URL = "http://api.example/comic/praiseinfolist";

    /**
     * Holds exactly the same text as PRAISE_ADD_URL, but the two are separate constants, so a
     * change of address has to be made in both.
     */
    public static final String PRAISE_ADD_ALT_URL = "http://api.example/comic/praiseadd";

    public static final String SPECIAL_DESC_URL = "http://api.example/comic/specialdesc";

    public static final String COMICS_LIST_V2_SB_URL = "http://api.example/comic/comicslist_v2_sb";

    /**
     * The _sb form of RECOMMEND_SPECIAL_URL, with both under /comic/.
     */
    public static final String RECOMMEND_SPECIAL_SB_URL = "http://api.example/comic/recommendspecial_sb";

    /**
     * Same text as COMICS_LIST_V2_SB_URL, kept as a separate constant, so editing one does not
     * update the other.
     */
    public static final String COMICS_LIST_V2_SB_ALT_URL = "http://api.example/comic/comicslist_v2_sb";

    public static final String TOUDI_LIST_URL = "http://api.example/comic/toudilist";

    public static final String BOOK_AD_URL = "http://api.example/comic/bookad";

    public static final String GET_COMMUNITY_LIST_URL = "http://api.example/comic/getcommunitylist";

    public static final String GET_COMMUNITY_URL = "http://api.example/comic/getcommunity";

    public static final String BOOKRACK_DISCUSS_URL = "http://api.example/comic/bookrackdiscuss";

    /**
     * GET_PRO_AD_V2_URL below differs only in the /comic/ versus /comic_v2/ directory.
     */
    public static final String GET_PRO_AD_URL = "http://api.example/comic/getproad";

    public static final String GET_PRO_AD_V2_URL = "http://api.example/comic_v2/getproad";

    public static final String CUSTOMER_VIEW_URL = "http://api.example/comic_v2/customerview";

    /**
     * Same text as VIDEO_FILTER_LIST_URL, kept as a separate constant.
     */
    public static final String VIDEO_FILTER_LIST_ALT_URL = "http://api.example/comic_v2/vediofilterlist";

    public static final String GET_APPLICATION_LIST_URL = "http://api.example/comic/getapplicationlist";

    public static final String GET_APPLICATION_INFO_URL = "http://api.example/comic/getapplicationinfo";

    public static final String GET_ALBUM_LIST_URL = "http://api.example/comic/getalbumlist";

    /**
     * Replies are added under /comic_v2/ but listed under /comic/ through GET_REPLY_LIST_URL.
     */
    public static final String ADD_REPLY_URL = "http://api.example/comic_v2/addreply";

    public static final String GET_REPLY_LIST_URL = "http://api.example/comic/getreplylist";

    /**
     * GET_DISCUSS_INFO_V2_URL above is the _v2 form of this address, also under /comic/.
     */
    public static final String GET_DISCUSS_INFO_URL = "http://api.example/comic/getdiscussinfo";

    // =====================================================
    // 4. 拼装好的 API 地址
    // =====================================================

    /** 评分查看 */
    public static final String COMICS_SCORE_VIEW_URL = BASE_URL + "/comic/comicsscoreview";

    /** 评分提交 */
    public static final String COMICS_SCORE_SUBMIT_URL = BASE_URL + "/comic/comicsscoresubmit";

    /** 阅读 */
    public static final String COMICS_READ_URL = BASE_URL + "/comic/comicsread";

    /** 阅读 v2 */
    public static final String COMICS_READ_V2_URL = BASE_URL + "/comic_v2/comicsread";

    // =====================================================
    // 5. 其他公共服务
    // =====================================================

    /** 统计服务 */
    public static final String STAT_URL = "http://api.comicool.cn/stat.html";

    /** 热门搜索 */
    public static final String HOT_SEARCH_URL = "http://api.example/comic/hotsearch";

    /** 搜索索引 */
    public static final String SEARCH_INDEX_URL = "http://api.example/comic_v2/searchindex";

    /** 书籍与作者搜索 */
    public static final String SEARCH_BOOK_AUTHOR_URL = "http://api.example/comic_v2/searchbookauthor";

    /** 添加反馈 */
    public static final String ADD_FEEDBACK_URL = "http://api.example/comic/addfeedback";

    /** 版本升级 */
    public static final String APP_VERSION_URL = "http://api.example/comic_v2/appversion";

    /** 书籍更新 */
    public static final String COMICS_UPDATE_INFO_URL = "http://api.example/comic/comicsupdateinfo";

    /** 书籍更新 */
    public static final String COMICS_UPDATE_INFO_SB_URL = "http://api.example/comic/comicsupdateinfo_sb";

    /** 推送 */
    public static final String PUSH_MESSAGE_URL = "http://api.example/comic/pushmessage";

    // =====================================================
    // 6. 推荐相关接口
    // =====================================================

    /** 推荐专题 */
    public static final String RECOMMEND_SUBJECT_URL = "http://api.example/comic_v2/recommendsubject";

    /** 推荐作者 v2 */
    public static final String RECOMMEND_AUTHOR_V2_URL = "http://api.example/comic_v2/recommendauthor_v2";

    /** 推荐专辑等 */
    public static final String RECOMMEND_SPECIAL_URL = "http://api.example/comic/recommendspecial";

    // =====================================================
    // 7. 第三方/特殊渠道接口
    // =====================================================

    public static final String CODE_LOGIN_URL = "http://account.example/api/Qrcode/CodeLogin";

    /**
     * Shares its host with VALIDATION_CODE_URL and GET_CODE_URL rather than with PAY_BASE_URL, so
     * moving the payment host does not move these three.
     */
    public static final String GET_PAY_URL_URL = "http://rdo.zhuishushenqi.com/rdo/getPayUrl";

    public static final String SERVER_BASE_URL = "http://******/";

    public static final String HOME_LIST_PHP_URL = "http://********/HomeList.php";

    public static final String ADD_LIST_VIEW_PHP_URL = "http://********/AddListView.php";

    public static final String SORT_TYPE_LIST_PHP_URL = "http://******/SortTypeList.php";

    public static final String HOT_SEARCH_PHP_URL = "http://*******/HotSearch.php";

    /** 最大条目 */
    public static final int MAX_ITEMS = 100;

    /** 分页大小 */
    public static final int PAGE_SIZE = 50;
    public static final int SIZE_LIMIT_LARGE = 10000;

    /**
     * Written out in full, whereas GET_DISCUSS_LIST_URL and ADD_DISCUSS_URL just below are built
     * from BASE_URL and follow any change to it.
     */
    public static final String GET_USER_DISCUSS_LIST_URL = "http://api.example/comic/getuserdiscusslist";

    /** 获取讨论列表 */
    public static final String GET_DISCUSS_LIST_URL = BASE_URL + "/comic/getdiscusslist";

    /** 添加讨论 */
    public static final String ADD_DISCUSS_URL = BASE_URL + "/comic/adddiscuss";

    /** 用户登录地址 */
    public static final String USER_LOGIN_URL = BASE_URL + "/comic_v2/userlogin";

    /** 编辑个人信息 */
    public static final String USER_INFO_EDIT_URL = BASE_URL + "/comic_v2/userinfoedit";

    /** UserLogin v2 地址 */
    public static final String USER_LOGIN_V2_URL = BASE_URL + "/comic_v2/userlogin_v2";
    /**
     * A different address from USER_INFO_EDIT_URL above: this one is edituserinfo under /comic/,
     * and that one is userinfoedit under /comic_v2/, built from BASE_URL.
     */
    public static final String EDIT_USER_INFO_URL = "http://api.example/comic/edituserinfo";

    /** 获取用户信息的 Url */
    public static final String USER_INFO_URL = BASE_URL + "/comic_v2/userinfo";
    /**
     * Written out in full, unlike USER_INFO_URL just above, which is built from BASE_URL.
     */
    public static final String USER_LIST_URL = "http://api.example/comic_v2/userlist";

    /**
     * The _v2 detail address under /comic_v2/; COMICS_DETAIL_URL below is the plain form under
     * /comic/.
     */
    public static final String COMICS_DETAIL_V2_URL = "http://api.example/comic_v2/comicsdetail_v2";
    public static final String BIGBOOK_SOURCE_V3_URL = "http://api.example/comic_v2/bigbooksource_v3";
    public static final String GET_PIC_PACKAGE_LIST_URL = "http://api.example/comic/getpicpackagelist";
    public static final String GET_PIC_PACKAGE_INFO_URL = "http://api.example/comic/getpicpackageinfo";
    public static final String BIGBOOK_BY_BOOK_ID_V2_URL = "http://api.example/comic/bigbookbybookid_v2";
    /**
     * EXP_INFO_URL and EXP_ADD_URL form an info/add pair under /comic_v2/.
     */
    public static final String EXP_INFO_URL = "http://api.example/comic_v2/expinfo";
    public static final String EXP_ADD_URL = "http://api.example/comic_v2/expadd";
    /**
     * The version marks run opposite ways: GLTJ_V2_URL is under /comic/ with a _v2 suffix, and
     * GLTJ_URL is under /comic_v2/ with none.
     */
    public static final String GLTJ_V2_URL = "http://api.example/comic/gltj_v2";
    public static final String GLTJ_URL = "http://api.example/comic_v2/gltj";
    /**
     * Points at a numeric host instead of the host name used by BASE_URL, so it does not move when
     * BASE_URL changes.
     */
    public static final String TT_URL = "http://203.0.113.10/comic/tt";
    /**
     * HOME_LIST_URL, ADD_LIST_VIEW_URL and SORT_TYPE_LIST_URL use lower-case forms of the file
     * names in the .php addresses above, on the main API host and without the extension; the two
     * sets are independent constants.
     */
    public static final String HOME_LIST_URL = "http://api.example/comic/homelist";
    public static final String ADD_LIST_VIEW_URL = "http://api.example/comic/addlistview";
    public static final String COMICS_FILTER_LIST_V2_URL = "http://api.example/comic_v2/comicsfilterlist_v2";
    public static final String SORT_TYPE_LIST_URL = "http://api.example/comic/sorttypelist";
    public static final String COMICS_DETAIL_URL = "http://api.example/comic/comicsdetail";

    /**
     * Same text as LIGHT_CHAPTER_LIST_URL, kept as a separate constant.
     */
    public static final String LIGHT_CHAPTER_LIST_ALT_URL = "http://api.example/comic/lightchapterlist";
    public static final String PART_LIST_BY_BOOK_V4_URL = "http://api.example/comic_v2/partlistbybook_v4";

    // =====================================================
    // 8. HTTP 相关参数
    // =====================================================

    /** 连接超时（毫秒） */
    public static final int CONNECT_TIMEOUT = 15000;

    /** 读取超时（毫秒） */
    public static final int READ_TIMEOUT = 15000;

    /** 缓存目录名 */
    public static final String CACHE_DIR_NAME = "cache";

    // =====================================================
    // 9. 错误信息、加密参数等
    // =====================================================

    /** 服务器异常时返回的文本 */
    public static final String SERVER_ERROR_MESSAGE = "亲！服务器出问题了，请稍后再试！";

    /** 加密所需要的字段 */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * This is a String, not an int. Compare a response code to it with equals, and convert the
     * code first if it arrives as a number, because the int 200 never equals this text.
     */
    public static final String SUCCESS_CODE = "200";

    /** 超时时间（毫秒） */
    public static final int TIMEOUT_SHORT = 10 * 1000;

    /** 超时时间（毫秒） */
    public static final int TIMEOUT_LONG = 30 * 1000;
    /**
     * Status values are kept as text, and ConfigHelper.FLAG_OFF and FLAG_ON hold the same texts as
     * separate constants. String comparison needs equals, since == only matches when both sides
     * are the same instance.
     */
    public static final String STATUS_OFF = "0";

    public static final String STATUS_TYPE_TWO = "2";

    public static final String STATUS_ON = "1";
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_COMIC = 1;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_BLOG = 1;
    public static final int TYPE_NOTICE = 1;

    // =====================================================
    // 10. 其他常量
    // =====================================================
    public static final String JSON_KEY_DATA = "DATA";
    public static final String TAG_KEY = "TAG";
    public static final String CODE_FIVE = "5";

    // =====================================================
    // 11. 数据列表
    // =====================================================

    public static User currentUser = new User();

    /**
     * From here to the end the fields are non-final statics shared by the whole process, with
     * starting values set when the class loads. Nothing here synchronizes them, so a write made on
     * one thread is only guaranteed to be seen on another through synchronization done by the
     * callers.
     */
    public static int readMode = 0;

    public static int pageIndex = 0;
    public static String cacheKey = "";
    public static int downloadState = 0;
    /**
     * readHintEnabled starts true and readHintKey holds the text readHint; neither is final, so
     * either can be reassigned at run time.
     */
    public static boolean readHintEnabled = true;
    public static String readHintKey = "readHint";
    public static int sortType = 0;
    /** Cleared whenever a reader gets an answer from the server. */
    public static int requestState = 0;

    /**
     * A single ArrayList is created at class load and shared by every user of this class.
     * ArrayList does no locking, so changing it while another thread iterates can throw
     * ConcurrentModificationException. Assigning a new list to the field leaves code that kept the
     * old reference on the old list.
     */
    public static ArrayList<PartInfoBean> partInfoList = new ArrayList<>();
    /**
     * Same text as the Java package prefix of these classes.
     */
    public static final String APP_PACKAGE_NAME = "com.belvitia";
}
