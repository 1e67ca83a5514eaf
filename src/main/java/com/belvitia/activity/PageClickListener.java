/*
 * Retry click for one comic page. It asks the adapter's loadPageImage to load the page at index
 * again into the holder's image, page-number, fail and refresh views. The index and holder are
 * fixed when the listener is built.
 */
package com.belvitia.activity;

import android.view.View;

class PageClickListener implements View.OnClickListener {
    final ComicLandscapeViewActivity.ComicPageAdapter owner;
    final int index;
    final ComicLandscapeViewActivity.ComicPageAdapter.PageViewHolder item;

    PageClickListener(ComicLandscapeViewActivity.ComicPageAdapter owner, int index, ComicLandscapeViewActivity.ComicPageAdapter.PageViewHolder item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.owner.loadPageImage(this.index, this.item.imageView, this.item.pageNoView, this.item.failView, this.item.refreshButton);
    }
}
