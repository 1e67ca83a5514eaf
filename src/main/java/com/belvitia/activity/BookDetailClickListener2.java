/*
 * Click handler for one discussion book list row that opens the book detail screen for the bean it
 * was built with.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class BookDetailClickListener2 implements View.OnClickListener {
    final DiscussBookActivity.BookListAdapter owner;
    final DiscussBookListBean bean;
    
    BookDetailClickListener2(DiscussBookActivity.BookListAdapter ctx, DiscussBookListBean bean) {
        this.owner = ctx;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity,
            BookDetailActivity.class);
        // The bean's bigbookid goes under the "bigBookId" extra, the same key
        // HistorySearchItemClickListener fills from a history entry.
        intent.putExtra("bigBookId", bean.bigbookid);
        owner.activity.startActivity(intent);
    }

}
