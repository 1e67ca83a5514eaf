/*
 * Opens DiscussItemActivity for one discussion, passing its id as "id" and its book name as
 * "bookname", and starts it from the adapter's owning activity. The bean is fixed at construction,
 * so each row's listener carries its own discussion.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.MyDiscussBean;

class DiscussItemClickListener implements View.OnClickListener {

    final MyDiscussActivity.DiscussAdapter adapter;
    final MyDiscussBean discuss;

    DiscussItemClickListener(MyDiscussActivity.DiscussAdapter adapter,
        MyDiscussBean discuss) {
        this.adapter = adapter;
        this.discuss = discuss;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, DiscussItemActivity.class);
        intent.putExtra("id", discuss.id);
        intent.putExtra("bookname", discuss.bookname);
        adapter.activity.startActivity(intent);
    }

}
