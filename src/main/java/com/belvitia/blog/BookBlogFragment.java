/*
 * Shows a paged list of discussion posts for one book inside BookDetailActivity, taking the book
 * id from the "bigbook_id" argument that newInstance sets. loadBlogList sends a page request under
 * blogListCode, and handleResponse hands the reply to parseBlogList, which appends rows to
 * BlogListAdapter, tracks the third "wonderful" row and sets the footer and empty view. bindBlog
 * fills each row: it strips a leading "#book name#" tag, cuts long text at 80 characters, overlays
 * clickable spans for mentions, topics and 《》 book titles, and lays out a picture grid of up to
 * nine cells. Praise, follow and reply actions require a logged-in user and change row fields
 * locally before any request goes out. EventBus string events and activity results with request
 * codes 20 and 22 reload the list or adjust the row at selectedPosition.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.DiscussBookSearchActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks from the adapter arrive through OnItemClick, and clicks on the checkConnected view
 * arrive through onClick. The fragment stays registered with EventBus from onCreate to onDestroy,
 * so onEventMainThread receives string events for that whole span.
 */
public class BookBlogFragment extends BaseFragment implements View.OnClickListener, com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener{
    /**
     * Container to which showEmptyView adds the empty-state view and from which handleResponse
     * removes it again.
     */
    private ViewGroup rootLayout;// 根view
    /**
     * The empty-state view currently added to rootLayout, or null before the first empty reply.
     * showEmptyView replaces it rather than reusing it.
     */
    private View emptyView;

    /**
     * Host activity, cast in onActivityCreated. bindBlog reads bigBook.bigbook_name from it to
     * strip the leading tag. It also supplies the context for toasts, resources, the network check
     * and the DatabaseHelper instance.
     */
    private BookDetailActivity bookDetailActivity;

    /**
     * Hidden by handleResponse while the adapter has no rows, and shown again once rows exist.
     */
    RecyclerView recyclerView;
    /** 适配器 */
    BlogListAdapter adapter;

    /**
     * Avatar options: the same placeholder drawable while loading and on failure, disc cache on,
     * exact scaling into RGB_565 bitmaps.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Footer row handed to the adapter when a page returns fewer than 20 items, and cleared again
     * when a full page arrives.
     */
    private View footerView;

    /**
     * Options for grid thumbnails, built with the loading_bookrack placeholder, exact scaling and
     * RGB_565.
     */
    private DisplayImageOptions picOptions;

    private DisplayImageOptions emptyOptions;

    /**
     * Request code sent with each page request. handleResponse parses only replies that carry it,
     * so follow and praise requests sent with -1 fall through to its default branch.
     */
    private final int blogListCode = 101;
    private final int replyCode = 102;

    /**
     * 点击的是第几条
     */
    int selectedPosition = -1;
    /** 第几页 */
    int pageNo = 1;
    /** 是否没有更多的数据 */
    boolean bNomoredata = false;

    private DatabaseHelper dbHelper;
    int requestCount = 0;

    private String lastQuery = null;
    /**
     * Running count of rows whose iswonderful is "1", over every page loaded since the last reset.
     * Each reload sets it back to 0 together with pageNo.
     */
    private int wonderfulCount = 0;
    /**
     * Data index of the third wonderful row, computed in parseBlogList as (pageNo - 1) * 20 plus
     * the index within the page. For example, the third one at index 4 of page 2 gives 24.
     * bindBlog shows the bottom layout only on the row at this position.
     */
    private int wonderfulPosition = 0;

