/*
 * Binds SearchUserBean rows into the hl_item_user layout for a list of hot users. BaseListAdapter
 * takes the layout from getContentView and calls initView for each position; initView loads the
 * avatar through the shared ImageLoader, sets the name and badge, and attaches a
 * HotUserClickListener that opens the user's profile.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.SearchUserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotUserAdapter extends
        BaseListAdapter<SearchUserBean> {
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public HotUserAdapter(Context context,
            ImageLoader imageLoader,
            DisplayImageOptions displayOptions) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    @Override
    public int getContentView() {
        return R.layout.hl_item_user;
    }

    @Override
    public void initView(View convertView, int position,
            ViewGroup parent) {
        RelativeLayout root = getView(convertView,
                R.id.root);
        ImageView iv_user = getView(convertView,
                R.id.iv_user);
        TextView tv_username = getView(convertView,
                R.id.tv_username);
        ImageView tv_icon_v = getView(convertView,
                R.id.item_icon_v);
        // The bean is captured by a new click listener on each bind, so a recycled row always
        // opens the user now shown in it.
        final SearchUserBean bean = getItem(position);
        imageLoader.displayImage(bean.profileimageurl,
                iv_user, displayOptions, null);
        // After the name, setBadgeTop picks the badge from usertype; the context is cast to
        // BaseActivity for it, so the adapter must be built with one.
        tv_username.setText(bean.screenname);
        ((BaseActivity) context).setBadgeTop(
                bean.usertype, tv_icon_v);
        root.setOnClickListener(new HotUserClickListener(this, bean));
    }
}
