/*
 * Shows a pull-to-refreshable list of topics, each drawn as a cover image above a name. onCreate
 * builds the image options, onCreateView inflates the layout, and onActivityCreated wires the
 * views and starts the first load. loadTopics sends one request with code -1; handleResponse
 * parses the reply into TopicAdapter, and handleError acts only on that code by showing the fail
 * view. While pageNo is 2, every outcome ends the refresh header, and a successful one replaces
 * the items instead of appending.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.activity.TopicDetailActivity;
import com.belvitia.bean.TopBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
    private TopicAdapter adapter;
    private DisplayImageOptions imageOptions;
    private ListView listView;
    /**
     * Starts at 1 and becomes 2 once onHeaderRefresh runs. Nothing shown sets it back, so later
     * retries are also handled as refreshes.
     */
    private int pageNo;
    private PullToRefreshView refreshView;
    private ViewGroup rootView;

    public TopicListFragment2() {
        this.pageNo = 1;
    }

    /**
     * Uses getView(), so it can only run after onCreateView. onActivityCreated calls it before
     * loadTopics, which needs rootView and refreshView to be set.
     */
    private void loadClicksInfo() {
        this.rootView = (ViewGroup) this.getView().findViewById(R.id.rootView);
        this.listView = (ListView) this.getView().findViewById(R.id.mlistview);
        this.listView.setOnItemClickListener(new TopicItemClickListener());
        this.listView.setDividerHeight(0);
        this.listView.setOnScrollListener(this);
        this.adapter = new TopicAdapter();
        this.listView.setAdapter(this.adapter);
        (this.refreshView = (PullToRefreshView) this.getView().findViewById(R.id.pull_refresh_view)).setOnHeaderRefreshListener(this);
        this.refreshView.finish = true;
        this.refreshView.setUpdateVisible(false);
    }

    /**
     * With a network, it clears the shared params, sets retype to "2" and sends request code -1.
     * Without one, it ends a pending refresh and shows the fail view at once.
     */
    private void loadTopics() {
        if (CommonUtils.isNetworkAvailable(this.getActivity())) {
            this.params.clear();
            this.params.put("retype", "2");
            this.sendRequest("http://api.example/comic/recommendspecial_sb", false, -1);
            return;
        }
        if (this.pageNo == 2) {
            this.refreshView.onHeaderRefreshComplete();
        }
        this.prepareErrorView();
        // Removing before adding keeps a single copy, because an Android View that already has a
        // parent cannot be added again. The re-add also places it last in rootView.
        if (this.rootView != null && this.failView != null) {
            this.rootView.removeView(this.failView);
            this.rootView.addView(this.failView);
        }
    }

    /**
     * failView is checked again after showQueryFail; when it is set, its retry and checkConnected
     * buttons are routed to onClick. Later calls reuse that view and its listeners.
     */
    private void prepareErrorView() {
        if (this.failView == null) {
            this.showQueryFail();
            if (this.failView != null) {
                this.failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                this.failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }

    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.loadClicksInfo();
        this.loadTopics();
    }

    /**
     * Retry reruns loadTopics with the current pageNo. checkConnected hands the activity to
     * NetworkSettingsUtils.openNetworkSettings.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.repeat: {
                this.loadTopics();
                break;
            }
            case R.id.checkConnected: {
                NetworkSettingsUtils.openNetworkSettings(this.getActivity());
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Every cover load shares these options: the whites colour while loading, for an empty URL
        // and on failure, plus memory and disc caching and exact scaling. RGB_565 bitmaps take 2
        // bytes per pixel instead of 4.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.whites).showImageForEmptyUri(R.color.whites).showImageOnFail(R.color.whites).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tabtopic, viewGroup, false);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView pullToRefreshView) {
        // Setting pageNo to 2 makes the next result clear the adapter and end the header refresh.
        this.pageNo = 2;
        this.refreshView.finish = true;
        this.loadTopics();
    }

    /**
     * super runs first. Request code -1 matches the topic load, which is the only request this
     * fragment sends.
     */
    protected void handleError(Throwable error, String message, int requestCode, String response) {
        super.handleError(error, message, requestCode, response);
        if(requestCode == -1) {
            if(this.pageNo == 2) {
                this.refreshView.onHeaderRefreshComplete();
            }
            this.prepareErrorView();
            if(this.rootView != null && this.failView != null) {
                this.rootView.removeView(this.failView);
                this.rootView.addView(this.failView);
            }
        }

    }

    protected void handleResponse(String response, int requestCode) {
        super.handleResponse(response, requestCode);
        // Any earlier fail view is taken down before the response is checked, so a null or
        // rejected response leaves the screen without it.
        if(this.rootView != null) {
            this.rootView.removeView(this.failView);
        }

        // A null response shows a short toast and ends a refresh; the list keeps its current
        // items.
        if(response == null) {
            this.showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            if(this.pageNo == 2) {
                this.refreshView.onHeaderRefreshComplete();
            }
        } else {
            try {
                // A non-200 code, or an info value of two characters or fewer, returns silently,
                // ending the header refresh only for a refresh load.
                if("200".equals(CommonUtils.getJsonValue(response, "code"))) {
                    String info = CommonUtils.getJsonValue(response, "info");
                    if(!TextUtils.isEmpty(info) && info.length() > 2) {
                        // specials must be longer than 2 characters, so a bare "[]" counts as
                        // empty. That path sets the refresh flag before returning.
                        String specials = CommonUtils.getJsonValue(info, "specials");
                        if(TextUtils.isEmpty(specials) || specials.length() <= 2) {
                            this.refreshView.finish = true;
                            if(this.pageNo == 2) {
                                this.refreshView.onHeaderRefreshComplete();
                            }
                            return;
                        }

                        // TopicTypeToken supplies ArrayList<TopBean> as the target type, which a
                        // plain class literal cannot express because of erasure.
                        ArrayList topics = (ArrayList)(new Gson()).fromJson(specials, (new TopicTypeToken(this)).getType());
                        // An empty parse or a null adapter leaves the list unchanged and only ends
                        // a refresh.
                        if(topics != null && !topics.isEmpty() && this.adapter != null) {
                            // A pull-to-refresh replaces the current items
                            if(this.pageNo == 2) {
                                this.adapter.clearTopics();
                                this.refreshView.onHeaderRefreshComplete();
                            }

                            this.adapter.addTopics(topics);
                            this.adapter.notifyDataSetChanged();
                            return;
                        }

                        if(this.pageNo == 2) {
                            this.refreshView.onHeaderRefreshComplete();
                        }

                        return;
                    }
                }

                if(this.pageNo == 2) {
                    this.refreshView.onHeaderRefreshComplete();
                }
                return;
            } catch (Exception e) {
                // Any exception, such as Gson rejecting malformed specials, is printed and only
                // ends a refresh, so the list keeps its old items.
                e.printStackTrace();
                if(this.pageNo == 2) {
                    this.refreshView.onHeaderRefreshComplete();
                }
                return;
            }
        }

    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Holds a row's two child views on its tag, so recycled rows skip findViewById.
     */
    static class TopicViewHolder
    {
        public RoundedImageView coverView;
        public TextView nameView;
    }

    /**
     * Owns the topic list. addTopics and clearTopics change it without notifying the ListView, so
     * callers must call notifyDataSetChanged afterwards, as handleResponse does.
     */
    class TopicAdapter extends BaseAdapter
    {
        private List<TopBean> topics;

        TopicAdapter() {
            super();
            this.topics = new ArrayList<TopBean>();
        }

        public void addTopics(final List<TopBean> list) {
            this.topics.addAll(list);
        }

        public void clearTopics() {
            this.topics.clear();
        }

        public int getCount() {
            return this.topics.size();
        }

        public Object getItem(final int position) {
            return this.topics.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            final TopBean topBean = this.topics.get(position);
            TopicViewHolder topicViewHolder;
            // A row is inflated only when none is recycled, and a recycled row already carries its
            // holder as its tag.
            if (convertView == null) {
                topicViewHolder = new TopicViewHolder();
                convertView = View.inflate(TopicListFragment2.this.getActivity(), R.layout.listview_huodong_item, null);
                topicViewHolder.coverView = (RoundedImageView) convertView.findViewById(R.id.imageview);
                topicViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(topicViewHolder);
            }
            else {
                topicViewHolder = (TopicViewHolder) convertView.getTag();
            }
            topicViewHolder.nameView.setText(topBean.name);
            // Cover spans the screen width minus 30dp with a 2.5:1 aspect ratio
            final int coverWidth = TopicListFragment2.this.screenWidth - DensityUtils.dpToPx(TopicListFragment2.this.getActivity(), 30.0f);
            final ViewGroup.LayoutParams layoutParams = topicViewHolder.coverView.getLayoutParams();
            layoutParams.width = coverWidth;
            // Example: if dpToPx returns 90 and screenWidth is 1080, the cover is 990 wide and 990
            // / 2.5 = 396 high, with the cast truncating any fraction.
            layoutParams.height = (int) (coverWidth / 2.5);
            topicViewHolder.coverView.setLayoutParams(layoutParams);
            // A null listener means no load callback is attached.
            TopicListFragment2.this.imageLoader.displayImage(topBean.coverurl, topicViewHolder.coverView, TopicListFragment2.this.imageOptions, null);
            return convertView;
        }
    }

    class TopicItemClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * After the first call with the topic-list label, opens TopicDetailActivity. It passes
         * type "2", the topic's specialid as keyword and its name under "tittle".
         */
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            com.umeng.a.f.b(TopicListFragment2.this.getActivity(), "bookstore", TopicListFragment2.this.getResources().getString(R.string.bookstore_topic_list));
            TopBean topBean = (TopBean) TopicListFragment2.this.adapter.getItem(position);
            final Intent intent = new Intent(TopicListFragment2.this.getActivity(), TopicDetailActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("keyword", topBean.specialid);
            intent.putExtra("tittle", topBean.name);
            TopicListFragment2.this.startActivity(intent);
            // For positions 0 to 19, a second call follows with the key "special_20" and the label
            // followed by the position; for position 3, that is the label plus "3".
            if(position < 20) {
                com.umeng.a.f.b(TopicListFragment2.this.getActivity(), "special_" + 20, TopicListFragment2.this.getString(R.string.bookstore_topic_list) + position);
            }

        }
    }
}
