/*
 * Shows the blog drafts saved on the device as a scrolling list, and can publish a chosen draft or
 * add its book to the local collection. Each row of the BLOG_DRAFT table names a text file that
 * holds the draft as JSON. loadDrafts reads each file into a BlogListBean for BlogDraftAdapter,
 * which draws each row as rich text and then either a picture grid or a book card. Publishing uses
 * the fields draft, signKey, pictures, uploadStatus, picTotal and uploadIndex: startUpload resets
 * them and uploadPic sends one picture per request. publishDraft then sends the draft as an
 * encrypted JSON body and adds the pictures held in pictures.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crypto.util.TokenStore;
import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestParams;
import com.belvitia.http.RequestConfig;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussDraftFragment extends BaseFragment {
    private ListView listView;
    BlogDraftAdapter adapter;
    /**
     * Sets the length of uploadStatus; startUpload clears exactly this many slots.
     */
    private static final int MAX_PIC_COUNT = 21;
    List<DiscussPicBean> pictures = null;
    /**
     * One status flag per picture slot; startUpload sets every slot back to 0 before a new upload
     * begins.
     */
    int[] uploadStatus = new int[MAX_PIC_COUNT];
    /**
     * Number of pictures in the draft being uploaded, set by startUpload from draft.picurls; it is
     * 0 when picurls is null.
     */
    int picTotal = 0;
    int uploadIndex = 0;
    /**
     * The draft being published; startUpload and uploadPic read it without a null check, so it
     * must be set before startUpload is called.
     */
    public BlogListBean draft = null;
    int selectedIndex = -1;
    String draftPath = null;
    public com.belvitia.database.DatabaseHelper dbHelper3;
    /**
     * Upload signature computed once per startUpload and sent as the "key" field with every
     * picture request.
     */
    private String signKey;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions stretchOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database helper is opened here, and every later query and delete in this fragment
        // uses this instance.
        dbHelper3 = com.belvitia.database.DatabaseHelper.getInstance(getActivity());
        dbHelper3.open();

        // Avatars use the same drawable while loading and on failure, are cached on disk, and are
        // decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Used for book covers and for the picture grid cells.
        imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        stretchOptions = new ImageOptionsFactory().buildScaledOptions(R.color.C2, true,
                ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discuss_draft, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadDrafts runs, because loadDrafts only fills the list
        // when adapter is non-null.
        loadClicksInfo();
        loadDrafts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void loadClicksInfo() {
        listView = (ListView) getView().findViewById(R.id.listview);
        adapter = new BlogDraftAdapter();
        listView.setAdapter(adapter);
    }

    private void loadDrafts() {
        String selectSql = "select * from BLOG_DRAFT";
        // Each row gives the draft id in column 0 and a directory prefix in column 1; the draft
        // text lives in a file named from both.
        Cursor cursor = dbHelper3.rawQuery(selectSql, null);
        List<BlogListBean> blogDraftList = new ArrayList<BlogListBean>();
        try {
            cursor.moveToFirst();
            int count = cursor.getCount();
            // The loop is bounded by the row count taken up front, and moveToNext is called at the
            // end of each pass so every row is visited once.
            for (int j = 0; j < count; j++) {
                BlogListBean draft = new BlogListBean();
                String id = String.valueOf(cursor.getInt(0));
                // The file name is prefix, then id, then ".txt"; for example, prefix "/drafts/"
                // and id 7 give "/drafts/7.txt". The same variable then holds the file's text.
                String path = cursor.getString(1) + id + ".txt";
                path = CommonUtils.readFileText(path);
                if (!CommonUtils.isEmpty(path)) {
                    // The id from the table replaces any id stored in the JSON, so deleteDraft can
                    // later find this row by the id of the bean.
                    draft = JsonUtils.fromJson(path, BlogListBean.class);
                    draft.id = id;
                    blogDraftList.add(draft);
                } else {
                    // A row whose file is missing or empty is removed from the table and is not
                    // shown in the list.
                    dbHelper3.delete("BLOG_DRAFT", "ID = " + cursor.getInt(cursor.getColumnIndex("ID")), null);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (adapter != null) {
            adapter.addAll(blogDraftList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Backs the list with its own in-memory list of drafts; the add and remove methods only change
     * that list, so callers must call notifyDataSetChanged afterwards.
     */
    class BlogDraftAdapter extends BaseAdapter {
        final DiscussDraftFragment fragment = DiscussDraftFragment.this;

        private List<BlogListBean> items = new ArrayList<BlogListBean>();

        public void clear() {
            items.clear();
        }

        /**
         * Shifts every later item down by one, so any position held by a listener from an earlier
         * bind may now point at another draft.
         */
        public void removeAt(int position) {
            items.remove(position);
        }

        public void addFirst(BlogListBean blog) {
            items.add(0, blog);
        }

        public void addAll(List<BlogListBean> blogs) {
            items.addAll(blogs);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change when drafts are removed.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Builds a row as follows: header, truncated rich content, then a body chosen by
            // weiboType. A picture grid is shown for types 1 and 3, a book card for types 2 and 4,
            // and neither for type 0.
            final BlogListBean blog = items.get(position);
            ViewHolder holder;
            // Views are reused through a ViewHolder, so every field that one branch below sets
            // must be reset by the other branches; otherwise a recycled row keeps stale content.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(),
                        R.layout.discuss_draft_listview_item, null);
                holder.avatar = (CircleImageView) view
                        .findViewById(R.id.item_icon);
                holder.name = (TextView) view.findViewById(R.id.item_name);
                holder.time = (TextView) view.findViewById(R.id.item_time);
                holder.content = (TextView) view
                        .findViewById(R.id.item_content);
                holder.favourIcon = (ImageView) view.findViewById(R.id.favour);
                holder.discussIcon = (ImageView) view
                        .findViewById(R.id.discuss);
                holder.favourCount = (TextView) view
                        .findViewById(R.id.favour_count);
                holder.discussCount = (TextView) view
                        .findViewById(R.id.discuss_count);
                holder.levelIcon = (ImageView) view
                        .findViewById(R.id.image_level);

                holder.weiboLayout = (RelativeLayout) view
                        .findViewById(R.id.weibo_layout);
                holder.weiboContent = (TextView) view
                        .findViewById(R.id.weibo_content);
                holder.picGrid = (GridView) view.findViewById(R.id.mGridView);


                holder.comicLayout = (RelativeLayout) view
                        .findViewById(R.id.comic_layout);
                holder.comicImage = (ImageView) view
                        .findViewById(R.id.comic_item_img);
                holder.collectButton = (ImageView) view
                        .findViewById(R.id.btn_collect);

                holder.bookName = (TextView) view.findViewById(R.id.book_name);
                holder.bookType = (TextView) view.findViewById(R.id.book_type);

                holder.bookRating = (RatingBar) view.findViewById(R.id.book_level);
                holder.repostLayout = (LinearLayout) view.findViewById(R.id.repost_layout);
                holder.deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(CommonUtils.formatName(blog.screenname));
            if (!CommonUtils.isEmpty(blog.createtime)) {
                holder.time.setText(CommonUtils.formatTime(blog.createtime));
            }

            // Listeners are rebuilt on every bind because a recycled view may now show a different
            // draft at a different position.
            holder.deleteLayout.setOnClickListener(new BlogActionClickListener(this, blog, position));
            holder.repostLayout.setOnClickListener(new BlogItemClickListener4(this, position, blog));
            view.setOnClickListener(new PositionClickListener(this, position));

            // Book titles are re-extracted from the content on each bind and stored in extendinfo,
            // which buildRichText colours.
            if (CommonUtils.isEmpty(blog.content)) {
                holder.content.setVisibility(View.GONE);
            } else {
                blog.extendinfo = extractBookTitles(blog.content);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setClickable(true);
                // Content longer than 80 characters is cut to its first 80 and followed by an
                // ellipsis and a details label. buildRichText only styles spans that end by index
                // 80, so no span reaches past the cut.
                if (blog.content.length() > 80) {
                    String content = blog.content.substring(0, 80) + "…【详情】";
                    holder.content.setText(buildRichText(content, blog.ats, blog.topics, blog.extendinfo));
                } else {
                    holder.content.setText(buildRichText(blog.content, blog.ats, blog.topics, blog.extendinfo));
                }
                holder.content.setMovementMethod(LinkMovementMethod
                        .getInstance());
            }

            // The avatar is loaded for every row, whatever the draft type.
            imageLoader.displayImage(blog.profileimageurl, holder.avatar,
                    avatarOptions, null);


            holder.avatar.setOnClickListener(new TalentClickListener3(this, parent, blog));

            // Maps the draft to a display case. Type "1" gives 1 and type "2" with bookinfo gives
            // 2. Type "3" with forwardinfo gives 3 when the forwarded item has type "1", or 4 when
            // it has type "2" with bookinfo. Anything else stays 0.
            int weiboType = 0;
            if (blog.type.equals("1")) {
                weiboType = 1;
            } else if (blog.type.equals("2") && blog.bookinfo != null) {
                weiboType = 2;
            } else if (blog.type.equals("3") && blog.forwardinfo != null) {
                if (blog.forwardinfo.type.equals("1")) {
                    weiboType = 3;
                } else if (blog.forwardinfo.type.equals("2") && blog.forwardinfo.bookinfo != null) {
                    weiboType = 4;
                }
            }
            // The item whose pictures, score and book info drive the body: a field-by-field copy
            // of the draft for cases 1 and 2, or the forwarded item itself for cases 3 and 4.
            BlogItemBean displayItem = new BlogItemBean();

            ArrayList<WeiboPicUrlBean> displayPics = new ArrayList<WeiboPicUrlBean>();

            // Hidden by default so that a recycled row does not keep forwarded text; only cases 3
            // and 4 with non-null forwarded content show it again.
            holder.weiboContent.setVisibility(View.GONE);
            if (weiboType == 1 || weiboType == 2) {
                displayItem.typetagid = blog.typetagid;
                displayItem.id = blog.id;
                displayItem.userlevel = blog.userlevel;
                displayItem.forwardsourceid = blog.forwardsourceid;
                if (blog.picurls != null) {
                    displayPics.addAll(blog.picurls);
                    displayItem.picurls = blog.picurls;
                }
                displayItem.forwardcount = blog.forwardcount;
                displayItem.score = blog.score;
                if (blog.bookinfo != null) {
                    displayItem.bookinfo = blog.bookinfo;
                }
                if (blog.ats != null) {
                    displayItem.ats = blog.ats;
                }
                displayItem.goodtype = blog.goodtype;
                displayItem.createtime = blog.createtime;
                displayItem.replycount = blog.replycount;
                displayItem.praisecount = blog.praisecount;
                displayItem.userid = blog.userid;
                if (blog.topics != null) {
                    displayItem.topics = blog.topics;
                }
            } else if (weiboType == 3 || weiboType == 4) {
                // Only the forwarded item's pictures are shown here; the draft's own picurls are
                // not added in this case.
                if (blog.forwardinfo.picurls != null) {
                    displayPics.addAll(blog.forwardinfo.picurls);
                }
                displayItem = blog.forwardinfo;
                if (displayItem.content != null) {
                    holder.weiboContent.setVisibility(View.VISIBLE);
                    holder.weiboContent.setText(displayItem.content);
                }

            }
            // White background for the draft's own content, light grey for forwarded content.
            if (weiboType == 1 || weiboType == 3) {
                holder.picGrid.setVisibility(View.VISIBLE);
                holder.comicLayout.setVisibility(View.GONE);
                if (weiboType == 1) {
                    holder.weiboLayout.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                } else {
                    holder.weiboLayout.setBackgroundColor(Color
                            .parseColor("#f8f8f8"));
                }
                if (displayPics != null && displayPics.size() > 0) {
                    // at most nine pictures are shown
                    while (displayPics.size() > 9) {
                        // Removing index 9 repeatedly drops everything after the ninth picture;
                        // for example, 12 pictures lose the last 3.
                        displayPics.remove(9);
                    }
                    int displayPicSize = displayPics.size();
                    // Cell width is a third of the screen minus 20dp. The grid height is one, two
                    // or three rows for up to 3, up to 6 or more than 6 pictures, plus 5dp per
                    // row. For example, a 1080px screen at density 3 gives (1080-60)/3 = 340px per
                    // cell; 5 pictures give 2*340+30 = 710px.
                    int width = (screenWidth - DensityUtils.dpToPx(
                            getActivity(), 20.0F)) / 3;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picGrid
                            .getLayoutParams();
                    if (displayPicSize > 6)
                        params.height = width * 3
                                + DensityUtils.dpToPx(getActivity(), 15.0F);
                    else if (displayPicSize > 3)
                        params.height = width * 2
                                + DensityUtils.dpToPx(getActivity(), 10.0F);
                    else
                        params.height = width
                                + DensityUtils.dpToPx(getActivity(), 5.0F);
                    holder.picGrid.setLayoutParams(params);
                    // A new adapter is made per bind; setType must come before addList so that
                    // initView knows how to build each image URL.
                    NinePicAdapter picAdapter = new NinePicAdapter();
                    holder.picGrid.setAdapter(picAdapter);
                    picAdapter.setType(blog.type);
                    picAdapter.addList(displayPics);
                } else {
                    holder.picGrid.setVisibility(View.GONE);
                }
            } else if (weiboType == 2 || weiboType == 4) {
                holder.picGrid.setVisibility(View.GONE);
                holder.comicLayout.setVisibility(View.VISIBLE);
                if (weiboType == 2) {
                    holder.weiboLayout.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                } else {
                    holder.weiboLayout.setBackgroundColor(Color
                            .parseColor("#f8f8f8"));
                }
                holder.comicLayout
                        .setOnClickListener(new BookDetailClickListener(this, blog));
                // Reads bookinfo from displayItem, which is non-null here because cases 2 and 4
                // are chosen only when the matching bookinfo is present.
                holder.bookName.setText(displayItem.bookinfo.bookname);

                // The score is parsed as a float for the rating bar; an empty score leaves the bar
                // unchanged.
                if (!TextUtils.isEmpty(displayItem.score)) {
                    holder.bookRating.setRating(Float
                            .parseFloat(displayItem.score));
                }
                imageLoader.displayImage(displayItem.bookinfo.coverurl,
                        holder.comicImage, imageOptions, null);
                holder.collectButton
                        .setOnClickListener(new BookClickListener2(this, blog));

            } else {
                holder.picGrid.setVisibility(View.GONE);
                holder.comicLayout.setVisibility(View.GONE);
            }


            return view;
        }

        class ViewHolder {
            public CircleImageView avatar;
            public TextView name;
            public TextView time;
            public TextView content;
            public ImageView favourIcon;
            public ImageView discussIcon;
            public TextView favourCount;
            public TextView discussCount;
            public ImageView levelIcon;
            public LinearLayout repostLayout;
            public LinearLayout deleteLayout;

            public RelativeLayout weiboLayout;
            public RelativeLayout comicLayout;
            public GridView picGrid;
            public TextView weiboContent;

            public ImageView comicImage;
            public ImageView collectButton;
            public TextView bookName;
            public TextView bookType;
            public RatingBar bookRating;


        }

    }

    /**
     * Fills one cell of the nine-picture grid; the type set by setType decides whether
     * smallpictureurl is loaded as a URL or as a file on the device.
     */
    class NinePicAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        private String type;

        public void setType(String t) {
            this.type = t;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        @Override
        public void initView(View view, int position, ViewGroup parent) {
            WeiboPicUrlBean pic = getItem(position);
            ImageView image = (ImageView) getView(view, R.id.image);
            ImageView mark = (ImageView) getView(view, R.id.mark);
            // Uses the same cell width as the grid height in getView, and sets it as the image
            // height, so each cell is as tall as a grid column is wide.
            int width = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)
            ) / 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                    .getLayoutParams(); // 取控件当前的布局参数
            params.height = width;
            image.setLayoutParams(params);

            // The GIF mark shows whenever ".gif" appears anywhere in the URL, ignoring case.
            if (pic.smallpictureurl.toLowerCase().indexOf(".gif") != -1)
                mark.setVisibility(View.VISIBLE);
            else
                mark.setVisibility(View.GONE);
            if (type.equals("3"))
                imageLoader.displayImage(pic.smallpictureurl, image,
                        imageOptions, null);
            else
                imageLoader.displayImage("file://" + pic.smallpictureurl, image,
                        imageOptions, null);
        }
    }

    /**
     * Deletes the draft's text file and then its table row; the adapter is not touched, so the
     * caller must also remove the item from the list.
     */
    final void deleteDraft(String id) {
        String sql = "select * from BLOG_DRAFT WHERE ID=" + id;
        String jsonPath = "";
        Cursor c = dbHelper3.rawQuery(sql, null);
        try {
            c.moveToFirst();
            if (c.getCount() > 0) {
                // The file path is built the same way as in loadDrafts: the JSONPATH prefix, then
                // the id, then ".txt".
                jsonPath = c.getString(c.getColumnIndex("JSONPATH")) + id + ".txt";
                CommonUtils.deleteFile(jsonPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        // The row is deleted even when the lookup above found nothing or threw.
        dbHelper3.delete("BLOG_DRAFT", "ID = " + id, null);
    }

    /**
     * Starts publishing the current draft: it computes the signature, resets the counters and
     * status flags, and sends the first picture.
     */
    public void startUpload() {
        String key = "YOUR_UPLOAD_SALT";
        String text = key + AppConstants.currentUser.uid;
        // The signature is CommonUtils.digest of a fixed key joined with the current user's uid,
        // so it changes only when the user changes.
        signKey = CommonUtils.digest(text.getBytes());
        picTotal = (draft.picurls == null ? 0 : draft.picurls.size());
        uploadIndex = 0;
        pictures = new ArrayList<DiscussPicBean>();
        for (int i = 0; i < MAX_PIC_COUNT; i++) {
            uploadStatus[i] = 0;
        }
        // Upload always begins at index 0; the request for each picture is handed to
        // PicUploadCallback together with its index.
        uploadPic(uploadIndex);
    }

    /**
     * Builds and posts one multipart request for the picture at index. Any exception while
     * preparing the file is printed, and the request is still sent with whatever params were set
     * before it.
     */
    void uploadPic(int index) {
        RequestParams params = new RequestParams();
        try {
            // smallpictureurl is treated as a file path on the device here, not as a remote URL.
            String picpath = draft.picurls.get(index).smallpictureurl;
            File imgFile = new File(picpath);

            //压缩图片
            if (imgFile.length() > 1024 * 1024 && "0".equals(draft.picurls.get(index).pictype)) {
                // Only pictures with pictype "0" that are larger than 1 MiB (1048576 bytes) are
                // decoded and saved again. The copy goes to a path made by inserting "_" at the
                // last dot, and that copy is sent instead.
                Bitmap bPrew = CommonUtils.decodeBitmap(picpath);
                String tmpImgpath = CommonUtils.insertString(picpath, "_",
                        picpath.lastIndexOf("."));
                CommonUtils.saveBitmap(bPrew, tmpImgpath);
                imgFile = new File(tmpImgpath);
            }

            params.put("key", signKey);
            params.put("userid", AppConstants.currentUser.uid);
            // The part name carries the index, for example "image2" for the third picture.
            params.put("image" + index, imgFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://pic.example/MHD.FileUpload/api/Uploadapi/AddPic";
        postPic(url, params, index);

    }

    public void postPic(String url, RequestParams params, int index) {
        HttpClientHelper client = new HttpClientHelper();
        // A new client with a 30-second timeout is made for every picture.
        client.setTimeout(30000);
        client.post(getActivity(), url, params, new PicUploadCallback(this, index));

    }

    /**
     * Sends blog to the server as JSON, using the upload results held in pictures and not the
     * picture paths stored in the draft.
     */
    public void publishDraft(BlogListBean blog) {
        try {
            String content = blog.content;

            JSONObject json = new JSONObject();
            JSONArray jsonPics = new JSONArray();
            // listblogpic is added only when pictures is non-null and non-empty, so a draft with
            // no uploaded pictures sends no picture key at all.
            if (pictures != null) {
                if (pictures.size() > 0) {
                    for (int i = 0; i < pictures.size(); i++) {
                        JSONObject jsonPic = new JSONObject();
                        jsonPic.put("bigpictureurl", pictures.get(i).bigpicture);
                        jsonPic.put("smallpictureurl",
                                pictures.get(i).smallpicture);
                        jsonPic.put("width", pictures.get(i).width);
                        jsonPic.put("height", pictures.get(i).height);
                        jsonPic.put("size", pictures.get(i).size);
                        jsonPic.put("pictype", pictures.get(i).pictype);
                        jsonPics.put(jsonPic);
                    }

                    json.put("listblogpic", jsonPics);
                }
            }

            json.put("userid", blog.userid);
            json.put("type", blog.type);
            // content is always present, as an empty string when the draft has none; the optional
            // keys below appear only when their values are set.
            json.put("content", TextUtils.isEmpty(content) ? "" : content);
            if (blog.havelink != null) {
                json.put("havelink", blog.havelink);
            }
            if (!TextUtils.isEmpty(blog.typetagid)) {
                json.put("typetagid", blog.typetagid);
            }
            if (!TextUtils.isEmpty(blog.score)) {
                json.put("score", blog.score);
            }
            // atlist and topiclist are added only when there is at least one entry; each entry
            // keeps the begin index and length used for styling.
            JSONArray aftUserList = new JSONArray();
            if (blog.ats != null && blog.ats.size() > 0) {
                for (int i = 0; i < blog.ats.size(); i++) {
                    JSONObject jsonPic = new JSONObject();
                    jsonPic.put("userid", blog.ats.get(i).userid);
                    jsonPic.put("beginindex", blog.ats.get(i).beginindex);
                    jsonPic.put("length", blog.ats.get(i).length);
                    aftUserList.put(jsonPic);
                }
                json.put("atlist", aftUserList);
            }
            JSONArray topicList = new JSONArray();
            if (blog.topics != null && blog.topics.size() > 0) {
                for (int i = 0; i < blog.topics.size(); i++) {
                    JSONObject jsonPic = new JSONObject();
                    jsonPic.put("topiccontent",
                            blog.topics.get(i).topiccontent);
                    jsonPic.put("topicid", blog.topics.get(i).topicid);
                    jsonPic.put("beginindex", blog.topics.get(i).beginindex);
                    jsonPic.put("length", blog.topics.get(i).length);
                    topicList.put(jsonPic);
                }
                json.put("topiclist", topicList);
            }
            String subContent = json.toString();
            String url = "https://api.example/comic_v2/blogadd?token=" + TokenStore.getToken(getActivity());
            HttpClientHelper client = new HttpClientHelper();
            String keyForSign = TokenStore.getAesKey(getActivity());
            // The key from TokenStore is split after its 16th character: the first part and the
            // remainder are passed separately to AesTokenHelper. A key shorter than 16 characters
            // throws here and is caught below, so nothing is sent.
            String keypOne = keyForSign.substring(0, 16);
            String keypTwo = keyForSign.substring(16);
            String jsonStr = subContent;
            String jsonCipResult = AesTokenHelper.buildUrlEncodedPacket(keypOne,
                    keypTwo, jsonStr);
            // The body is the encrypted packet, not the plain JSON, although the request is sent
            // as "application/json".
            StringEntity reqEntity = new StringEntity(jsonCipResult, "UTF-8");

            // Registers a cookie spec under the name "comics" on this client and then selects it
            // as the cookie policy; the registration must come first so the name resolves.
            NoValidateCookieSpecFactory factory = new NoValidateCookieSpecFactory(this);
            client.getClient()
                    .getCookieSpecs()
                    .register("comics", factory);

            client.getClient()
                    .getParams()
                    .setParameter(ClientPNames.COOKIE_POLICY, "comics");

            client.setRequestConfig(new RequestConfig(getActivity()));
            // The response goes to BlogUploadCallback, which receives both the fragment and the
            // blog.
            client.postEntity(getActivity(), url, reqEntity,
                    "application/json", new BlogUploadCallback(this, blog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each 《…》 title in the content, brackets included, using a non-greedy match so that
     * adjacent titles stay separate. For example, "读《A》和《B》" gives "《A》" at index 1 and "《B》" at
     * index 5, each of length 3. Index comes from indexOf, so a title that occurs twice gets its
     * first index both times. Index and Length are stored as strings.
     */
    @Override
    public ArrayList<ExtendInfoBean> extractBookTitles(String content) {
        ArrayList<ExtendInfoBean> result = new ArrayList<ExtendInfoBean>();
        if (!TextUtils.isEmpty(content)) {
            String regex = "《(.*?)》";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            while (m.find()) {
                String matchStr = m.group();
                int index = content.indexOf(matchStr);
                int length = matchStr.length();
                ExtendInfoBean extra = new ExtendInfoBean();
                extra.Index = index + "";
                extra.Length = length + "";
                extra.name = matchStr;
                result.add(extra);
            }
        }
        return result;
    }

    /**
     * Adds a clickable span and a colour span for each mention and topic, and a colour span only
     * for each book title. ated and topics may be null, but books must not be, since its size is
     * read directly.
     */
    private SpannableString buildRichText(String source, List<AtBean> ated,
                                          List<TopicBean> topics, List<ExtendInfoBean> books) {
        SpannableString spanString = new SpannableString(source);
        if (ated != null) {
            for (int i = 0; i < ated.size(); i++) {
                // The loop stops at the first mention that starts after 80 or ends after 80. For
                // example, beginindex 75 with length 6 ends at 81, so that mention and every later
                // one are skipped.
                if (Integer.parseInt(ated.get(i).beginindex) > 80)
                    break;
                if (Integer.parseInt(ated.get(i).beginindex)
                        + Integer.parseInt(ated.get(i).length) > 80)
                    break;
                MentionSpan span = new MentionSpan(ated.get(i));
                spanString
                        .setSpan(
                                span,
                                Integer.parseInt(ated.get(i).beginindex),
                                Integer.parseInt(ated.get(i).beginindex)
                                        + Integer.parseInt(ated.get(i).length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        Color.parseColor("#639dbb"));
                spanString
                        .setSpan(
                                colorSpan,
                                Integer.parseInt(ated.get(i).beginindex),
                                Integer.parseInt(ated.get(i).beginindex)
                                        + Integer.parseInt(ated.get(i).length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                if (Integer.parseInt(topics.get(i).beginindex) > 80)
                    break;
                if (Integer.parseInt(topics.get(i).beginindex)
                        + Integer.parseInt(topics.get(i).length) > 80)
                    break;

                TopicSpan span = new TopicSpan(topics.get(i));
                spanString
                        .setSpan(
                                span,
                                Integer.parseInt(topics.get(i).beginindex),
                                Integer.parseInt(topics.get(i).beginindex)
                                        + Integer.parseInt(topics.get(i).length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        Color.parseColor("#639dbb"));
                spanString
                        .setSpan(
                                colorSpan,
                                Integer.parseInt(topics.get(i).beginindex),
                                Integer.parseInt(topics.get(i).beginindex)
                                        + Integer.parseInt(topics.get(i).length),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        // Books follow the same 80-character cut-off as mentions and topics, and the loop also
        // stops at the first title that does not fit.
        for (int i = 0; i < books.size(); i++) {
            if (Integer.parseInt(books.get(i).Index) > 80)
                break;
            if (Integer.parseInt(books.get(i).Index)
                    + Integer.parseInt(books.get(i).Length) > 80)
                break;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#639dbb"));
            spanString
                    .setSpan(
                            colorSpan,
                            Integer.parseInt(books.get(i).Index),
                            Integer.parseInt(books.get(i).Index)
                                    + Integer.parseInt(books.get(i).Length),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spanString;
    }

    /**
     * Mention link: drawn with no underline on a white background, and opens the user's detail
     * screen with their userid when tapped.
     */
    class MentionSpan extends ClickableSpan implements View.OnClickListener {
        private AtBean mention;

        public MentionSpan(AtBean mentionBean) {
            this.mention = mentionBean;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.bgColor = Color.parseColor("#ffffff");
        }

        /**
         * Sends only the mentioned userid; the detail screen loads everything else itself.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TalentDetailActivity.class);
            intent.putExtra("userid", mention.userid);
            startActivity(intent);
        }

    }

    /**
     * Topic link, styled like MentionSpan; a tap opens the circle detail screen with the topic id
     * under the key "id".
     */
    class TopicSpan extends ClickableSpan implements View.OnClickListener {
        private TopicBean topic;

        public TopicSpan(TopicBean t) {
            this.topic = t;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.bgColor = Color.parseColor("#ffffff");
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
            intent.putExtra("id", topic.topicid);
            startActivity(intent);
        }

    }

    /**
     * Adds a book to the local collection unless it is already there, showing a toast in either
     * case. An empty bookid does nothing.
     */
    final void addCollection(String bookid) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(bookid)) {
            try {
                String querySql = "select * from MY_COLLECTION where BIGMID = ?";
                // The id is passed as a bound argument to the BIGMID query rather than joined into
                // the SQL text.
                cursor = dbHelper3.rawQuery(querySql, new String[]{bookid});
                if (cursor != null && cursor.getCount() <= 0) {
                    ToastUtils.showShort(getActivity(),
                            getActivity().getString(R.string.add_collection_ing));
                    // The database write runs in CollectionAddTask on a new thread; the cursor is
                    // closed in finally right after it starts, which is fine because the count was
                    // already read.
                    new Thread(new CollectionAddTask(this, bookid)).start();
                } else if (cursor != null && cursor.getCount() > 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.collection_added));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

}
