/*
 * Lists the user's collected videos from the local database and, when that collection is empty,
 * shows an empty view with a grid of recommended videos fetched from the server. onCreate opens
 * the database and registers for EventBus; onActivityCreated builds the list and loads it from the
 * database, and refreshList then either fills the adapter or starts the recommendation path. The
 * recommendation request uses request code 15, which handleResponse routes to
 * onRecommendedResponse and handleError routes to showNetworkError. A "videocollection" event
 * reloads the list, and a long press deletes an entry after a confirming dialog.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.MineVideosActivity;
import com.belvitia.activity.R;
import com.belvitia.adapter.VideoCategoryAdapter;
import com.belvitia.adapter.VideoCollectionAdapter;
import com.belvitia.bean.VideoCategoryBean;
import com.belvitia.bean.VideoInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the retry and network-settings buttons and the empty image,
 * and for item clicks and long presses on the list.
 */
public class VideoCollectionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Opened in onCreate; used for the collection query and for deletions from the long-press
     * dialog.
     */
    public DatabaseHelper historyDb;
    private GridView recommendGrid;
    private View emptyView;
    private ImageView emptyImage;
    private ViewGroup rootView;
    private ListView listView;
    /**
     * The same list object is cleared and refilled on each database load and then handed to the
     * adapter.
     */
    private List<VideoInfoBean> collectionItems = new ArrayList<>(5);

    private DisplayImageOptions posterOptions;
    private DisplayImageOptions emptyImageOptions;
    VideoCollectionAdapter videocollectionadapter;
    CommonDialog deleteDialog;
    private VideoCategoryAdapter recommendAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyDb = DatabaseHelper.getInstance(getActivity());
        historyDb.open();
        posterOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        emptyImageOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
        // The guard avoids a second registration if this instance is created again; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_collection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initViews();
    }

    private void initViews() {
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(null);
        videocollectionadapter = new VideoCollectionAdapter(posterOptions, imageLoader, getActivity());
        listView.setAdapter(videocollectionadapter);
        loadCollectionFromDb();
    }

    private void loadCollectionFromDb() {

        Cursor cursor = null;
        try {
            collectionItems.clear();
            // The LEFT JOIN keeps videos that have no history row, leaving their PARTID null, and
            // the outer WHERE keeps only VIDs listed in VIDEO_COLLECTION.
            cursor = historyDb.rawQuery("SELECT A.VID, A.NAME, A.COVERURL, A.UPDATEINFO, A.PARTID FROM (SELECT VIDEO_INFO.VID, VIDEO_INFO.NAME, VIDEO_INFO.COVERURL, VIDEO_INFO.UPDATEINFO, VIDEO_HISTORY.PARTID FROM VIDEO_INFO LEFT JOIN VIDEO_HISTORY ON VIDEO_INFO.VID = VIDEO_HISTORY.VID) AS A WHERE A.VID IN (SELECT VID FROM VIDEO_COLLECTION);",
                    null);
            while (cursor.moveToNext()) {
                VideoInfoBean bean = new VideoInfoBean();
                // Cursor indexes follow the SELECT column order: VID, NAME, COVERURL, UPDATEINFO,
                // PARTID.
                bean.id = cursor.getString(0);
                bean.name = cursor.getString(1);
                bean.coverurl = cursor.getString(2);
                bean.updateinfo = cursor.getString(3);
                bean.readpart = cursor.getString(4);

                collectionItems.add(bean);
            }
        } catch (Exception e) {

            // A failed query keeps whatever rows were read before it; the cursor is still closed
            // and refreshList still runs.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        refreshList();
    }

    private void refreshList() {
        // The empty view is detached first, so it comes back only if the collection is empty.
        rootView.removeView(emptyView);
        if (!collectionItems.isEmpty()) {
            videocollectionadapter.setList(collectionItems);
            videocollectionadapter.notifyDataSetChanged();
        } else
            retryRecommended();
    }

    final void retryRecommended() {
        loadRecommended();
    }


    private void showEmptyView() {
        // The empty view, its image and the recommendation grid are built once and reused; later
        // calls only re-add the view after removing any fail view.
        if (emptyView == null) {
            emptyView = View.inflate(getActivity(), R.layout.fragment_history_empty, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView text = (TextView) emptyView.findViewById(R.id.notRead);
            text.setText(getString(R.string.bookshelf_notread_video));
            emptyView.setLayoutParams(params);
            emptyImage = (ImageView) emptyView.findViewById(R.id.iamgeView);
            emptyImage.setOnClickListener(this);
            imageLoader.displayImage("drawable://2130838277", emptyImage, emptyImageOptions, null);
            recommendGrid = (MyGridView) emptyView.findViewById(R.id.gridView);
            recommendAdapter = new VideoCategoryAdapter(getActivity(), imageLoader, posterOptions);
            recommendGrid.setAdapter(recommendAdapter);
        }
        if (failView != null) {
            rootView.removeView(failView);
        }
        rootView.addView(emptyView);
    }

    private void loadRecommended() {
        // Recommendations that were already loaded are shown again by moving the cached empty view
        // back into rootView, with no new request; otherwise a request is sent, or with no network
        // the fail view is shown.
        if (recommendAdapter != null && recommendAdapter.getCount() > 0) {
            if (emptyView.getParent() != null)
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            rootView.addView(emptyView);
        } else {
            JSONObject params = new JSONObject();
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                // 仅当视频收藏页为当前页时提示
                boolean isToast = false;
                MineVideosActivity activity = (MineVideosActivity) getActivity();
                // isToast is true only when the host pager's current item is index 1; the cast
                // requires a MineVideosActivity host.
                if (activity != null && activity.viewPager.getCurrentItem() == 1) {
                    isToast = true;
                }
                try {
                    params.put("type", 1);
                    params.put("pageno", 0);
                    params.put("pagesize", 9);
                    params.put("specialid", 258);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request code 15 is what handleResponse and handleError match to route the result
                // back here.
                requestWithTokenAndBody("http://api.example/comic_v2/vediofilterlist", params.toString(), isToast, 15);
            } else
                showNetworkError();
        }
    }

    /**
     * Wires the fail view's buttons to this fragment's onClick. Removing failView before adding it
     * keeps a single copy in rootView, and the empty view is taken out so only one of the two
     * shows.
     */
    private void showNetworkError() {
        showQueryFail();
        if (failView != null) {
            failView.findViewById(R.id.checkConnected).setOnClickListener(this);
            failView.findViewById(R.id.repeat).setOnClickListener(this);
            if (rootView != null) {
                if (emptyView != null)
                    rootView.removeView(emptyView);
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    public void onRecommendedResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // Only a "200" code parses info as a VideoCategoryBean list, and an empty list
                // leaves the screen unchanged; any other code shows its code_msg as a short toast.
                if (response != null && "200".equals(JsonUtils.getValue(response, "code"))) {
                    String info = JsonUtils.getValue(response, "info");
                    Type type = new RecommendTypeToken4(this).getType();
                    List<VideoCategoryBean> videos = JsonUtils.parseList(info, type);
                    if (videos != null && !videos.isEmpty()) {
                        // showEmptyView runs before the adapter is touched because it creates
                        // recommendAdapter on first use.
                        showEmptyView();
                        recommendAdapter.setList(videos);
                        recommendAdapter.notifyDataSetChanged();
                    }
                } else
                    ToastUtils.showShort(getActivity(), JsonUtils.getValue(response, "code_msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleError(Throwable t, String strMsg, int errorNo, String headers) {
        super.handleError(t, strMsg, errorNo, headers);
        // Only the recommendation request, code 15, reacts to errors here.
        switch (errorNo) {
            case 15:
                showNetworkError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleResponse(String response, int requestCode) {
        super.handleResponse(response, requestCode);
        // Responses with any code other than 15 are ignored here.
        switch (requestCode) {
            case 15:
                onRecommendedResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers String events to this method on the main thread; only "videocollection"
     * reloads from the database, which refreshes the list or falls back to recommendations.
     */
    public void onEventMainThread(String event) {
        LogUtils.log("devlog", "event=====collection==========" + event);
        if (TextUtils.equals("videocollection", event))
            loadCollectionFromDb();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {

        // The empty image also routes clicks here, but its id falls to the default case.
        switch (view.getId()) {
            case R.id.repeat:
                retryRecommended();
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long rowid) {
        // Only long presses on the collection list open the dialog; returning true consumes the
        // press either way.
        if (videocollectionadapter != null && adapterView.getAdapter() == videocollectionadapter) {
            deleteDialog = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.video_history_delete), videocollectionadapter.getItem(position).name),
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            deleteDialog.cancel();
                            com.umeng.a.f.b(getActivity(), "video_click", getString(R.string.video_collection_delete_click));
                            String vid = videocollectionadapter.getItem(position).id;
                            // The collection row goes first; the VIDEO_INFO row is then deleted
                            // only when no VIDEO_HISTORY row refers to it, so watched videos keep
                            // their info for the history screen.
                            historyDb.delete("VIDEO_COLLECTION", "VID = ?", new String[]{vid});
                            // 仅删除该视频的信息，且只在没有观看记录时删除
                            String sql = "delete from VIDEO_INFO where VID = " + DatabaseUtils.sqlEscapeString(vid) + " and VID NOT IN(select VID from VIDEO_HISTORY);";
                            // The id is quoted with sqlEscapeString because the statement is built
                            // as a raw string.
                            historyDb.execSQL(sql);
                            // The adapter item is removed directly instead of re-querying; once
                            // the last one goes, the recommendation path runs.
                            videocollectionadapter.removeItem(position);
                            if (videocollectionadapter.getCount() == 0)
                                retryRecommended();
                        }
                    });
            deleteDialog.show();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long rowid) {
        if (videocollectionadapter != null && adapterView.getAdapter() == videocollectionadapter) {
            // Opens the video detail screen with the item's id under the "videoid" extra.
            getActivity().startActivity(new Intent(getActivity(), AnimeDetailActivity.class).putExtra("videoid", videocollectionadapter.getItem(position).id));
            com.umeng.a.f.b(getActivity(), "video_click", getString(R.string.video_collection_click));
        }
    }

}
