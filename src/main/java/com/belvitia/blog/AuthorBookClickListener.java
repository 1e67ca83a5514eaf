/*
 * Opens the book-detail screen for an item tapped in a ComicOverviewFragment's author-works row.
 * It looks the item up in the fragment's authorBookAdapter and hands it to openBookDetail.
 */
package com.belvitia.blog;

import android.view.View;

import com.quadelia.hfrecyleviewlib.BaseRecyclerAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;

class AuthorBookClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final ComicOverviewFragment owner;
    
    AuthorBookClickListener(ComicOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void OnItemClick(View view, int position) {
        com.umeng.a.f.b(owner.getActivity(),"bookdetail_20160908",owner.getString(R.string.authorOhterBookClick));
        // The tapped adapter position is mapped with toDataPosition before getItem; openBookDetail
        // ignores a null book.
        RecommendBean book = (RecommendBean) owner.authorBookAdapter.getItem(this.owner.authorBookAdapter.toDataPosition(position));
        this.owner.openBookDetail(book);

    }
}
