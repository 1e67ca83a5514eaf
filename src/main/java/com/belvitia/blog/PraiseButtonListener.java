/*
 * Click handler for a discussion row's praise button: it passes the bean's ispraised flag and id,
 * with the row position fixed at construction, to DiscussFragment.praiseComment.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class PraiseButtonListener implements View.OnClickListener {
		final DiscussFragment.DiscussAdapter holder;
		final DiscussBookListBean bean;
		final int position;

		PraiseButtonListener(DiscussFragment.DiscussAdapter holder,
				DiscussBookListBean bean, int position) {
			super();
			this.holder = holder;
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// ispraised is read from the bean when the click happens, so a change made after
			// binding is picked up.
			holder.fragment.praiseComment(bean.ispraised, bean.id,
					position);
		}
	}