    public BookBlogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picOptions =
                new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
                        Bitmap.Config.RGB_565);
        avatarOptions =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
                        .showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

        emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.discuss_null_bg, false, false);

        // The isRegistered guard stops a second onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container; the fragment framework attaches
        // the returned view itself.
        return inflater.inflate(R.layout.newfragment_book_blog, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a BookDetailActivity. bookDetailActivity must be set
        // before initViews and loadBlogList run, because both use it.
        bookDetailActivity = (BookDetailActivity) getActivity();
        dbHelper = DatabaseHelper.getInstance(bookDetailActivity);
        dbHelper.init();
        
        initViews();
        // This is the same reset as loadClicksInfo, minus the add_discuss post. Page 1 is fetched
        // with the more-data flag and both wonderful counters cleared, since parseBlogList derives
        // wonderfulPosition from them.
        if (adapter.getData().isEmpty()) {
            bNomoredata = false;
            adapter.clearData();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            wonderfulCount = 0;
            wonderfulPosition = 0;
            loadBlogList();
        }
    }
    /**
     * Must run after onCreateView because it reads getView(). It builds the adapter, wires the
     * click listener before attaching the adapter to the RecyclerView, and adds a
     * BlogScrollListener that is given this fragment.
     */
    private void initViews() {
        rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
        // Inflated without a parent, so parseBlogList can hand this same view to setFooter on any
        // page.
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.list_footer_view_discuss, null);

        recyclerView = (RecyclerView) getView().findViewById(R.id.mRecyclerView);

        // Each call builds a fresh adapter, so any rows held by the previous adapter are dropped.
        adapter = new BlogListAdapter(R.layout.book_weibo_listview_item);

        // 绑定Item监听器
        bindItemClickListener();
        recyclerView.setAdapter(adapter);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // 设置滚动监听器
        recyclerView.addOnScrollListener(new BlogScrollListener(this));

    }

    /**
     * Routes the adapter's row clicks to OnItemClick on this fragment.
     */
    private void bindItemClickListener() {
        adapter.setItemClickListener(this);
    }

    /**
     * Row adapter for the list. bindDataToHolder binds a row and buildHolder creates its holder.
     * Both only delegate to bindBlog and createHolder.
     */
    class BlogListAdapter extends com.quadelia.hfrecyleviewlib.HeaderFooterAdapter {
        final BookBlogFragment owner = BookBlogFragment.this;

        @Override
        public void bindDataToHolder(com.quadelia.hfrecyleviewlib.RecyclerViewHolder holder, Object item, int position) {
            bindBlog((BlogViewHolder) holder, (BlogListBean) item, position);
        }

        @Override
        public com.quadelia.hfrecyleviewlib.RecyclerViewHolder buildHolder(View view) {
            return createHolder(view);
        }

        public BlogListAdapter(int layout) {
            super(layout);
        }

        /**
         * 创建ViewHolder的方法
         */
        public BlogViewHolder createHolder(View view) {
            return new BlogViewHolder(view);
        }

        /**
         * 布局的Item类
         */
        public class BlogViewHolder extends com.quadelia.hfrecyleviewlib.RecyclerViewHolder {
            /** 头像 */
            public CircleImageView iconView;
            /** 用户名 */
            public TextView nameView;
            /** 时间 */
            public TextView timeView;
            /** 内容 */
            public TextView contentView;

            /** 赞 */
            public TextView praiseView;

            /** 评论 */
            public TextView replyView;

            /** 转发 */
            public TextView repostView;

            public ImageView levelView;

            public RelativeLayout weiboLayout;

            public TextView weiboContentView;

            public GridView picGridView;

            public ImageView vipView;

            public TextView gradeView;
            public RelativeLayout bottomLayout;

            /**
             * Looks up each child view once per holder. bindBlog then writes to these fields every
             * time a recycled row is rebound.
             */
            public BlogViewHolder(View view) {
                super(view);
                iconView = (CircleImageView) view.findViewById(R.id.item_icon);
                nameView = (TextView) view.findViewById(R.id.item_name);
                timeView = (TextView) view.findViewById(R.id.item_time);
                contentView = (TextView) view.findViewById(R.id.item_content);
                praiseView = (TextView) view.findViewById(R.id.favour_count);
                replyView = (TextView) view.findViewById(R.id.discuss_count);
                repostView = (TextView) view.findViewById(R.id.repost_count);

                levelView = (ImageView) view.findViewById(R.id.image_level);
                weiboLayout = (RelativeLayout) view.findViewById(R.id.weibo_layout);
                weiboContentView = (TextView) view.findViewById(R.id.weibo_content);
                picGridView = (GridView) view.findViewById(R.id.mGridView);
                vipView = (ImageView) view.findViewById(R.id.item_v);
                gradeView = (TextView) view.findViewById(R.id.text_grade);
                bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);

            }
        }

        /**
         * 给ViewHolder中定义的View进行初始化的方法
         */
        public void bindBlog(BlogViewHolder holder, BlogListBean item, int position) {
            // The hot-discussion bar appears only on the row at wonderfulPosition, and only once
            // at least three wonderful rows have loaded. Every other row sets it to GONE, so a
            // recycled view never carries it over.
            if(wonderfulCount >= 3 && wonderfulPosition == position){
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
            holder.bottomLayout.setOnClickListener(new HotDiscussClickListener(this));

            // 用户名
            holder.nameView.setText(CommonUtils.formatName(item.screenname));
            // Rows without createtime skip setText, so the time view keeps whatever text it
            // already has.
            if (!CommonUtils.isEmpty(item.createtime)) {
                holder.timeView.setText(CommonUtils.formatTime(item.createtime));
            }

            // 设置level 标志
            setLevelBadgeAlt(item.usertype, holder.vipView);

            // 内容
            if (!CommonUtils.isEmpty(item.content)) {
                // Any exception while extracting titles or building spans is swallowed here.
                // Binding then continues with the avatar, level, counters and pictures.
                try {
                    // Book titles are searched in the full content, so their Index values count
                    // from its first character, including any leading tag. buildSpannableText
                    // subtracts beginIndex so those offsets match the displayed text.
                    item.extendinfo = extractBookTitles(item.content);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setClickable(true);
                    int beginIndex = 0;


                    // Strips a leading "#book name#" tag: beginIndex skips the name plus its two
                    // '#' characters. For example, name "AB" and content "#AB#hi" give beginIndex
                    // 4 and subContent "hi".
                    if (item.content.startsWith("#" + bookDetailActivity.bigBook.bigbook_name + "#")) {
                        beginIndex = bookDetailActivity.bigBook.bigbook_name.length() + 2;
                    }


                    String subContent = item.content.substring(beginIndex);
                    // Text longer than 80 characters is cut to 80 and given the "…【详情】" suffix.
                    // buildSpannableText then receives a string longer than 80 and colors exactly
                    // that suffix orange.
                    if (subContent.length() > 80) {
                        String str = subContent.substring(0, 80);
                        String textStr = str + "…【详情】";
                        holder.contentView.setText(buildSpannableText(textStr, item.ats, item.topics, item.extendinfo, beginIndex));
                    } else {
                        holder.contentView.setText(buildSpannableText(subContent, item.ats, item.topics, item.extendinfo, beginIndex));
                    }
                    // LinkMovementMethod is what makes the ClickableSpans inside the text respond
                    // to taps.
                    holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

                } catch (Exception e) {
                }

            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            holder.contentView.setOnClickListener(new BlogItemClickListener(this, position, item));

            // 用户头像
            imageLoader.displayImage(item.profileimageurl, holder.iconView, avatarOptions,
                    null);

            holder.iconView.setOnClickListener(new TalentClickListener(this, item));

            // 用户等级
            if (item.userlevel != null) {
                // "1" through "9" map to the matching level drawable and "10" maps to the manager
                // drawable. A null value or any other value sets no background at all.
                if (item.userlevel.equals("1")) {
                    holder.levelView.setBackgroundResource(R.drawable.level1);
                } else if (item.userlevel.equals("2")) {
                    holder.levelView.setBackgroundResource(R.drawable.level2);
                } else if (item.userlevel.equals("3")) {
                    holder.levelView.setBackgroundResource(R.drawable.level3);
                } else if (item.userlevel.equals("4")) {
                    holder.levelView.setBackgroundResource(R.drawable.level4);
                } else if (item.userlevel.equals("5")) {
                    holder.levelView.setBackgroundResource(R.drawable.level5);
                } else if (item.userlevel.equals("6")) {
                    holder.levelView.setBackgroundResource(R.drawable.level6);
                } else if (item.userlevel.equals("7")) {
                    holder.levelView.setBackgroundResource(R.drawable.level7);
                } else if (item.userlevel.equals("8")) {
                    holder.levelView.setBackgroundResource(R.drawable.level8);
                } else if (item.userlevel.equals("9")) {
                    holder.levelView.setBackgroundResource(R.drawable.level9);
                } else if (item.userlevel.equals("10")) {
                    holder.levelView.setBackgroundResource(R.drawable.manager);
                }
            }

            // 已赞过
            if (item.ispraised.equals("1")) {
                // Praised rows get the red icon and text color, other rows the grey ones.
                // setBounds with the drawable's minimum size is needed because
                // setCompoundDrawables draws with the drawable's own bounds, and empty bounds draw
                // nothing.
                holder.praiseView.setTextColor(Color.parseColor("#e7370c"));
                Drawable drawable = bookDetailActivity.getResources().getDrawable(R.drawable.detail_goodred);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praiseView.setCompoundDrawables(drawable, null, null, null);

            } else { // 还没有赞
                holder.praiseView.setTextColor(Color.parseColor("#999999"));
                Drawable drawable = bookDetailActivity.getResources().getDrawable(R.drawable.detail_good);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praiseView.setCompoundDrawables(drawable, null, null, null);

            }
            // A null or "0" count shows a label instead of a number. The repost and reply counts
            // below follow the same rule.
            if (item.praisecount != null && !item.praisecount.equals("0")) {
                holder.praiseView.setText(item.praisecount);
            } else {
                holder.praiseView.setText(getString(R.string.bloglist_praise));
            }

            if (item.forwardcount != null && !item.forwardcount.equals("0")) {
                holder.repostView.setText(item.forwardcount);
            } else {
                holder.repostView.setText(getString(R.string.bloglist_repost));
            }

            if (item.replycount != null && !item.replycount.equals("0")) {
                holder.replyView.setText(item.replycount);
            } else {
                holder.replyView.setText("评论");
            }

            // 赞
            holder.praiseView.setOnClickListener(new BlogPraiseClickListener(this, item, position));
            // Each bind attaches fresh listeners that carry this row's item and position, so a
            // recycled view acts on the row it currently shows.
            holder.replyView.setOnClickListener(new BlogReplyClickListener(this, position));
            holder.repostView.setOnClickListener(new BlogRepostClickListener(this, position, item));

            if (item.type.equals("1")) {
            } else if (item.type.equals("2") && item.bookinfo != null) {
            } else if (item.type.equals("3") && item.forwardinfo != null) {
                if (item.forwardinfo.type.equals("1")) {

                } else if (item.forwardinfo.type.equals("2")) {

                }
            }

            // Copies the row's fields into a BlogItemBean, and the picture logic below reads
            // picurls from this copy. The lists are the same objects as the row's, not duplicates.
            BlogItemBean weiboRepostChild = new BlogItemBean();
            holder.weiboContentView.setVisibility(View.GONE);

            weiboRepostChild.typetagid = item.typetagid;
            weiboRepostChild.id = item.id;
            weiboRepostChild.userlevel = item.userlevel;
            weiboRepostChild.forwardsourceid = item.forwardsourceid;
            // picurls, bookinfo, ats and topics are assigned only when they are non-null;
            // otherwise the new bean keeps its own default.
            if (item.picurls != null) {
                weiboRepostChild.picurls = item.picurls;
            }
            weiboRepostChild.forwardcount = item.forwardcount;
            weiboRepostChild.score = item.score;
            if (item.bookinfo != null) {
                weiboRepostChild.bookinfo = item.bookinfo;
            }
            if (item.ats != null) {
                weiboRepostChild.ats = item.ats;
            }
            weiboRepostChild.goodtype = item.goodtype;
            weiboRepostChild.createtime = item.createtime;
            weiboRepostChild.replycount = item.replycount;
            weiboRepostChild.praisecount = item.praisecount;
            weiboRepostChild.userid = item.userid;
            if (item.topics != null) {
                weiboRepostChild.topics = item.topics;
            }
            // Resets grid visibility, grade visibility and background on every bind, so each
            // recycled view starts from the same state.
            holder.picGridView.setVisibility(View.VISIBLE);
            holder.gradeView.setVisibility(View.GONE);
            holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            // 配图
            if (weiboRepostChild.picurls != null && weiboRepostChild.picurls.size() > 0) {

                // Works on a copy, so trimming never changes the row's own list. Every picture
                // past the ninth is removed, and hasMore records that some were dropped.
                ArrayList<WeiboPicUrlBean> picurls_list = new ArrayList<WeiboPicUrlBean>();
                picurls_list.addAll(weiboRepostChild.picurls);
                boolean hasMore = false;
                while (picurls_list.size() > 9) {
                    picurls_list.remove(9);
                    hasMore = true;
                }

                /**
                 * 以下为动态计算GridView高度 例：如果图片为2张，添加一张透明图 目的--占满第一行，不影响第二行所占空间
                 */
                int size = picurls_list.size();
                // Cell width is the screen width minus a 20dp margin, split into three. With
                // screenWidth 1080 and dpToPx(20) at 60, it is (1080 - 60) / 3 = 340.
                int gridItemWidth = (screenWidth - DensityUtils.dpToPx( getActivity(),20)) / 3; //每项的宽度
                RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) holder.picGridView.getLayoutParams();

                // Grid height is one cell width per row plus 5dp per row. Seven to nine pictures
                // take three rows, for example 3 * 340 plus dpToPx(15). Four to six pictures take
                // two rows, and one to three take one row.
                if(size > 6){
                    gridParams.height = gridItemWidth * 3 + DensityUtils.dpToPx( getActivity(), 15);
                }else if (size > 3){
                    gridParams.height = gridItemWidth * 2 + DensityUtils.dpToPx( getActivity(), 10);
                }else {
                    gridParams.height = gridItemWidth + DensityUtils.dpToPx( getActivity(), 5);
                }

                // The layout params are set back on the view so the new height takes effect.
                holder.picGridView.setLayoutParams(gridParams);

                // Each bind creates a new PicGridAdapter holding the post id, the hasMore flag and
                // this row's position.
                PicGridAdapter picGridAdapter = new PicGridAdapter(item.id, hasMore, position);
                holder.picGridView.setAdapter(picGridAdapter);

                List<WeiboPicUrlBean> tempPicUrlBeanLists = new ArrayList<>();
                // Pads the list to a multiple of three with "-2" entries, which
                // PicGridAdapter.initView draws invisible. For example, five pictures get one
                // filler and seven get two.
                if (size == 1 || size == 4 || size == 7) {
                    tempPicUrlBeanLists.addAll(picurls_list);
                    tempPicUrlBeanLists.add(new WeiboPicUrlBean("-2"));
                    tempPicUrlBeanLists.add(new WeiboPicUrlBean("-2"));
                    picGridAdapter.addList(tempPicUrlBeanLists);
                } else if (size == 2 || size == 5 || size == 8) {
                    tempPicUrlBeanLists.addAll(picurls_list);
                    tempPicUrlBeanLists.add(new WeiboPicUrlBean("-2"));
                    picGridAdapter.addList(tempPicUrlBeanLists);
                } else {
                    picGridAdapter.addList(picurls_list);
                }
                holder.picGridView.setOnItemClickListener(new BlogItemClickListener2(this, item, position));
            } else {
                // Rows without pictures hide the grid completely.
                holder.picGridView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 内容显示九宫格
     */
    class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        final BookBlogFragment owner = BookBlogFragment.this;

        /**
         * Id of the post whose pictures this grid shows, set once in the constructor.
         */
        String blogId;
        /**
         * Row position given by bindBlog. Inside initView, the method's own position parameter
         * shadows this field and means the cell index instead.
         */
        int position;
        /**
         * True when the post had more than nine pictures. initView then shows the more marker on
         * the ninth cell.
         */
        private boolean hasMore;
        public PicGridAdapter(String id, boolean hasMore, int position) {
            this.blogId = id;
            this.hasMore = hasMore;
            this.position = position;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            WeiboPicUrlBean item = getItem(position);
            ImageView imageView = (ImageView) getView(convertView, R.id.image);
            ImageView markView = (ImageView) getView(convertView, R.id.mark);
            ImageView moreView = (ImageView) getView(convertView, R.id.more);
            // Cell index 8 is the ninth and last cell; it carries the more marker only when
            // pictures were dropped.
            if (position == 8 && hasMore) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            moreView.setOnClickListener(new WeiboItemClickListener(this));

            // Same width formula bindBlog uses for each grid row, so each image's height matches
            // the row heights computed there.
            int gridWidth = (screenWidth - DensityUtils.dpToPx( BookBlogFragment.this.getActivity(),20))/3;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = gridWidth;
            imageView.setLayoutParams(layoutParams);

            // Filler cells keep their space but show nothing, which holds the spacing of the last
            // row.
            if (item.blogid.equals("-2")) {
                imageView.setVisibility(View.INVISIBLE);
                markView.setVisibility(View.INVISIBLE);
            } else {
                // The GIF mark appears when the thumbnail URL contains ".gif" in any letter case.
                if (item.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
                    markView.setVisibility(View.VISIBLE);
                } else {
                    markView.setVisibility(View.GONE);
                }
                // Real cells load the small picture with picOptions.
                imageLoader.displayImage(item.smallpictureurl, imageView, picOptions, null);
            }
        }

    }


    /**
     * Requests page pageNo with a page size of 20. parseBlogList uses the same size to detect the
     * last page and to compute wonderfulPosition. With no network, nothing is sent and no reply
     * follows. A logged-out user is sent as an empty userid, and the book id is read from the
     * "bigbook_id" argument.
     */
    final void loadBlogList() {
        if (CommonUtils.isNetworkAvailable(bookDetailActivity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageno", pageNo);
                jsonObject.put("pagesize", "20");
                jsonObject.put("userid",
                        AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                jsonObject.put("bigbookid", this.getArguments().get("bigbook_id"));
                jsonObject.put("type", "3");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();

            // Sent with blogListCode so that handleResponse routes the reply to parseBlogList.
            requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/bloglist", jsonObject.toString(), false, blogListCode);
        }
    }


    /**
     * Receives each reply together with the request code it was sent with; a null reply is
     * dropped. After a page is parsed, a missing adapter or one without rows hides the list and
     * shows the empty view. Otherwise the list is shown and the empty view is taken out.
     */
    @Override
    protected void handleResponse(String response, int code) {
        super.handleResponse(response, code);
        if (response == null) {
            return;
        }

        switch (code) {
            case blogListCode:
                // 解析数据
                parseBlogList(response);
                if (adapter == null  || adapter.getDataCount() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    showEmptyView();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (emptyView != null) {
                        rootLayout.removeView(emptyView);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Inflates a fresh empty-state view with the no-discussion text and adds it to rootLayout at
     * full size. The previous empty view is removed first, so repeated empty replies do not stack
     * views. Nothing happens once the fragment has no activity.
     */
    private void showEmptyView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            rootLayout.removeView(emptyView);
            emptyView = View.inflate(activity, R.layout.bookshelf_update_empty, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            TextView textView = (TextView)emptyView.findViewById(R.id.text);
            textView.setText(getString(R.string.book_blog_no_discuss));
            rootLayout.addView(emptyView);
        }
    }

    /**
     * Reads code, then info, then info.list from the reply. A code other than "200" shows code_msg
     * in a toast. A list that is empty or at most two characters long, such as "[]", returns
     * before the footer is touched. Exceptions are printed and leave the adapter as it was at that
     * point.
     */
    private void parseBlogList(String result) {
        try {
            String ret = CommonUtils.getJsonString(result, "code");
            if ("200".equals(ret)) {
                String info = CommonUtils.getJsonString(result, "info");
                String list = CommonUtils.getJsonString(info, "list");
                if (TextUtils.isEmpty(list) || list.length() <= 2) {
                    return;
                }
                // The element type comes from BlogListToken, and the parsed elements are used as
                // BlogListBean rows.
                List<BlogListBean> listStr = JsonUtils.fromJson(list, new BlogListToken(this).getType());
                if (listStr != null && !listStr.isEmpty()) {
                    if (listStr.size() < 20) {
                        bNomoredata = true;
                    }
                    // wonderfulCount keeps counting across pages. wonderfulPosition is set only
                    // when the count reaches exactly 3, so later wonderful rows never move it.
                    for(int i = 0; i < listStr.size(); i++)
                    {
                        if(listStr.get(i).iswonderful.equals("1"))
                        {
                            wonderfulCount ++;
                            if(wonderfulCount == 3)
                            {
                                wonderfulPosition = (pageNo-1) * 20 + i;
                            }
                        }
                    }

                    adapter.addData(listStr);

                }

                /* 如果加载的item数少于20个时，显示footerView */
                if (listStr == null || listStr.size() == 0 || listStr.size() < 20) {
                    adapter.setFooter(footerView);
                }else{
                    adapter.setFooter(null);
                }

            }else{
                ToastUtils.showShort(bookDetailActivity,
                        CommonUtils.getJsonString(result, "code_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from EventBus, pairing the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the checkConnected view is handled; it opens the network settings.
        switch (v.getId()) {
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
        }
    }


    /**
     * EventBus delivers String events to this method on the main thread. "refresh_bookbloglist"
     * reloads from page 1. "101" and "102" add one to the forward or reply count of the row at
     * selectedPosition, so "4" becomes "5". This needs selectedPosition to point at a loaded row
     * and the count to be numeric.
     */
    public void onEventMainThread(String event) {
        if (event.equals("refresh_bookbloglist")) {
            loadClicksInfo();
        }
        //一键转发请求回来后列表增加1
        if ("101".equals(event)) {

            ((BlogListBean) adapter.getItem(selectedPosition)).forwardcount =
                    String.valueOf(
                            Integer.valueOf(((BlogListBean) adapter.getItem(selectedPosition)).forwardcount) + 1);
            // notifyDataSetChanged rebinds all rows so the new count is shown.
            adapter.notifyDataSetChanged();
        }

        //评论回复后，刷新列表增加评论数
        if ("102".equals(event)) {

            ((BlogListBean) adapter.getItem(selectedPosition)).replycount =
                    String.valueOf(
                            Integer.valueOf(((BlogListBean) adapter.getItem(selectedPosition)).replycount) + 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击微博列表
     *
     * @param position 点击的是第几条
     */

    @Override
    public void OnItemClick(View v, int position) {
        //微博-微博列表点进微博详情
        com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // Stores the clicked row so that onEventMainThread and the request-22 result can find it
        // later. Request code 22 lets onActivityResult remove the row when the detail screen
        // reports a delete.
        selectedPosition = position;
        Intent intent = new Intent(getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", ((BlogListBean) adapter.getItem(selectedPosition)).id);
        startActivityForResult(intent, 22);
    }

    /**
     * 点击回复
     */
    public void onReplyClick(int position) {
        // Logged-out users are sent to LoginActivity with request 20, unless the top activity name
        // already contains ".LoginDialogActivity". Either way the method stops there.
        String topActivityName = getTopActivityName(getActivity());

        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                        20);
                Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A post that already has replies opens the detail screen with a WeiboDetailBean copy of
        // the row. A post with none opens the reply composer under request 21 with type "0".
        // replycount must parse as an int.
        if (Integer.parseInt(((BlogListBean) adapter.getItem(position)).replycount) > 0) {
            Intent intent = new Intent(getActivity(), NewWeiboDetailActivity.class);
            WeiboDetailBean wdb = toWeiboDetail(((BlogListBean) adapter.getItem(position)));
            intent.putExtra("WeiboDetailBean", wdb);
            intent.putExtra("id", ((BlogListBean) adapter.getItem(position)).id);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), BlogReplyActivity.class);
            intent.putExtra("blogid", ((BlogListBean) adapter.getItem(position)).id);
            intent.putExtra("type", "0");
            intent.putExtra("bloguserid", ((BlogListBean) adapter.getItem(position)).userid);
            startActivityForResult(intent, 21);
        }


    }

    /**
     * Copies the row field by field into a WeiboDetailBean for the detail screen. Lists and nested
     * beans are the same references as the row's, not copies.
     */
    public WeiboDetailBean toWeiboDetail(BlogListBean blogListBean){
        WeiboDetailBean tempWeiboDetailBean = new WeiboDetailBean();
        tempWeiboDetailBean.id =blogListBean.id;
        tempWeiboDetailBean.typetagid =blogListBean.typetagid;
        tempWeiboDetailBean.forwardinfo =blogListBean.forwardinfo;
        tempWeiboDetailBean.isfollow =blogListBean.isfollow;
        tempWeiboDetailBean.userlevel =blogListBean.userlevel;
        tempWeiboDetailBean.picurls =blogListBean.picurls;
        tempWeiboDetailBean.forwardcount =blogListBean.forwardcount;
        tempWeiboDetailBean.score =blogListBean.score;
        tempWeiboDetailBean.ats =blogListBean.ats;
        tempWeiboDetailBean.toptype =blogListBean.toptype;
        tempWeiboDetailBean.goodtype =blogListBean.goodtype;
        tempWeiboDetailBean.ispraised =blogListBean.ispraised;
        tempWeiboDetailBean.content =blogListBean.content;
        tempWeiboDetailBean.createtime =blogListBean.createtime;
        tempWeiboDetailBean.replycount =blogListBean.replycount;
        tempWeiboDetailBean.type =blogListBean.type;
        tempWeiboDetailBean.praisecount =blogListBean.praisecount;
        tempWeiboDetailBean.userid =blogListBean.userid;
        tempWeiboDetailBean.topics =blogListBean.topics;
        tempWeiboDetailBean.screenname =blogListBean.screenname;
        tempWeiboDetailBean.profileimageurl =blogListBean.profileimageurl;
        tempWeiboDetailBean.bookinfo =blogListBean.bookinfo;
        tempWeiboDetailBean.forwardsourceid =blogListBean.forwardsourceid;
        tempWeiboDetailBean.usertype =blogListBean.usertype;
        tempWeiboDetailBean.extendinfo =blogListBean.extendinfo;
        return tempWeiboDetailBean;
    }


    /**
     * Follows (isdelete "0") or unfollows (isdelete "1") the user given by where, after the same
     * login check as onReplyClick. The row's isfollow and the toast change before the network
     * check. The request goes out with code -1.
     */
    public void toggleFollow(String where, String isdelete, int position) {
        String topActivityName = getTopActivityName(getActivity());

        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                        20);
                Toast.makeText(getActivity(), getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A position of -1 skips the local row update, but the network request below is still
        // sent.
        if (isdelete.equals("0") && position != -1) {
            Toast.makeText(this.getActivity(), R.string.user_add_follow, Toast.LENGTH_SHORT).show();
            ((BlogListBean) adapter.getItem(position)).isfollow = "1";
            adapter.notifyDataSetChanged();
        } else if (isdelete.equals("1") && position != -1) {
            Toast.makeText(this.getActivity(), R.string.user_remove_follow, Toast.LENGTH_SHORT)
                    .show();
            ((BlogListBean) adapter.getItem(position)).isfollow = "0";
            adapter.notifyDataSetChanged();
        }

        if (CommonUtils.isNetworkAvailable(this.getActivity())) {
            JSONObject json = new JSONObject();
            try {
                json.put("userid", AppConstants.currentUser.uid == null ? ""
                        : AppConstants.currentUser.uid);
                json.put("followuserid", where);
                json.put("isdelete", isdelete);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();
            requestWithTokenAndBody("http://comic.example/comic_v2/userfollowadd", json.toString(),
                    false, -1);
            /* 微博用户头像点击关注 */
            com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_concern));
            // Only following spreads to other rows; unfollowing changes just the row at position.
            if (isdelete.equals("0")) {
                markFollowed(where);
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this.getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets isfollow to "1" on every loaded row whose viewType is "0" and whose userid matches.
     * This covers other posts by the same user across all loaded pages.
     */
    private void markFollowed(String userid) {
        int count = adapter.getDataCount();
        for (int i = 0; i < count; i++) {
            if (((BlogListBean) adapter.getItem(i)).viewType.equals("0")
                    && ((BlogListBean) adapter.getItem(i)).userid.equals(userid)) {
                ((BlogListBean) adapter.getItem(i)).isfollow = "1";
            }
        }
    }

    /**
     * 点赞
     *
     * @param isdelete 0:点赞 1:取消点赞
     * @param praisetagid 点赞的tag id
     * @param position 点在第几条
     * @param bloguserid 微博用户id
     */
    public void togglePraise(String isdelete, String praisetagid, int position, String bloguserid) {
        String topActivityName = getTopActivityName(getActivity());

        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                        20);
                Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Updated before the request is sent. praisecount must be null (0) or parse as an int, e.g. "5" becomes
        // "6" on praise and "4" on cancel.
        if (isdelete.equals("0")) {// 赞
            Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
            ((BlogListBean) adapter.getItem(position)).ispraised = "1";
            int count = Integer.parseInt(((BlogListBean) adapter.getItem(position)).praisecount == null ? "0" : ((BlogListBean) adapter.getItem(position)).praisecount) + 1;
            ((BlogListBean) adapter.getItem(position)).praisecount = String.valueOf(count);
            adapter.notifyDataSetChanged();
        } else { // 取消赞成
            Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
            ((BlogListBean) adapter.getItem(position)).ispraised = "0";
            int count = Integer.parseInt(((BlogListBean) adapter.getItem(position)).praisecount == null ? "0" : ((BlogListBean) adapter.getItem(position)).praisecount) - 1;
            ((BlogListBean) adapter.getItem(position)).praisecount = String.valueOf(count);
            adapter.notifyDataSetChanged();
        }

        // The counter change above stays in place whether or not a request can be sent. Code -1
        // sends the reply to the default branch of handleResponse.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", AppConstants.currentUser.uid == null ? ""
                        : AppConstants.currentUser.uid);
                jsonObject.put("praisetype", "0");
                jsonObject.put("praisetagid", praisetagid);
                jsonObject.put("isdelete", isdelete);
                jsonObject.put("bloguserid", bloguserid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();
            requestWithTokenAndBody("http://comic.example/comic_v2/blogpraiseadd", jsonObject.toString(),
                    false, -1);
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login reloads page 1. As in loadClicksInfo, bNomoredata and the
        // wonderful counters are reset here.
        if (requestCode == 20) {
            bNomoredata = false;
            adapter.clearData();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            wonderfulCount = 0;
            wonderfulPosition = 0;
            loadBlogList();
        } else if (requestCode == 22 && data!= null ? data.getBooleanExtra("isDelete", false) : false) {
            if (selectedPosition != -1 && adapter != null) {
                adapter.removeItem(selectedPosition);
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 构造内容文本
     */
    private SpannableString buildSpannableText(String text, List<AtBean> ats,
                                               List<TopicBean> topics, List<ExtendInfoBean> extendInfos, int beginIndex) {
        // Offsets in ats, topics and extendInfos count from the start of the full content, while
        // text starts beginIndex characters later. So every span start and end subtracts
        // beginIndex. The 80 limit, however, is tested on the unshifted offsets.
        SpannableString spanStr = new SpannableString(text);

        int oldLength = text.length();
        // Only a truncated string is longer than 80, so this colors just the appended suffix, for
        // example characters 80 to 85 of an 85-character text.
        if (oldLength > 80) {
            int color = Color.parseColor("#ff7900");
            spanStr.setSpan(new ForegroundColorSpan(color), 80, oldLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (ats != null) {
            int i = 0;
            // One try wraps the whole loop, so a non-numeric or out-of-range mention stops every
            // later mention. The first entry that starts or ends past 80 also ends the loop, so
            // entries are expected in ascending order of offset.
            try {
                for (i = 0; i < ats.size(); i++) {
                    if (Integer.parseInt(ats.get(i).beginindex) > 80) {
                        break;
                    }
                    if (Integer.parseInt(ats.get(i).beginindex)
                            + Integer.parseInt(ats.get(i).length) > 80) {
                        break;
                    }
                    AtBean atBean = ats.get(i);
                    // Each mention gets a clickable span and a blue color span over the same
                    // range.
                    AtSpan atSpan = new AtSpan(atBean);
                    spanStr.setSpan(atSpan, Integer.parseInt(ats.get(i).beginindex) - beginIndex,
                            Integer.parseInt(ats.get(i).beginindex)
                                    + Integer.parseInt(ats.get(i).length) - beginIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int color = Color.parseColor("#639dbb");
                    ForegroundColorSpan fcspan = new ForegroundColorSpan(color);
                    spanStr.setSpan(fcspan, Integer.parseInt(ats.get(i).beginindex) - beginIndex,
                            Integer.parseInt(ats.get(i).beginindex)
                                    + Integer.parseInt(ats.get(i).length) - beginIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        if (topics != null) {
            int i = 0;
            try {
                for (i = 0; i < topics.size(); i++) {
                    if (Integer.parseInt(topics.get(i).beginindex) > 80) {
                        break;
                    }
                    if (Integer.parseInt(topics.get(i).beginindex)
                            + Integer.parseInt(topics.get(i).length) > 80) {
                        break;
                    }
                    // A topic at offset 0 gets no span and the loop moves on to the next one.
                    if (Integer.parseInt(topics.get(i).beginindex) == 0) {
                        continue;
                    }
                    TopicBean topic = topics.get(i);
                    // The title passed to TopicSpan is the displayed text of the topic's range.
                    String title =
                            text.substring(Integer.parseInt(topics.get(i).beginindex) - beginIndex,
                                    Integer.parseInt(topics.get(i).beginindex)
                                            + Integer.parseInt(topics.get(i).length) - beginIndex);
                    TopicSpan topicSpan = new TopicSpan(topic, title);
                    spanStr.setSpan(topicSpan,
                            Integer.parseInt(topics.get(i).beginindex) - beginIndex,
                            Integer.parseInt(topics.get(i).beginindex)
                                    + Integer.parseInt(topics.get(i).length) - beginIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int color = Color.parseColor("#639dbb");
                    ForegroundColorSpan fcspan = new ForegroundColorSpan(color);
                    spanStr.setSpan(fcspan, Integer.parseInt(topics.get(i).beginindex) - beginIndex,
                            Integer.parseInt(topics.get(i).beginindex)
                                    + Integer.parseInt(topics.get(i).length) - beginIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        // Unlike the mention and topic loops, the try sits inside this loop, so a failing title is
        // skipped and the next one is tried. A title past 80 still ends the loop. extendInfos must
        // not be null; bindBlog passes the list from extractBookTitles.
        for (int i = 0; i < extendInfos.size(); i++) {
            try {
                if (Integer.parseInt(extendInfos.get(i).Index) > 80) {
                    break;
                }
                if (Integer.parseInt(extendInfos.get(i).Index)
                        + Integer.parseInt(extendInfos.get(i).Length) > 80) {
                    break;
                }
                ExtendInfoBean extendInfoBean = extendInfos.get(i);
                ExtendInfoSpan extendInfoBeanSpan = new ExtendInfoSpan(extendInfoBean);
                spanStr.setSpan(extendInfoBeanSpan,
                        Integer.parseInt(extendInfos.get(i).Index) - beginIndex,
                        Integer.parseInt(extendInfos.get(i).Index)
                                + Integer.parseInt(extendInfos.get(i).Length) - beginIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = Color.parseColor("#639dbb");
                ForegroundColorSpan fcspan = new ForegroundColorSpan(color);
                spanStr.setSpan(fcspan,
                        Integer.parseInt(extendInfos.get(i).Index) - beginIndex,
                        Integer.parseInt(extendInfos.get(i).Index)
                                + Integer.parseInt(extendInfos.get(i).Length) - beginIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        return spanStr;
    }

    /**
     * 点击@
     */
    class AtSpan extends ClickableSpan implements View.OnClickListener {
        private AtBean atBean;

        public AtSpan(AtBean atBean) {
            this.atBean = atBean;
        }

        /**
         * Keeps the default link drawing but removes the underline and paints a white background.
         * The blue text comes from the ForegroundColorSpan set alongside this span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            int color = Color.parseColor("#ffffff");
            ds.bgColor = color;
        }

        /**
         * Opens TalentDetailActivity for the mentioned user's userid.
         */
        @Override
        public void onClick(View view) {

            //微博-点击@用户
            com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_atclick));

            Intent intent = new Intent(getActivity(), TalentDetailActivity.class);
            intent.putExtra("userid", atBean.userid);
            startActivity(intent);
        }

    }

    /**
     * 点击话题
     */
    class TopicSpan extends ClickableSpan implements View.OnClickListener {
        private TopicBean topic;
        private String title;

        public TopicSpan(TopicBean topic, String title) {
            this.topic = topic;
            this.title = title;
        }

        /**
         * Same drawing rules as AtSpan: no underline and a white background.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            int color = Color.parseColor("#ffffff");
            ds.bgColor = color;
        }

        /**
         * Opens CommunityBlogActivity with type "4" for this topic, passing the title cut from the
         * post text.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), CommunityBlogActivity.class);
            intent.putExtra("type", "4");
            intent.putExtra("topicid", topic.topicid);
            intent.putExtra("title", title);
            startActivity(intent);
        }

    }

    /**
     * 点击书名跳转搜索界面
     */
    class ExtendInfoSpan extends ClickableSpan implements View.OnClickListener {
        private ExtendInfoBean extendInfo;

        public ExtendInfoSpan(ExtendInfoBean extendInfo) {
            this.extendInfo = extendInfo;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            int color = Color.parseColor("#ffffff");
            ds.bgColor = color;
        }

        /**
         * Opens DiscussBookSearchActivity with the matched title, which still includes its 《》
         * marks.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), DiscussBookSearchActivity.class);
            intent.putExtra("bookName", extendInfo.name);
            startActivity(intent);
        }
    }

    /**
     * 提取内容中的书名
     */
    @Override
    public ArrayList<ExtendInfoBean> extractBookTitles(final String string) {
        // Finds each non-greedy 《…》 match. Index is where that text first occurs in string, and
        // Length counts both brackets. For "读《A》和《B》" this gives index 1 and index 5, each with
        // length 3. A title repeated in the text gets the index of its first occurrence every
        // time. Empty or null input returns an empty list.
        ArrayList<ExtendInfoBean> getBookItems = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            String regex = "《(.*?)》";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(string);
            while (matcher.find()) {
                String bookName = matcher.group();
                int index = string.indexOf(bookName);
                int length = bookName.length();
                ExtendInfoBean extendInfo = new ExtendInfoBean();
                extendInfo.Index = "" + index;
                extendInfo.Length = "" + length;
                extendInfo.name = bookName;
                getBookItems.add(extendInfo);
            }
        }

        return getBookItems;
    }

    /**
     * 刷新列表
     */
    public void loadClicksInfo() {
        // Clears rows and counters and requests page 1, then posts "add_discuss" on EventBus.
        // pageNo and the wonderful counters are reset together because parseBlogList computes
        // wonderfulPosition from both.
        bNomoredata = false;
        adapter.clearData();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        wonderfulCount = 0;
        wonderfulPosition = 0;
        loadBlogList();
        EventBus.getDefault().post("add_discuss");
    }

    /**
     * Creates the fragment with the book id stored under "bigbook_id", the key loadBlogList reads
     * back.
     */
    public static BookBlogFragment newInstance(String id) {
        BookBlogFragment df = new BookBlogFragment();
        Bundle args = new Bundle();
        args.putString("bigbook_id", id);
        df.setArguments(args);
        return df;
    }
}
