/*
 * Shows topic search results for the activity's keyword as a paged list. onActivityCreated builds
 * the list and adapter and requests page 1. Scrolling to the end while idle raises the page and
 * requests the next one in append mode. Responses arrive through handleResponse under request code
 * 33. parseTopics either replaces or appends rows, marks the end when a page has fewer than 20
 * rows, or shows the empty view when the first load finds nothing.
 */
package com.belvitia.blog;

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
import com.belvitia.adapter.TopicAdapter;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class SearchTopicFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private TopicAdapter adapter;
    private RelativeLayout emptyView;
    private String keyword;
    private ListView listView;
    /**
     * Pages start at 1 and only ever increase here.
     */
    private int page = 1;
    /**
     * Index just past the last visible row, refreshed on every scroll.
     */
    private int lastVisible = 0;
    /**
     * Once true, scrolling no longer requests further pages.
     */
    private boolean noMore = false;
    private LoadMode loadMode;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_search_topic, viewGroup, false);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.keyword = ((WeiboSearchActivity) getActivity()).keyword;
        this.loadMode = LoadMode.Normal;
        this.listView = (ListView) getView().findViewById(R.id.lv_topic);
        this.emptyView = (RelativeLayout) getView().findViewById(R.id.rl_no_content);
        this.adapter = new TopicAdapter(getActivity());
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
            jSONObject.put("type", "1");
            jSONObject.put("topic", this.keyword);
            jSONObject.put("pageno", this.page);
            // pagesize 20 matches the row count below which parseTopics treats a page as the last
            // one.
            jSONObject.put("pagesize", "20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("SearchTopicResultFragment搜话题参数", jSONObject.toString());
        requestWithTokenAndBodyNoRetry("http://api.comic.example/comic_v2/topiclist", jSONObject.toString(), true, 33);
    }

    @Override // com.belvitia.blog.BaseFragment
    protected void handleResponse(String jsonString, int requestCode) {
        super.handleResponse(jsonString, requestCode);
        if (requestCode == 33) {
            parseTopics(jsonString);
        }
    }

    private void parseTopics(String jsonString) {
        // Empty bodies or codes other than 200 are dropped without changing any state.
        if (TextUtils.isEmpty(jsonString) || !"200".equals(JsonUtils.getValue(jsonString, "code"))) {
            return;
        }
        String info = CommonUtils.getJsonString(jsonString, "info");
        // The length check skips an empty JSON value such as [], which is only two characters.
        if (!TextUtils.isEmpty(info) && info.length() > 2) {
            List<SearchTopicBean> list = JsonUtils.fromJson(info, new TopicListType(this).getType());
            if (list != null && !list.isEmpty() && this.adapter != null) {
                switch (this.loadMode) {
                    case Normal:
                        this.adapter.cleanList();
                        this.adapter.addList(list);
                        break;
                    case SlideUpLoadingMore:
                        this.adapter.addList(list);
                        break;
                    default:
                        break;
                }
            }
            // A null list or a short page ends paging. For example, 13 rows on page 3 sets noMore,
            // so the next scroll to the bottom requests nothing.
            if (list == null || list.size() < 20) {
                this.noMore = true;
                return;
            }
            return;
        }
        // When info holds no rows, a failed append only stops paging. The empty view appears only
        // when the first, normal load finds nothing.
        if (this.noMore || this.loadMode == LoadMode.SlideUpLoadingMore) {
            this.noMore = true;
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
        // More is loaded only when scrolling stops with the last row on screen. For example, rows
        // 10 to 19 visible give lastVisible 20, which equals an adapter count of 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.lastVisible == this.adapter.getCount() && !this.noMore && CommonUtils.isNetworkAvailable(getActivity())) {
            // The mode is switched before the request, so the response is appended instead of
            // replacing the list.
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
