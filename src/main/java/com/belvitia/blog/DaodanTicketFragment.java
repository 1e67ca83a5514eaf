/*
 * Shows one paged history list, chosen by the "type" argument. Types 1, 3 and 9 use a plain
 * ListView with a header row, and types 2 and 4 use an ExpandableListView of grouped records.
 * newInstance stores the type, onCreate reads it back, onCreateView builds the views and adapter
 * once, and onActivityCreated requests page 0. Responses arrive through handleResponse and are
 * parsed into that type's adapter; a short page sets noMoreData. Scrolling to the end and stopping
 * increments pageIndex and requests the next page.
 */
package com.belvitia.blog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.adapter.DaodanConsumAdapter;
import com.belvitia.adapter.DaodanRechargeAdapter;
import com.belvitia.adapter.RechargeAdapter;
import com.belvitia.bean.DaodanConsumBean;
import com.belvitia.bean.DaodanRechargeBean;
import com.belvitia.bean.MHJUANRechargeBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class DaodanTicketFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * These are the type values passed to newInstance; the rest of the class compares type against
     * the bare numbers.
     */
    public static final int TYPE_DEPOSIT_CONSUMPTION = 2;
    public static final int TYPE_DEPOSIT_HISTORY = 1;
    public static final int TYPE_INVALID_PRESENT = 9;
    public static final int TYPE_PRESENT_CONSUMPTION = 4;
    public static final int TYPE_PRESENT_HISTORY = 3;
    private DaodanRechargeAdapter adapter;
    private DaodanConsumAdapter adapter2;
    private RechargeAdapter adapter3;
    private ExpandableListView expandableListView;
    private ListView listView;
    /**
     * This is set once a page returns fewer than 20 entries or no list, and it blocks every later
     * scroll-triggered request; nothing in this class clears it.
     */
    private boolean noMoreData = false;
    /**
     * This becomes true only if the network was up for the first request, so a later
     * onActivityCreated tries again after an offline start.
     */
    private boolean dataRequested = false;
    /**
     * Zero-based page number sent as pageindex; it is incremented just before each follow-up
     * request.
     */
    private int pageIndex = 0;
    /**
     * Request codes passed to requestWithTokenAndBody: 5 for type 1, 6 for 2, 7 for 3 and 8 for 4;
     * type 9 passes the literal 9.
     */
    private final int requestDepositConsumptionCode = 6;
    private final int requestDepositHistoryCode = 5;
    private final int requestPresentConsumptionCode = 8;
    private final int requestPresentHistoryCode = 7;
    private View rootView;
    private int type = 0;
    /**
     * Adapter position of the last visible row, written by onScroll and compared in
     * onScrollStateChanged.
     */
    private int visibleLastIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, type stays 0, which matches no case, so no adapter is created and
            // no request is sent.
            this.type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a re-created view hierarchy reuses it and the
        // header and adapter are never added twice.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_daodan_ticket, container, false);
            this.listView = (ListView) this.rootView.findViewById(R.id.listView);
            this.listView.setOnScrollListener(this);
            // The consumption types show the expandable list and hide the plain one; both lists
            // report scrolling to this fragment.
            if (this.type == 2 || this.type == 4) {
                this.expandableListView = (ExpandableListView) this.rootView.findViewById(R.id.expendList);
                this.expandableListView.setVisibility(View.VISIBLE);
                this.expandableListView.setOnScrollListener(this);
                this.listView.setVisibility(View.GONE);
            }
            setupAdapter(this.type);
        }
        return this.rootView;
    }

    /**
     * Adds a non-selectable column-title row. Type 1 keeps the layout's own texts, type 3 relabels
     * all three columns, and type 9 relabels two and hides the third; other types get no header.
     */
    private void addHeaderView(int type) {
        View header;
        switch (type) {
            case 1:
                this.listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.head_daodan_recharge, null), null, false);
                return;
            case 3:
                header = LayoutInflater.from(getActivity()).inflate(R.layout.head_daodan_recharge, null);
                TextView getTime = (TextView) header.findViewById(R.id.getTiem);
                TextView getCount = (TextView) header.findViewById(R.id.overTime);
                TextView outTime = (TextView) header.findViewById(R.id.outTime);
                getTime.setText(getString(R.string.get_time));
                getCount.setText(getString(R.string.get_mhjun_count));
                outTime.setText(getString(R.string.time_out));
                this.listView.addHeaderView(header, null, false);
                return;
            case 9:
                header = LayoutInflater.from(getActivity()).inflate(R.layout.head_daodan_recharge, null);
                TextView getTime2 = (TextView) header.findViewById(R.id.getTiem);
                TextView getCount2 = (TextView) header.findViewById(R.id.overTime);
                ((TextView) header.findViewById(R.id.outTime)).setVisibility(View.GONE);
                getTime2.setText(getString(R.string.over_time));
                getCount2.setText(getString(R.string.over_count));
                this.listView.addHeaderView(header, null, false);
                return;
            default:
                return;
        }
    }

    /**
     * Creates the adapter for the type and binds it to its list, adding the header before
     * setAdapter as older ListView versions require. Types 2 and 4 share DaodanConsumAdapter and
     * types 3 and 9 share RechargeAdapter, each built with its type.
     */
    private void setupAdapter(int type) {
        switch (type) {
            case 1:
                this.adapter = new DaodanRechargeAdapter();
                addHeaderView(type);
                this.listView.setAdapter(this.adapter);
                return;
            case 2:
                this.adapter2 = new DaodanConsumAdapter(type);
                this.expandableListView.setAdapter(this.adapter2);
                return;
            case 3:
                this.adapter3 = new RechargeAdapter(type);
                addHeaderView(type);
                this.listView.setAdapter(this.adapter3);
                return;
            case 4:
                this.adapter2 = new DaodanConsumAdapter(type);
                this.expandableListView.setAdapter(this.adapter2);
                return;
            case 9:
                this.adapter3 = new RechargeAdapter(type);
                addHeaderView(type);
                this.listView.setAdapter(this.adapter3);
                return;
            default:
                return;
        }
    }

    /**
     * The type goes into the arguments bundle, so it survives fragment re-creation and onCreate
     * reads it back.
     */
    public static DaodanTicketFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        DaodanTicketFragment fragment = new DaodanTicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!this.dataRequested) {
            // The flag records whether a request could go out; loadClicksInfo checks the network
            // again and sends nothing when offline.
            this.dataRequested = CommonUtils.isNetworkAvailable(getActivity());
            loadClicksInfo();
        }
    }

    /**
     * Builds the JSON body for the current page and posts it with the token to the endpoint for
     * the type. The body holds userid, pageindex, pagesize 20, empty starttime and endtime except
     * for type 9, and status 1 for type 1.
     */
    private void loadClicksInfo() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            JSONObject param = new JSONObject();
            try {
                // parseInt throws on a non-numeric uid; the catch below logs it and no request is
                // sent.
                param.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
                if (this.type != 9) {
                    param.put("starttime", "");
                    param.put("endtime", "");
                }
                param.put("pageindex", this.pageIndex);
                // The page size of 20 is also the threshold the parsers use: any shorter page ends
                // paging.
                param.put("pagesize", 20);
                if (this.type == 1) {
                    param.put("status", 1);
                    requestWithTokenAndBody("http://pay.comicapp.example/User/GetUserDepositHistory", param.toString(), true, 5);
                } else if (this.type == 3) {
                    requestWithTokenAndBody("http://pay.comicapp.example/User/GetUserPresentHistory", param.toString(), true, 7);
                } else if (this.type == 2) {
                    requestWithTokenAndBody("http://pay.comicapp.example/User/GetUserDepositConsumption", param.toString(), true, 6);
                } else if (this.type == 4) {
                    requestWithTokenAndBody("http://pay.comicapp.example/User/GetUserPresentConsumption", param.toString(), true, 8);
                } else if (this.type == 9) {
                    requestWithTokenAndBody("http://pay.comicapp.example/User/GetUserInvalidPresent", param.toString(), true, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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
    protected void handleResponse(String response, int requestCode) {
        super.handleResponse(response, requestCode);
        // A null response is ignored and leaves the list and paging state unchanged.
        if (response != null) {
            parseResponse(response);
        }
    }

    /**
     * Only a "code" of "200" with a non-empty "info" is parsed. The info JSON array becomes a list
     * through the TypeToken for the type and is appended to that type's adapter.
     */
    private void parseResponse(String response) {
        try {
            if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
                String info = CommonUtils.getJsonValue(response, "info");
                if (!TextUtils.isEmpty(info)) {
                    if (this.type == 1) {
                        List<DaodanRechargeBean> list = JsonUtils.parseJson(info, new DaodanRechargeListType(this).getType());
                        if (!(list == null || list.isEmpty() || this.adapter == null)) {
                            this.adapter.addList(list);
                        }
                        // Example: a full page of 20 keeps paging open, while 7 entries or a null
                        // list mark the end, so scrolling sends no more requests.
                        if (list == null || list.size() < 20) {
                            this.noMoreData = true;
                        }
                    } else if (this.type == 3 || this.type == 9) {
                        List<MHJUANRechargeBean> list = JsonUtils.parseJson(info, new MhjuanRechargeListType(this).getType());
                        if (!(list == null || list.isEmpty() || this.adapter3 == null)) {
                            this.adapter3.addList(list);
                        }
                        if (list == null || list.size() < 20) {
                            this.noMoreData = true;
                        }
                    } else if (this.type == 4 || this.type == 2) {
                        handleConsumptionResponse(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the grouped consumption records for types 2 and 4, appends them as groups, refreshes
     * the expandable list, and then applies the same short-page rule as the other types.
     */
    private void handleConsumptionResponse(String jsonInfo) throws Exception {
        List<DaodanConsumBean> list = JsonUtils.parseJson(jsonInfo, new DaodanConsumListType(this).getType());
        if (!(list == null || list.isEmpty() || this.adapter2 == null)) {
            this.adapter2.addGroups(list);
            this.adapter2.notifyDataSetChanged();
        }
        if (list == null || list.size() < 20) {
            this.noMoreData = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling comes to rest, so each stop can send at most one
        // request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            switch (this.type) {
                case 1:
                    // The plain list has a header at position 0, so items occupy positions 1 to
                    // getCount(). The last visible position equals getCount() only when the last
                    // item is on screen; with 20 items, position 20 loads page 1.
                    int itemsLastIndex = this.adapter.getCount();
                    if (!this.noMoreData && this.visibleLastIndex == itemsLastIndex) {
                        this.pageIndex++;
                        loadClicksInfo();
                        return;
                    }
                    return;
                case 2:
                case 4:
                    // The expandable list has no header, so the last group sits at groupCount - 1.
                    // With 20 collapsed groups, the request fires when position 19 is the last one
                    // visible.
                    int groupCount = this.adapter2.getGroupCount();
                    if (!this.noMoreData && this.visibleLastIndex + 1 == groupCount) {
                        this.pageIndex++;
                        loadClicksInfo();
                        return;
                    }
                    return;
                case 3:
                case 9:
                    // Same header-offset rule as type 1, applied to RechargeAdapter's count.
                    int itemCount = this.adapter3.getCount();
                    if (!this.noMoreData && this.visibleLastIndex == itemCount) {
                        this.pageIndex++;
                        loadClicksInfo();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible position plus the visible count, minus one, gives the last visible
        // position; for example, first 12 with 9 visible gives 20.
        this.visibleLastIndex = (firstVisibleItem + visibleItemCount) - 1;
    }
}
