/*
 * Click handler for a discussion row that passes the captured bean's bigbookid to addBookToShelf
 * on the adapter's owning DiscussFragment.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class BookClickListener3 implements View.OnClickListener {
			final DiscussFragment.DiscussAdapter holder;
			final DiscussBookListBean bean;

			BookClickListener3(DiscussFragment.DiscussAdapter holder,
					DiscussBookListBean bean) {
				super();
				this.holder = holder;
				this.bean = bean;
			}

			@Override
			public void onClick(View v) {
				holder.fragment.addBookToShelf(bean.bigbookid);
			}
		}
