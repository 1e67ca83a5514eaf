package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BookShopClickListener implements View.OnClickListener {
    final BookShopFragment this$0;

    BookShopClickListener(BookShopFragment bookShopFragment) {
        this.this$0 = bookShopFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.this$0.bannerList.size() > 0) {
            this.this$0.onBannerClick(this.this$0.getActivity(), this.this$0.bannerList.get(0), "19");
            com.umeng.a.f.b(this.this$0.getActivity(), "bookshop_click", String.format(this.this$0.getString(R.string.bookshop_umeng_point), new Object[]{Integer.valueOf(0)}));
        }
    }
}
