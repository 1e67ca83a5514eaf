/*
 * Toggles the like state of a weibo item from its heart icon. A user without a uid gets a toast
 * and is sent to LoginActivity; otherwise the hosting NewWeiboDetailActivity is asked to praise or
 * unpraise, and the bean's ispraised flag and praisecount are flipped locally with a heart image
 * swap and animation. The adapter is then notified so the row redraws from the updated bean.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.WeiboListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class PraiseClickListener implements View.OnClickListener {
    final WeiboListAdapter adapter;
    final WeiboListBean bean;
    final ImageView heartView;

    PraiseClickListener(WeiboListAdapter adapter, WeiboListBean bean,
            ImageView heartView) {
        this.adapter = adapter;
        this.bean = bean;
        this.heartView = heartView;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            // 未登陆，显示登录界面
            Intent intent = new Intent(adapter.context,
                    LoginActivity.class);
            Toast.makeText(adapter.context,
                    adapter.context.getString(R.string.login_like),
                    Toast.LENGTH_SHORT).show();
            adapter.context.startActivity(intent);
        } else {
            // ispraised "0" means not yet liked; any other value is treated as liked and goes to
            // the unlike branch.
            if (bean.ispraised.equals("0")) {
                ((NewWeiboDetailActivity) adapter.context)
                        .praiseBlog(bean.id, "0", bean.userid);
                // The count is parsed, raised by one and stored back as text: praisecount "5"
                // becomes "6".
                bean.ispraised = "1";
                int count = Integer
                        .parseInt(bean.praisecount) + 1;
                bean.praisecount = String.valueOf(count);

                heartView.setImageResource(R.drawable.item_heart_pressed);

                Animation animation = AnimationUtils.loadAnimation(
                        adapter.context, R.anim.add_praise);
                heartView.startAnimation(animation);
            } else {
                ((NewWeiboDetailActivity) adapter.context)
                        .praiseBlog(bean.id, "1", bean.userid);
                // Unlike sends "1" to praiseBlog and lowers the count by one, so "6" goes back to
                // "5".
                bean.ispraised = "0";
                int count = Integer
                        .parseInt(bean.praisecount) - 1;
                bean.praisecount = String.valueOf(count);

                heartView.setImageResource(R.drawable.item_heart_normal);
                Animation animation = AnimationUtils.loadAnimation(
                        adapter.context, R.anim.add_praise);
                heartView.startAnimation(animation);
            }
        }
        // Runs in both branches, including the login redirect where the bean did not change.
        adapter.notifyDataSetChanged();

    }
}
