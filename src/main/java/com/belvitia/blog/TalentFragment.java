/*
 * Shows a list of talent rows and swaps an error view into the root layout on failure.
 * onCreateView inflates the layout, then onActivityCreated finds the list and root views and wires
 * the adapter and item clicks. handleError and handleResponse from BaseFragment add or remove the
 * inherited failView, whose checkConnected button opens network settings, and tapping any row
 * opens TalentDetailActivity.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.TalentBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TalentFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup rootView;
    private ListView listView;
    private TalentAdapter adapter;

    private DisplayImageOptions imageOptions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageOptions = new ImageOptionsFactory().buildExactOptions(R.color.whites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talent, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through getView(), which is only set once onCreateView has returned,
        // so the lookup waits for this callback.
        super.onActivityCreated(savedInstanceState);

        loadClicksInfo();

    }

    private void loadClicksInfo() {
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        listView = (ListView)getView().findViewById(R.id.listView);
        adapter = new TalentAdapter();
        listView.setAdapter(adapter);
        // Passing null removes the separator lines between rows.
        listView.setDivider(null);
        listView.setOnItemClickListener(new TalentItemClickListener());
    }

    /**
     * Creates and wires failView only on first need: the outer check keeps the listeners from
     * being attached again, the inner one covers showQueryFail leaving failView null.
     */
    private void initErrorView() {
        if (failView == null) {
            showQueryFail();
            if (failView != null) {
                failView.findViewById(com.belvitia.activity.R.id.checkConnected).setOnClickListener(this);
                failView.findViewById(com.belvitia.activity.R.id.repeat).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void handleError(Throwable throwable, String content, int errorno, String msg) {
        super.handleError(throwable, content, errorno, msg);
        // Only errorno -1 shows the fail view; other errors get just the base handling.
        if (errorno == -1) {
            initErrorView();
            if (rootView != null) {
                if (failView != null) {
                    // Removing first keeps addView from throwing when failView already has this
                    // parent, and re-adding places it as rootView's last child.
                    rootView.removeView(failView);
                    rootView.addView(failView);
                }
            }
        }
    }

    @Override
    protected void handleResponse(String response, int isOverDue) {
        super.handleResponse(response, isOverDue);
        if (rootView != null) {
            // A successful response takes the fail view out again whenever rootView exists.
            rootView.removeView(failView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    }

    @Override
    public void onClick(View v) {
        // Only checkConnected has an action; repeat, also wired in initErrorView, reaches default.
        switch (v.getId()) {
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
            default:
                break;
        }
    }

    class TalentAdapter extends BaseListAdapter<TalentBean> {

        /**
         * Reports a fixed 20 rows whatever data the base adapter holds, so the list always shows
         * 20 listview_talent items.
         */
        public int getCount() {
            return 20;
        }

        @Override
        public int getContentView() {
            return R.layout.listview_talent;
        }

        @Override
        public void initView(View view, int position, ViewGroup parent) {
            TextView itemName = (TextView) getView(view, R.id.item_name);
            TextView itemContent = (TextView) getView(view, R.id.item_content);
            ImageView itemIcon = (ImageView) getView(view, R.id.item_icon);
            ImageView itemIconV = (ImageView) getView(view, R.id.item_icon_v);
            ImageView itemAdd = (ImageView) getView(view, R.id.item_add);
        }
    }

    class TalentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Logs the tapped position, then opens the detail screen with no extras, so every row
            // leads to the same screen.
            LogUtils.log("dev_user","click position=======" + position);
            startActivity(new Intent(getActivity(), TalentDetailActivity.class));
        }
    }

}
