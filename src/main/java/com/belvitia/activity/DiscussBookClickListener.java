/*
 * Opens BookDetailActivity for the book a discussion belongs to, passing the discussion's
 * bigbookid as the "bigBookId" extra and starting it from the adapter's owning activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.MyDiscussBean;

class DiscussBookClickListener implements View.OnClickListener {

    final MyDiscussActivity.DiscussAdapter adapter;
    final MyDiscussBean discuss;

    DiscussBookClickListener(MyDiscussActivity.DiscussAdapter adapter,
        MyDiscussBean discuss) {
        this.adapter = adapter;
        this.discuss = discuss;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, BookDetailActivity.class);
        intent.putExtra("bigBookId", discuss.bigbookid);
        adapter.activity.startActivity(intent);
    }

}
