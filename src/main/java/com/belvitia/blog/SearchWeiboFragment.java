/*
 * Shows weibo post search results for the activity's keyword as a paged list. onActivityCreated
 * opens the shared database helper and builds the image options and the adapter, which receives
 * the helper, the screen width and the image loader. It then requests page 1. An idle scroll that
 * reaches the bottom asks for the next page in append mode. Responses arrive through
 * handleResponse under request code 31. parseBlogs reads rows from info.list, then replaces or
 * appends them, ends paging after a short page, or shows the empty view when the first load is
 * empty.
 */
package com.belvitia.blog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvitia.activity.R;
import com.belvitia.activity.WeiboSearchActivity;
import com.belvitia.adapter.BlogSearchAdapter;
import com.belvitia.bean.BlogListBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWeiboFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private BlogSearchAdapter adapter;
    private RelativeLayout emptyView;
    private String keyword;
    private ListView listView;
    private DatabaseHelper weiboManager;
    /**
     * Pages start at 1 and are only ever incremented by scroll-triggered loads.
     */
    private int page = 1;
    /**
     * One past the last visible row, updated by onScroll.
     */
    private int lastVisible = 0;
    /**
     * Once set, no further pages are requested.
     */
    private boolean noMore = false;
    /**
     * Normal replaces the adapter contents, and SlideUpLoadingMore appends to them. Only scrolling
     * ever changes the mode.
     */
    private LoadMode loadMode;
    private DisplayImageOptions imageOptions = null;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_weibo, viewGroup, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.keyword = ((WeiboSearchActivity) getActivity()).keyword;
        this.loadMode = LoadMode.Normal;
        this.weiboManager = DatabaseHelper.getInstance(getActivity());
        // The helper is opened before it is handed to the adapter below.
        this.weiboManager.open();
        // Images show the placeholder while loading or on failure, are cached on disk and are
        // decoded as RGB_565.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.listView = (ListView) getView().findViewById(R.id.lv_weibo);
        this.emptyView = (RelativeLayout) getView().findViewById(R.id.rl_no_content);
        this.adapter = new BlogSearchAdapter(getActivity(), this.imageLoader, this.imageOptions, this.screenWidth, this.weiboManager);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this);
        loadClicksInfo();
    }

    private void loadClicksInfo() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        this.params.clear();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", "6");
            jSONObject.put("pageno", this.page);
            // A pagesize of 20 matches the count below which parseBlogs treats a page as the last
            // one.
            jSONObject.put("pagesize", "20");
            jSONObject.put("searchcontent", this.keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("SearchWeiboResultFragment搜微博参数", jSONObject.toString());
        requestWithTokenAndBodyNoRetry("http://api.comic.example/comic_v2/bloglist", jSONObject.toString(), true, 31);
    }

    @Override // com.belvitia.blog.BaseFragment
    protected void handleResponse(String jsonString, int requestCode) {
        super.handleResponse(jsonString, requestCode);
        if (requestCode == 31) {
            parseBlogs(jsonString);
        }
    }

    private void parseBlogs(String jsonString) {
        // Empty bodies or codes other than 200 are dropped and leave all state untouched.
        if (TextUtils.isEmpty(jsonString) || !"200".equals(JsonUtils.getValue(jsonString, "code"))) {
            return;
        }
        // Rows sit two levels down, under info and then list.
        String listJson = CommonUtils.getJsonString(CommonUtils.getJsonString(jsonString, "info"), "list");
        // The length check skips an empty value such as [], which has only two characters.
        if (!TextUtils.isEmpty(listJson) && listJson.length() > 2) {
            List<BlogListBean> list = JsonUtils.fromJson(listJson, new BlogListType3(this).getType());
            if (list != null && !list.isEmpty() && this.adapter != null) {
                switch (this.loadMode) {
                    case Normal:
                        this.adapter.clear();
                        this.adapter.appendAll(list);
                        break;
                    case SlideUpLoadingMore:
                        this.adapter.appendAll(list);
                        break;
                    default:
                        break;
                }
            }
            // A null list or fewer than 20 rows ends paging. For example, 5 rows on page 4 set
            // noMore.
            if (list == null || list.size() < 20) {
                this.noMore = true;
                return;
            }
            return;
        }
        // With no rows, an append only marks the end. Because the check on noMore follows, the
        // empty view shows only when a normal first load is empty and paging was still open.
        if (this.loadMode == LoadMode.SlideUpLoadingMore) {
            this.noMore = true;
        }
        if (this.noMore) {
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
    }

    private enum LoadMode {
        SlideUpLoadingMore,
        Normal
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads more only once scrolling stops with the last row on screen. For example, rows 12
        // to 19 visible give lastVisible 20, which equals an adapter count of 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.lastVisible == this.adapter.getCount() && !this.noMore && CommonUtils.isNetworkAvailable(getActivity())) {
            // Append mode is set before the request so the new page is added after the existing
            // rows.
            this.loadMode = LoadMode.SlideUpLoadingMore;
            this.page++;
            loadClicksInfo();
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisible = firstVisibleItem + visibleItemCount;
    }
}
