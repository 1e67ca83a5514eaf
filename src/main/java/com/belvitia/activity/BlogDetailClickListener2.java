/*
 * Click handler for a blog row in the hot blog list that runs the same steps as the content
 * listener. It records the row position, then starts NewWeiboDetailActivity for a result with
 * request code 22, passing the blog id.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogDetailClickListener2 implements View.OnClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final int position;
	final BlogListBean blog;
	
	BlogDetailClickListener2(CommunityBlogHotActivity.BlogListAdapter adapter,int pos,BlogListBean b) {
		 this.host = adapter;
		 this.position = pos;
		 this.blog = b;
	}
	@Override
	public void onClick(View view) {
		// 友盟统计自定义事件
		com.umeng.a.f.b(host.activity, "weibo",host.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		// Must be set before startActivityForResult so the returning result can be matched to this
		// row.
		host.activity.selectedPosition = position;
		Intent intent = new Intent(host.activity,NewWeiboDetailActivity.class);
		intent.putExtra("id",blog.id);
		host.activity.startActivityForResult(intent,22);
		
	}

}
