/*
 * Opens BookDetailActivity for the tapped row of BuyBooksActivity, passing the row's id as the
 * bigBookId extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BuyBooksBean;

class BuyBooksItemClickListener implements AdapterView.OnItemClickListener {
    final BuyBooksActivity activity;

    BuyBooksItemClickListener(BuyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the adapter index; unlike the booklist screen, there is no
        // offset for a header row.
        BuyBooksBean booksBean = activity.adapter.getItem(position);
        activity.startActivity(new Intent(activity, BookDetailActivity.class)
                .putExtra("bigBookId", booksBean.id));
    }
}
