/*
 * Toggles following of a recommended user. If isfollow equals "1" it unfollows; otherwise it
 * follows, and a null flag counts as not followed. In either case, when the current user's uid is
 * empty, it opens LoginActivity with request code 20 instead.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class RecommendUserFollowClickListener implements View.OnClickListener {
    final WeiboListFragment.RecommendUserAdapter holder;
    final RecommendUserBean bean;

    RecommendUserFollowClickListener(WeiboListFragment.RecommendUserAdapter holder, RecommendUserBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (bean.isfollow != null && bean.isfollow.equals("1")) {
            if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
                Intent i = new Intent(holder.fragment.getActivity(), LoginActivity.class);
                holder.fragment.startActivityForResult(i, 20);
                Toast.makeText(holder.fragment.getActivity(), holder.fragment.getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(holder.fragment.getActivity(), R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
                // Passes the old flag "1" and position -1 to followUser, then sets the bean to "0"
                // and redraws the adapter so the button changes at once.
                holder.fragment.followUser(bean.id, "1", -1);
                bean.isfollow = "0";
                holder.notifyDataSetChanged();
            }
        } else {
            // Unlike the unfollow branch, this branch shows no login toast.
            if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
                Intent i = new Intent(holder.fragment.getActivity(), LoginActivity.class);
                holder.fragment.startActivityForResult(i, 20);
            } else {
                // 未关注，点击则关注其
                Toast.makeText(holder.fragment.getActivity(), R.string.user_add_follow, Toast.LENGTH_SHORT).show();
                // The mirror case: it passes "0", then sets the bean to "1" and redraws.
                holder.fragment.followUser(bean.id, "0", -1);
                bean.isfollow = "1";
                holder.notifyDataSetChanged();
            }
        }
    }
}
