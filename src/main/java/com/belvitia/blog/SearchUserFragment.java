/*
 * Shows user search results for the activity's keyword as a paged list with avatar images.
 * onActivityCreated sets up the image options, list and adapter and requests page 1. Scrolling to
 * the bottom while idle requests the next page in append mode. Responses come back through
 * handleResponse under request code 30. parseUsers replaces or appends rows, stops paging after a
 * short page, or shows the empty view when the first load returns nothing.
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
import com.belvitia.adapter.UserSearchAdapter;
import com.belvitia.bean.SearchUserBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;

public class SearchUserFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private UserSearchAdapter adapter;
    private RelativeLayout emptyView;
    private String keyword;
    private DisplayImageOptions options;
    private List<SearchUserBean> users;
    private ListView listView = null;
    /**
     * Pages start at 1 and only increase, one step per scroll-triggered load.
     */
    private int page = 1;
    /**
     * One past the index of the last visible row, refreshed on each scroll.
     */
    private int lastVisible = 0;
    /**
     * Once set, scrolling never triggers another request.
     */
    private boolean noMore = false;
    private LoadMode loadMode;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_user, viewGroup, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.keyword = ((WeiboSearchActivity) getActivity()).keyword;
        this.loadMode = LoadMode.Normal;
        // Avatars show the placeholder while loading and on failure, are cached on disk and are
        // decoded as RGB_565 to use less memory.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.listView = (ListView) getView().findViewById(R.id.lv_user);
        this.emptyView = (RelativeLayout) getView().findViewById(R.id.rl_no_content);
        this.adapter = new UserSearchAdapter(this.imageLoader, this.options, getActivity());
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
            jSONObject.put("username", this.keyword);
            jSONObject.put("pageno", this.page);
            // A pagesize of 20 is the threshold parseUsers uses to decide that no further pages
            // exist.
            jSONObject.put("pagesize", "20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWithTokenAndBodyNoRetry("http://api.comic.example/comic_v2/userlist", jSONObject.toString(), true, 30);
    }

    @Override // com.belvitia.blog.BaseFragment
    protected void handleResponse(String jsonString, int requestCode) {
        super.handleResponse(jsonString, requestCode);
        if (requestCode == 30) {
            parseUsers(jsonString);
        }
    }

    private void parseUsers(String jsonString) {
        // Empty bodies and non-200 codes are ignored, leaving the list and the flags as they were.
        if (TextUtils.isEmpty(jsonString) || !"200".equals(JsonUtils.getValue(jsonString, "code"))) {
            return;
        }
        // info is handed to Gson directly, and a null or empty result takes the no-rows branch
        // below.
        this.users = JsonUtils.fromJson(CommonUtils.getJsonString(jsonString, "info"), new UserListType(this).getType());
        List<SearchUserBean> list = this.users;
        if (list == null || list.isEmpty()) {
            // An empty append only stops paging. The empty view is shown only for an empty first,
            // normal load.
            if (this.noMore || this.loadMode == LoadMode.SlideUpLoadingMore) {
                this.noMore = true;
                return;
            }
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Normal mode replaces the adapter contents. Append mode adds the new page after the
        // existing rows.
        switch (this.loadMode) {
            case Normal:
                this.adapter.cleanList();
                this.adapter.addList(this.users);
                break;
            case SlideUpLoadingMore:
                this.adapter.addList(this.users);
                break;
            default:
                break;
        }
        // A full page of 20 keeps paging open. For example, 8 rows on page 2 set noMore.
        if (this.users.size() >= 20) {
            return;
        }
        this.noMore = true;
    }

    private enum LoadMode {
        SlideUpLoadingMore,
        Normal
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Requests the next page only when scrolling is idle, the last row is visible, paging has
        // not ended and the network is up. For example, rows 15 to 39 visible give lastVisible 40,
        // which equals a count of 40.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.lastVisible == this.adapter.getCount() && !this.noMore && CommonUtils.isNetworkAvailable(getActivity())) {
            // Switching to append mode before the request makes parseUsers add the rows rather
            // than clear the list.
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
