/*
 * Opens BookDetailActivity for a discussion entry's book, passing its bigbookid under the extra
 * bigBookId. The Intent's context comes from the adapter's CommunityComicFragment, which also
 * starts the activity.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussBookClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;

    DiscussBookClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean) {
        this.adapter = discussListAdapter;
        this.bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.fragment.getActivity(), BookDetailActivity.class);
        intent.putExtra("bigBookId", this.bean.bigbookid);
        this.adapter.fragment.startActivity(intent);
    }
}
