/*
 * Shows a three-column grid of banner cards fetched from the server, with a MultiStateView
 * switching between loading, content and error. onActivityCreated builds the adapter and calls
 * loadBanners, and the overrides handleResponse and handleError process the reply. Every path that
 * yields no banners ends in loadClicksInfo. That method shows the error state, with retry and
 * network-settings buttons, only while the adapter is still empty. Tapping a card passes its bean
 * to onBannerClick.
 */
package com.belvitia.blog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.R;
import com.belvitia.adapter.BookShopBannerAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.MultiStateView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BannerFragment extends BaseFragment implements com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener{
    private RecyclerView recyclerView;
    private MultiStateView stateView;
    private DisplayImageOptions imageOptions;
    private BookShopBannerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageOptionsFactory imageFactory=new ImageOptionsFactory();
        // The options are built once here and shared by every card through the adapter.
        imageOptions=imageFactory.buildExactOptions(R.drawable.loading_bookrack);
        showToastById(34537);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycle_stateview,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView= (MultiStateView) view.findViewById(R.id.recycle_stateview);
        recyclerView= (RecyclerView) view.findViewById(R.id.supoort_recyclerview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadBanners runs, because both the response handler and
        // loadClicksInfo read it.
        bannerAdapter=new BookShopBannerAdapter(R.layout.layout_view_category_card,imageOptions);
        bannerAdapter.setItemClickListener(this);
        recyclerView.setAdapter(bannerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // There are 10 dp of spacing. The list gets half of it as left and right padding and the
        // decoration receives the full value, so at density 3.0 that is 15 px of padding and 30 px
        // of spacing.
        int spaceValue= DensityUtils.dp2px(10.0F);
        recyclerView.setPadding(spaceValue/2,0,spaceValue/2,0);
        recyclerView.addItemDecoration(new com.quadelia.hfrecyleviewlib.HalfSpacingItemDecoration(spaceValue));
        loadBanners();
    }


    final void loadBanners(){
        // When offline, no request is sent and the error state appears only if nothing is loaded
        // yet.
        if(!CommonUtils.isNetworkAvailable(getActivity())){
            loadClicksInfo();
            return;
        }
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        try{
            // The map is cleared first so that entries from an earlier request are not sent again.
            params.clear();
            params.put("adgroupid","137");
            params.put("maxtargetmethod","99");
            params.put("platformtype",String.valueOf(getAppType()));
            sendRequest("http://comic-api.example/comic/getproad",false,26);
        }catch(Exception e){

        }
    }

    @Override
    protected void handleError(Throwable error, String content, int method, String url) {
        super.handleError(error, content, method, url);
        loadClicksInfo();
    }

    @Override
    protected void handleResponse(String response, int method) {
        super.handleResponse(response, method);
        // The loading state ends before parsing starts, so a failed parse can then move to the
        // error state instead of staying on the spinner.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        try {
            String code = CommonUtils.getJsonValue(response, "code");
            if (!"200".equals(code)) {
                loadClicksInfo();
                return;
            }
            String info = CommonUtils.getJsonValue(response, "info");
            // An info of two characters or fewer, such as an empty JSON array or object, counts as
            // no data.
            if (TextUtils.isEmpty(info) || info.length() <= 2) {
                loadClicksInfo();
                return;
            }
            String adJson = CommonUtils.getJsonValue(info, "adlistjson");
            List<BookShopBannerBean> models = JsonUtils.fromJson(adJson,
                    new BannerListTypeToken(this).getType());
            if (models != null && !models.isEmpty()) {
                bannerAdapter.setData(models);
                return;
            }
            loadClicksInfo();
            return;

        } catch (Exception e) {

        }
        loadClicksInfo();
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Adapter positions are converted to data positions before the lookup, and a null item is
        // ignored.
        int value= bannerAdapter.toDataPosition(position);
        BookShopBannerBean temp=bannerAdapter.getItem(value);
        if(temp!=null){
            onBannerClick(getActivity(),temp,null);
            // Only the first 20 data positions make the extra call, which passes the event name
            // and an "item N" label.
            if(value<20){
                com.umeng.a.f.b(getActivity(),"search_cycle_click","item "+value);
            }
        }
    }

    /**
     * Both click listeners are created once with the fragment and are attached again each time the
     * error state is shown.
     */
    View.OnClickListener retryListener=new RetryListener(this);

    View.OnClickListener checkListener=new CheckConnectionListener(this);

    // Shows the error state with retry actions when nothing has been loaded
    public void loadClicksInfo(){
        // Because of this check, a failed refresh keeps any banners that are already shown.
        if(bannerAdapter!=null&&bannerAdapter.getDataCount()==0) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            stateView.findViewById(R.id.repeat).setOnClickListener(retryListener);
            stateView.findViewById(R.id.checkConnected).setOnClickListener(checkListener);
        }
    }
}
