/*
 * Binds searched users into item_search_user rows: avatar through the shared ImageLoader, badge by
 * usertype, name, signature and follow icon. Each bind attaches a UserClickListener for that row's
 * bean, so tapping a row opens that user's profile. Unlike HotUserAdapter, the constructor takes
 * the context last.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class UserSearchAdapter extends
        BaseListAdapter<SearchUserBean> {
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public UserSearchAdapter(
            ImageLoader imageLoader,
            DisplayImageOptions displayOptions, Context context) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    @Override
    public int getContentView() {
        return R.layout.item_search_user;
    }

    @Override
    public void initView(View convertView, int position,
            ViewGroup parent) {
        RelativeLayout userLay = getView(convertView,
                R.id.rl_user);
        ImageView avatar = getView(convertView,
                R.id.iv_avatar);
        TextView nickname = getView(convertView,
                R.id.tv_name);
        TextView sign = getView(convertView,
                R.id.tv_sign);
        ImageView attention = getView(convertView,
                R.id.iv_follow);
        ImageView flagV = getView(convertView,
                R.id.iv_flag_v);
        final SearchUserBean userBean = getItem(position);
        // The avatar is requested with no loading listener; next, setBadgeTop needs the context to
        // be a BaseActivity, or the cast throws.
        imageLoader.displayImage(userBean.profileimageurl,
                avatar, displayOptions, null);
        ((BaseActivity) context).setBadgeTop(
                userBean.usertype, flagV);
        nickname.setText(userBean.screenname);
        String signText = "";
        // The literal text "null" is treated like an empty signature, so both show
        // tip_no_signature.
        if (!TextUtils.isEmpty(userBean.signature)
                && !"null".equals(userBean.signature)) {
            signText = userBean.signature;
        } else {
            signText = context
                    .getString(R.string.tip_no_signature);
        }
        sign.setText(signText);
        // isfollow "1" shows the pressed follow icon; any other value, null included, shows the
        // normal one.
        if ("1".equals(userBean.isfollow)) {
            attention.setBackgroundResource(R.drawable.attention_presses);
        } else {
            attention.setBackgroundResource(R.drawable.attention_normal);
        }

        userLay.setOnClickListener(new UserClickListener(this, userBean));
    }
}
