/*
 * Builds the repost screen for a blog item. It reads the item and the quoting details from the
 * launching intent, then lets the user add emoticons, topics, mentions and book titles to the text
 * box. On send it turns the text into a local post, posts it on the event bus, hands it to a
 * download service, and can also post a reply. Topic and mention picks are kept in searchTopics
 * and searchAts as picker screens return them. At send time parseTopics and parseAts scan the
 * final text and match those picks to get each id, start offset and length. Mentions carried in by
 * the intent are seeded into searchAts during control setup, before any picker result arrives.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.AtItemBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.SearchAtBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.TopicItemBean;
import com.belvitia.bean.WeiboListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RePostDiscussActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView rightButton, titleView;
    private CheckBox replyCheckBox;
    /**
     * Read on send: the "102" event and the reply request go out only while this is true. It
     * starts true, matching the reply checkbox, which setup checks.
     */
    boolean replyEnabled = true;
    private ImageView faceButton, topicButton, atButton, bookButton;
    private KeyboardListenRelativeLayout rootLayout;

    /**
     * 表情列表
     */
    GridView emojiGrid;

    /**
     * 表情资源
     */
    String[] emoticons = new String[]{" ,,Ծ‸Ծ,,  ", "╬▔皿▔) ", "Σ( ° △ °|||)", "（￣工￣lll）", " ( ＿ ＿)ノ｜", "ˋ▽ˊ　", " _(:3 」∠)_  ", "（´∀｀*) ", "(*′▽`)", "╮（╯＿╰）╭", "(o>▽<)",
            "(>◇< )", "(>▽<)", "(;>△<)", "( >з<)", "(o>ェ<)", "(＞д＜)", "(>皿<)", "(/_＜。)", "(ノ_<)", "(＞。☆)", "(-ω- )", "(*ω* )", "( ^ω^)", "(;ω;)", "(。ω。)",
            "(￣ω￣)", "(〃ω〃)", "(≧ω≦)", "( ＞ω＜)", "(′ω`)", "(/ω＼)", "(/ω＼)", "(/ω＼)", "(ΦωΦ)", "(Ｕ△Ｕ●)", "(ＵДＵ◎)", "(′▽`〃)", "(　′ｏ`)", "(′ε` )",
            "(′ー`)", "( ′θ`)", "(*′ノ0`)", "( ′ロ` )", "(′～`；）", "(′︿`)", " (｀･д･´) ", "(′ｍ`）", "(′0ノ`*)", "（´∀｀*) ", "(●′ω`●) ", " (′へ`、 )", "(　；′⌒`)"};


    /**
     * Request codes for the topic, mention and book pickers. onActivityResult switches on them, so
     * the three must stay distinct.
     */
    private final int topicRequestCode = 2;
    private final int atRequestCode = 3;
    private final int bookRequestCode = 4;

    private String author;
    private String coverUrl;
    private ImageView coverImage;
    private TextView repostNameView;
    private TextView repostContentView;
    /**
     * Never null after onCreate, which falls back to an empty string when the extra is absent.
     */
    private String from = "";
    private String repostContent;
    private DisplayImageOptions displayOptions;

    private BlogItemBean repostBean;
    /**
     * Topic picks (id plus inserted text) from the topic picker. parseTopics copies an id onto
     * every #...# span whose text equals a pick's text.
     */
    private List<SearchTopicBean> searchTopics = new ArrayList<SearchTopicBean>();
    private List<TopicItemBean> topicItems = new ArrayList<TopicItemBean>();
    private List<SearchAtBean> searchAts = new ArrayList<SearchAtBean>();
    private List<AtItemBean> atItems = new ArrayList<AtItemBean>();
    EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_discuss);

        // The item being reposted. Its id goes into the reply request, and its id, type and
        // typetagid shape the local post built on send.
        repostBean = (BlogItemBean) getIntent().getSerializableExtra("repostBean");
        if (repostBean == null)
            finish();
        // Runs before the remaining extras are read. It reads its own extras for the quoted text
        // and seeds searchAts.
        loadClicksInfo();

        author = getIntent().getStringExtra("author");
        repostContent = getIntent().getStringExtra("repost_content");
        coverUrl = getIntent().getStringExtra("coverurl");
        from = getIntent().getStringExtra("from") == null ? "" : getIntent().getStringExtra("from");

        displayOptions = new ImageOptionsFactory().buildScaledOptions(R.color.new_text_color1, false, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);

        coverImage = (ImageView) findViewById(R.id.comic_cover);
        imageLoader.displayImage(coverUrl, coverImage, displayOptions, null);

        repostNameView = (TextView) findViewById(R.id.repost_name);
        repostContentView = (TextView) findViewById(R.id.repost_content);
        repostNameView.setText("@" + author);
        repostContentView.setText(repostContent);

    }

    /**
     * 加载控件
     */
    private void loadClicksInfo() {
        faceButton = (ImageView) findViewById(R.id.face);
        topicButton = (ImageView) findViewById(R.id.topic);
        atButton = (ImageView) findViewById(R.id.at);
        bookButton = (ImageView) findViewById(R.id.book);
        faceButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.topic_content_et);
        String blogcontent = getIntent().getStringExtra("repostContent");
        if (blogcontent != null) {
            try {
                // Prefills the box as "//@name:text". For example, atscreenname "Ann" and text
                // "hi" give "//@Ann:hi", so the quoted text stays after the quoting name.
                contentEdit.setText("//@"+getIntent().getStringExtra("atscreenname") + ":"+blogcontent);
                String at_uid = getIntent().getStringExtra("atid");
                String at_name = "@"+getIntent().getStringExtra("atscreenname");
                // The quoted user goes into searchAts first, so parseAts can later find "@name" in
                // the prefilled text and attach this id.
                SearchAtBean bean = new SearchAtBean(at_uid, at_name);
                searchAts.add(bean);
                if (getIntent().getBundleExtra("mBundle")!=null) {
                    if(getIntent().getBundleExtra("mBundle").getSerializable("ats")!=null){
                        // Each AtBean holds string offsets into the quoted text. beginindex "3"
                        // with length "4" cuts blogcontent.substring(3, 7), and that text becomes
                        // the candidate's screen name.
                        ArrayList<AtBean> ats = (ArrayList<AtBean>) getIntent().getBundleExtra("mBundle").getSerializable("ats");
                        for (int j = 0; j < ats.size(); j++) {
                            boolean isAdded = false;
                            // Users already in searchAts are matched by id and skipped, so one id
                            // is listed only once.
                            for (int i = 0; i < searchAts.size(); i++) {
                                if (ats.get(j).userid.equals(searchAts.get(i).id)) {
                                    isAdded = true;
                                    break;
                                }
                            }
                            if (!isAdded)
                                searchAts.add(new SearchAtBean(ats.get(j).userid, blogcontent.substring(Integer.parseInt(ats.get(j).beginindex), Integer.parseInt(ats.get(j).beginindex) + Integer.parseInt(ats.get(j).length))));
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or index error here stops seeding the remaining mentions, but the
                // prefilled text already set in the box stays.
                e.printStackTrace();
            }
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.repost_title));
        backButton = (ImageView) findViewById(R.id.back);
        rightButton = (TextView) findViewById(R.id.btnRight_tv);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.sendview));
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // GridView相关
        emojiGrid = (GridView) findViewById(R.id.gridView);
        emojiGrid.setAdapter(new FaceGridAdapter(emoticons));
        rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);

        emojiGrid.setOnItemClickListener(new EmojiItemClickListener(this));
        rootLayout.setOnKeyboardStateChangedListener(new HideEmojiKeyboardListener(this));

        replyCheckBox = (CheckBox) findViewById(R.id.reply);
        // Checked to match the starting value of replyEnabled.
        replyCheckBox.setChecked(true);
        replyCheckBox.setOnCheckedChangeListener(new RePostDiscussCheckListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case topicRequestCode:
                    String id = data.getStringExtra("id");
                    String content = data.getStringExtra("content");
                    // A topic id of "-1" is not recorded. Its text is still inserted, but
                    // parseTopics leaves that span's topicid empty.
                    if (!id.equals("-1")) {
                        searchTopics.add(new SearchTopicBean(id, content));
                    }
                    // Text is inserted only while the box has focus; the pick itself is recorded
                    // either way. The cursor then moves past the insert, so with the cursor at 1
                    // and content "#t#" it lands at 4.
                    if (contentEdit != null && contentEdit.hasFocus()) {
                        int inputIndex = contentEdit.getSelectionStart();
                        contentEdit.setText(CommonUtils.insertText(contentEdit.getText().toString(), content, inputIndex));
                        contentEdit.setSelection(inputIndex + content.length());
                    }
                    break;
                case atRequestCode:
                    String atId = data.getStringExtra("id");
                    String screenname = "@" + data.getStringExtra("screenname");
                    boolean isAdded = false;
                    // Mentions are matched by id, so picking a user twice adds one candidate but
                    // inserts the name twice.
                    for (int i = 0; i < searchAts.size(); i++) {
                        if (atId.equals(searchAts.get(i).id)) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        searchAts.add(new SearchAtBean(atId, screenname));
                    }
                    if (contentEdit != null && contentEdit.hasFocus()) {
                        int inputIndex = contentEdit.getSelectionStart();
                        contentEdit.setText(CommonUtils.insertText(contentEdit.getText().toString(), screenname, inputIndex));
                        contentEdit.setSelection(inputIndex + screenname.length());
                    }
                    break;

                case bookRequestCode:
                    // Book names are wrapped in 《》 and are not tracked in any list, so they
                    // produce no offsets on send.
                    String bookName = "《" + data.getStringExtra("bookname") + "》";
                    if (contentEdit != null && contentEdit.hasFocus()) {
                        int currentIndex = contentEdit.getSelectionStart();
                        contentEdit.setText(CommonUtils.insertText(contentEdit.getText().toString(), bookName, currentIndex));
                        contentEdit.setSelection(currentIndex + bookName.length());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 发送回复
     *
     * @param content  回复内容
     * @param atlist   at信息
     * @param topiclit 话题列表
     */
    private void postReply(String content, ArrayList<AtBean> atlist, ArrayList<TopicBean> topiclit, String atid) {
        // Without a network nothing is sent and nothing is shown to the user.
        if (CommonUtils.isNetworkAvailable(RePostDiscussActivity.this)) {
            // Clears the inherited extra parameter map so values from an earlier request do not
            // carry over.
            extraParams.clear();
            JSONObject obj = new JSONObject();

            try {
                // The reply targets the reposted item's id; the "bloguserid" value is the atid
                // passed in by onClick.
                obj.put("blogid", repostBean.id);
                obj.put("userid", AppConstants.currentUser.uid);
                obj.put("type", "0");
                obj.put("content", content);
                obj.put("bloguserid", atid);

                JSONArray ats = new JSONArray();
                // The "atlist" key is added only when there is at least one mention, and the
                // "topiclist" key only when there is at least one topic.
                if (atlist != null && atlist.size() > 0) {
                    for (int i = 0; i < atlist.size(); i++) {
                        JSONObject temp = new JSONObject();
                        temp.put("userid", atlist.get(i).userid);
                        temp.put("beginindex", atlist.get(i).beginindex);
                        temp.put("length", atlist.get(i).length);
                        ats.put(temp);
                    }
                    obj.put("atlist", ats);
                }

                JSONArray list = new JSONArray();
                if (topiclit != null && topiclit.size() > 0) {
                    for (int i = 0; i < topiclit.size(); i++) {
                        JSONObject temp = new JSONObject();
                        temp.put("topiccontent", topiclit.get(i).topiccontent);
                        temp.put("topicid", topiclit.get(i).topicid);
                        temp.put("beginindex", topiclit.get(i).beginindex);
                        temp.put("length", topiclit.get(i).length);
                        list.put(temp);
                    }
                    obj.put("topiclist", list);
                }
            } catch (JSONException e) {
                // A JSON error leaves obj holding whatever was put so far, and that partial object
                // is still sent below.
                e.printStackTrace();
            }

            try {
                // Sends the JSON text through the inherited post helper; any exception is only
                // logged.
                requestEncryptedPost("http://comic.example/comic_v2/blogreplyadd", obj.toString(), true, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.face:
                // Hides the soft keyboard before showing the grid, so the two are not on screen
                // together.
                KeyboardUtils.hideKeyboard(contentEdit, this);
                if (emojiGrid != null && emojiGrid.getVisibility() == View.GONE) {
                    emojiGrid.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.topic:
                Intent topicIntent = new Intent(RePostDiscussActivity.this, BlogTopicListActivity.class);
                startActivityForResult(topicIntent, topicRequestCode);
                break;

            case R.id.at:
                com.umeng.a.f.b(RePostDiscussActivity.this, "weibo", getResources().getString(R.string.umeng_weibo_blogsend_to_BlogAtListActivity));
                Intent atIntent = new Intent(RePostDiscussActivity.this, BlogAtListActivity.class);
                startActivityForResult(atIntent, atRequestCode);
                break;

            case R.id.book:
                Intent intent = new Intent(RePostDiscussActivity.this, SelectDiscussBookActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, bookRequestCode);
                break;

            case R.id.btnRight_tv:
                // With no logged-in user, the login screen opens with a toast and nothing is sent.
                if (AppConstants.currentUser.uid == null) {
                    Intent logIntent = new Intent(RePostDiscussActivity.this, LoginActivity.class);
                    startActivity(logIntent);
                    Toast.makeText(RePostDiscussActivity.this, getString(R.string.login_forward), Toast.LENGTH_SHORT).show();
                } else {
                    String content = contentEdit.getText().toString().trim();
                    // Checks run on the trimmed text. Empty text becomes the default repost
                    // string; text over 500 characters shows a toast and returns, keeping the
                    // screen open.
                    if (TextUtils.isEmpty(content)) {
                        content = getString(R.string.content_repost_discuss);
                    } else if (content.length() > 500) {
                        ToastUtils.showLong(this, this.getString(R.string.content_not_over_500));
                        return;
                    }

                    // Offsets are computed on the same trimmed string that is stored as content,
                    // so they line up with the text that is sent.
                    topicItems = parseTopics(content);
                    atItems = parseAts(content);
                    try {
                        BlogListBean bean = new BlogListBean();
                        // The local post has id "-1" and type "3", and carries the reposted item
                        // as forwardinfo.
                        bean.id = "-1";
                        bean.forwardinfo = repostBean;

                        ArrayList<AtBean> atlist = new ArrayList<AtBean>();
                        for (int i = 0; i < atItems.size(); i++) {
                            atlist.add(new AtBean(atItems.get(i).length, atItems.get(i).beginindex, atItems.get(i).userid));
                        }
                        bean.ats = atlist;

                        ArrayList<TopicBean> topiclist = new ArrayList<TopicBean>();
                        for (int i = 0; i < topicItems.size(); i++) {
                            // Null topic ids and contents become "", so every TopicBean holds
                            // non-null strings.
                            topiclist.add(new TopicBean(topicItems.get(i).length, topicItems.get(i).topicid == null ? "" : topicItems.get(i).topicid, topicItems.get(i).beginindex, topicItems.get(i).topiccontent == null ? "" : topicItems
                                    .get(i).topiccontent));
                        }
                        bean.topics = topiclist;
                        bean.content = content;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        bean.createtime = formatter.format(new Date());
                        bean.type = "3";
                        bean.userid = AppConstants.currentUser.uid;
                        bean.profileimageurl = AppConstants.currentUser.profileimageurl;
                        bean.screenname = AppConstants.currentUser.screenname;
                        // If the reposted item is itself type "3", its typetagid is carried on;
                        // otherwise its own id is used. A repost of a type "3" item with typetagid
                        // "A" therefore keeps "A".
                        bean.typetagid = repostBean.type != null && repostBean.type.equals("3") ? repostBean.typetagid : repostBean.id;

                        WeiboListBean weiboListBean = new WeiboListBean();
                        weiboListBean.id = "-1";
                        weiboListBean.userid = AppConstants.currentUser.uid;
                        weiboListBean.profileimageurl = AppConstants.currentUser.profileimageurl;

                        weiboListBean.content = content;
                        weiboListBean.screenname = AppConstants.currentUser.screenname;
                        weiboListBean.ats = atlist;
                        weiboListBean.topics = topiclist;
                        // The lighter feed item goes out first, with the same ats and topics lists
                        // as the full post.
                        EventBus.getDefault().post(weiboListBean);
                        // The reply target defaults to the current user and is replaced by the
                        // "atid" extra when that extra is not empty.
                        String atId = weiboListBean.userid;
                        if (!CommonUtils.isEmptyString(getIntent().getStringExtra("atid"))) {
                            atId = getIntent().getStringExtra("atid");
                        }
                        // The "102" event is posted before the reply request starts.
                        if (replyEnabled) {
                            EventBus.getDefault().post("102");
                            postReply(content, atlist, topiclist, atId);
                        }

                        // The intent is limited to this app's package and carries type 23 with the
                        // full post.
                        Intent upintent = new Intent("com.belvitia.download.DownloadService");
                        upintent.setPackage(getPackageName());
                        upintent.putExtra("type", 23);
                        upintent.putExtra("BlogListBean", bean);
                        startService(upintent);

                        // These events go out before finish(). Any exception earlier in this block
                        // is only logged and skips finish(), so the screen stays open.
                        EventBus.getDefault().post(bean);
                        EventBus.getDefault().post("101");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 正则表达式查找话题
     *
     * @param content
     */
    private ArrayList<TopicItemBean> parseTopics(String content) {
        ArrayList<TopicItemBean> mTopicItems = new ArrayList<TopicItemBean>();
        // The match is non-greedy, so "#a# and #b#" yields "#a#" and "#b#" rather than one span
        // running from the first # to the last.
        String regex = "#(.*?)#";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String item = matcher.group();
            // The start offset is the first occurrence of the matched text. In "#x# ok", "#x#"
            // gets beginindex 0 and length 3.
            int beginIndex = content.indexOf(item);
            int length = item.length();
            TopicItemBean bean = new TopicItemBean();
            bean.beginindex = beginIndex + "";
            bean.length = length + "";
            bean.topiccontent = item;
            bean.topicid = "";
            mTopicItems.add(bean);
        }
        // Every pick is checked against every span. A later pick with the same text overwrites an
        // id set by an earlier one.
        for (int i = 0; i < searchTopics.size(); i++) {
            for (int j = 0; j < mTopicItems.size(); j++) {
                if (mTopicItems.get(j).topiccontent.equals(searchTopics.get(i).content)) {
                    mTopicItems.get(j).topicid = searchTopics.get(i).id;
                }
            }
        }
        return mTopicItems;
    }

    /**
     * 查找@
     *
     * @param content
     */
    private ArrayList<AtItemBean> parseAts(String content) {
        ArrayList<AtItemBean> mAtItems = new ArrayList<AtItemBean>();
        for (int i = 0; i < searchAts.size(); i++) {
            // Every occurrence is found, because each search resumes past the end of the last
            // match. For "@Ann @Ann" this gives offsets 0 and 5.
            int beginIndex = content.indexOf(searchAts.get(i).screenname);
            while (beginIndex != -1) {
                AtItemBean bean = buildAtItem(content, beginIndex, searchAts.get(i).screenname, i);
                if (bean != null)
                    mAtItems.add(bean);
                beginIndex = content.indexOf(searchAts.get(i).screenname, beginIndex + searchAts.get(i).screenname.length());
            }
        }
        return mAtItems;
    }

    /**
     * @param content
     * @param beginIndex 截取的beginIndex
     * @param string     截取的文本
     * @param index      Ats的index
     * @return
     */
    private AtItemBean buildAtItem(String content, int beginIndex, String string, int index) {
        // parseAts calls this with beginIndex already at a match, so indexOf returns beginIndex
        // itself and the null branch is taken only when the text is absent from there on.
        int atBeginindex = content.indexOf(string, beginIndex);
        if (atBeginindex != -1) {
            AtItemBean binsBean = new AtItemBean();
            binsBean.userid = searchAts.get(index).id;
            binsBean.beginindex = String.valueOf(atBeginindex);
            binsBean.length = String.valueOf(searchAts.get(index).screenname.length());
            return binsBean;
        } else
            return null;
    }

    /**
     * 表情列表显示时，按键先将其隐藏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the emoji grid is showing, any key, including back, only hides it and is consumed.
        // Once the grid is hidden, keys get the default handling.
        if (emojiGrid != null && emojiGrid.getVisibility() == View.VISIBLE) {
            emojiGrid.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pairs a piece of text with an int position.
     */
    class NameIndex {
        public String text;
        public int index;

        public NameIndex(String text, int index) {
            this.text = text;
            this.index = index;
        }
    }
}
