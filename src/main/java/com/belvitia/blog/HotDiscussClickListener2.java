/*
 * Opens BookHotDiscussActivity for the owner fragment's book. It forwards the fragment argument
 * stored under "bigbook_id" as the extra "bigbookId".
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookHotDiscussActivity;

class HotDiscussClickListener2 implements View.OnClickListener {
    final BookBlogFragment2.BlogAdapter holder;

    HotDiscussClickListener2(BookBlogFragment2.BlogAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent itt = new Intent(holder.owner.getActivity(), BookHotDiscussActivity.class);
        // The key changes from "bigbook_id" in the owner's arguments to "bigbookId" in the intent.
        itt.putExtra("bigbookId", holder.owner.getArguments().getString("bigbook_id"));
        holder.owner.startActivity(itt);
    }
}
