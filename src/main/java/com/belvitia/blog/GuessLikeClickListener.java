/*
 * Opens the book-detail screen for an item tapped in a ComicOverviewFragment's guess-you-like row.
 * It looks the item up in the fragment's guessLikeAdapter and hands it to openBookDetail.
 */
package com.belvitia.blog;

import android.view.View;

import com.quadelia.hfrecyleviewlib.BaseRecyclerAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.RecommendBean;

class GuessLikeClickListener  implements BaseRecyclerAdapter.OnItemClickListener {
    
    final ComicOverviewFragment owner;
    
    GuessLikeClickListener(ComicOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void OnItemClick(View view, int position) {
        com.umeng.a.f.b(this.owner.getActivity(),"bookdetail_20160908",this.owner.getString(R.string.guessyoulikeClick));
        // The tapped position is converted with toDataPosition before getItem; openBookDetail
        // returns on a null book.
        RecommendBean book = (RecommendBean) this.owner.guessLikeAdapter.getItem(this.owner.guessLikeAdapter.toDataPosition(position));
        this.owner.openBookDetail(book);
    }
}
