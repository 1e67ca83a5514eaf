/*
 * Click handler for a bookshelf row that opens CommunityComicActivity for that row's bean. It
 * first calls f.b with the adapter's context. It then starts the activity with community id "2",
 * the bean's section id as a string, and the bean's BIGMNAME as the title.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.CollectionBean;
import com.umeng.a.f;

class ShelfToCommunityListener implements View.OnClickListener {
    final CollectionBean bean;
    final BookshelfAdapter adapter;

    /**
     * The bean is fixed when the listener is built, so each bind must create a new listener for
     * the row's current bean.
     */
    ShelfToCommunityListener(BookshelfAdapter adapter, CollectionBean bookBean) {
        this.adapter = adapter;
        this.bean = bookBean;
    }

    @Override
    public void onClick(View view) {
        f.b(adapter.context, "circle_new", adapter.context.getString(R.string.discuss_umeng_collect));
        Intent intent = new Intent(adapter.context, CommunityComicActivity.class);
        intent.putExtra("communityid", "2");
        intent.putExtra("communitysectionid",
                String.valueOf(bean.COMMUNITYSECTIONID));
        intent.putExtra("title", bean.BIGMNAME);
        adapter.context.startActivity(intent);
    }
}
