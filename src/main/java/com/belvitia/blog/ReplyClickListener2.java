/*
 * Reply click handler that stores the captured row position in DiscussFragment.replyPosition and
 * then hands the row's bean to replyTo.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class ReplyClickListener2 implements View.OnClickListener {
		final DiscussFragment.DiscussAdapter holder;
		final int position;
		final DiscussBookListBean bean;

		ReplyClickListener2(DiscussFragment.DiscussAdapter holder, int position,
				DiscussBookListBean bean) {
			super();
			this.holder = holder;
			this.position = position;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// The position is written before replyTo, so that call sees the row being answered.
			holder.fragment.replyPosition = position;
			holder.fragment.replyTo(bean);
		}
	}
