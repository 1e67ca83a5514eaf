/*
 * Shows a book's banner list under a fixed header. onCreate builds the image options.
 * onActivityCreated sets up the ListView, header and BannerAdapter, then loadBanners sends the
 * banner request, so the adapter exists when handleResponse fills it. Errors with api type -1 show
 * a retry view whose buttons, like the header topic area, are handled in onClick. Each banner row
 * is a rounded image sized from the screen width and wired to BannerClickListener.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.DeliverDetailsActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private BannerAdapter adapter;
    private View headerView;
    public LinearLayout topicLayout;
    public String adGroupId;
    private DisplayImageOptions imageOptions;
    private List<BookShopBannerBean> banners = new ArrayList();

    /**
     * Only inflates the layout; the list and header are looked up later in loadClicksInfo through
     * getView(), which returns this view once onCreateView has returned.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookdetail_activity_listview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadClicksInfo must run first, because it creates the adapter that handleResponse calls
        // at once when banners arrive.
        loadClicksInfo();
        loadBanners();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused by every getView call, so all banner rows share one options
        // object.
        this.imageOptions =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.whites) // 图片下载前的默认图片
                .showImageForEmptyUri(R.color.whites) // url爲空時的图片
                .showImageOnFail(R.color.whites) // 图片加载失败时的默认图片
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
    }

    private void loadClicksInfo() {


        listView = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bookdetail_activity_head, null);
        adapter = new BannerAdapter();
        // The header is added before setAdapter, because ListView before Android 4.4 throws if a
        // header is added after the adapter is set. The final false keeps the header from being
        // selectable.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        topicLayout = (LinearLayout) headerView.findViewById(R.id.activity_head_topic);
        topicLayout.setOnClickListener(this);
    }

    private void loadBanners() {
        // Without network no request is sent, and the retry view is shown instead.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            adGroupId = getArguments().getString("adgroupid");
            // For example, a missing or empty argument sets the field to "44"; an argument of "0"
            // keeps the field at "0" but sends "44"; any other value is sent unchanged.
            if (adGroupId == null || "".equals(adGroupId)) {
                adGroupId = "44";
            }
            // params is shared on BaseFragment and is cleared so that fields from an earlier
            // request are not sent again.
            params.clear();
            params.put("adgroupid", adGroupId.equals("0") ? "44" : adGroupId);
            params.put("maxtargetmethod", "99");
            params.put("platformtype", String.valueOf(getAppType()));
            sendRequest("http://api.example/comic/getproad", false, 7);
        } else {
            showRetryView();
        }
    }

    /**
     * apiType is not checked, so any response routed here is parsed as banners. A null result
     * shows a server-error toast. A non-200 code, an info value of two characters or fewer such as
     * "{}", or an empty list leaves the rows unchanged. Exceptions are printed and swallowed.
     */
    protected void handleResponse(final String result, final int apiType) {
        super.handleResponse(result, apiType);
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            try {
                String code = CommonUtils.getJsonField(result, "code");
                if ("200".equals(code)) {
                    String info = CommonUtils.getJsonField(result, "info");
                    if (!TextUtils.isEmpty(info) && info.length() > 2) {

                        String adListJson = CommonUtils.getJsonField(info, "adlistjson");
                        List<BookShopBannerBean> bannerList = JsonUtils.parseList(adListJson,new BannerListToken(this).getType());
                        if (bannerList != null && !bannerList.isEmpty()) {
                            this.banners = bannerList;
                            // addBanners appends, so each successful response adds rows after the
                            // ones already shown.
                            this.adapter.addBanners(bannerList);
                            this.adapter.notifyDataSetChanged();
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleError(Throwable error, String content, int apiType, String tag) {
        super.handleError(error, content, apiType, tag);
        if (apiType == -1) {
            showRetryView();
        }
    }

    /**
     * Builds the failure view at most once. If failView already exists, nothing happens, and the
     * two buttons are wired only when showQueryFail actually created it.
     */
    private void showRetryView() {
        if (failView == null) {
            showQueryFail();
            if (failView != null) {
                failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }

    /**
     * Items start empty and grow only through addBanners; clear empties them without notifying the
     * list.
     */
    class BannerAdapter extends BaseAdapter {
        // Lets listeners outside this class reach the fragment
        final BookDetailFragment owner = BookDetailFragment.this;
        private List<BookShopBannerBean> items = new ArrayList();


        class BannerViewHolder {
            public RoundedImageView image;
            public TextView title;

        }
        public void clear() {
            this.items.clear();
        }

        public void addBanners(List<BookShopBannerBean> banners) {
            this.items.addAll(banners);
        }

        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
          final BookShopBannerBean bean = (BookShopBannerBean) getItem(position);
            BannerViewHolder holder;
            // Rows are recycled through a BannerViewHolder kept as the view's tag, so findViewById
            // runs only for newly inflated rows.
            if (convertView == null) {
                holder = new BannerViewHolder();
                convertView =View.inflate(getActivity(), R.layout.bookdetail_activity_listview_item, null);
                holder.image = (RoundedImageView) convertView.findViewById(R.id.imageview);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }
            holder.title.setText(bean.title);
            // The image width is the screen width minus 30dp, and its height is that width divided
            // by 2.5. For example, screenWidth 1080 with 30dp = 90px gives 990 by 396.
            int padding=screenWidth-DensityUtils.dpToPx(getActivity(), 30.0f);
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.width = padding;
            lp.height =(int) (padding/2.5);
            holder.image.setLayoutParams(lp);
            imageLoader.displayImage(bean.imageurl,  holder.image, imageOptions, null);
            // A fresh listener is set on every bind, so a recycled row always opens the banner it
            // currently shows.
            holder.image.setOnClickListener(new BannerClickListener(this,bean));

            return convertView;
        }
    }
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeat:
                loadBanners();
             break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
            case R.id.activity_head_topic:
                com.umeng.a.f.b(getActivity(), "bookdetial_new_2",getString(R.string.bookdetail_new_activity_detail));
                Intent intent = new Intent(getActivity(), DeliverDetailsActivity.class);
                // The book id is read from the "bigbook_id" argument and passed on as "bigbookid".
                intent.putExtra("bigbookid", getArguments().getString("bigbook_id"));
                startActivity(intent);
            break;
            default:
               break;
        }
    }
}
