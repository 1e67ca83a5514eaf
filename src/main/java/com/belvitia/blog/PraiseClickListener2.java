/*
 * Praise click handler that calls praiseComment on the adapter's owning fragment with the bean's
 * id and the row position captured when the row was bound.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class PraiseClickListener2 implements View.OnClickListener {
		final DiscussFragment.DiscussAdapter holder;
		final DiscussBookListBean bean;
		final int position;

		PraiseClickListener2(DiscussFragment.DiscussAdapter holder,
				DiscussBookListBean bean, int position) {
			super();
			this.holder = holder;
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The praised flag is read at click time from the same bean object, not copied at
			// construction.
			holder.fragment.praiseComment(bean.ispraised, bean.id,
					position);
		}
	}
