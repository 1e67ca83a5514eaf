/*
 * Click handler that only records its row position as the fragment's selectedIndex, which the
 * upload callback later uses to choose the row to remove.
 */
package com.belvitia.blog;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final int position;

    PositionClickListener(DiscussDraftFragment.BlogDraftAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.selectedIndex = position;
    }
}
