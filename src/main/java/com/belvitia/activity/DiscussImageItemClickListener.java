/*
 * Item click handler for a post's picture grid. A tap on a picture cell opens the full-screen
 * preview at that index, and any cell past the pictures opens the post detail instead. For type
 * "3" posts the forwarded post's picture list is used for both the count and the preview, and its
 * picurls must then be non-null.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BlogListBean;

class DiscussImageItemClickListener implements AdapterView.OnItemClickListener
{
    DiscussImageItemClickListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, BlogListBean blog, int position)
    {
        this.holder = blogListAdapter;
        this.blog = blog;
        this.position = position;
    }
    final BookHotDiscussActivity.BlogListAdapter holder;
    final BlogListBean blog;
    final int position;
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Cells past the pictures open the post detail instead of the preview
		if(position < ((this.blog.type.equals("3"))?this.blog.forwardinfo.picurls.size():this.blog.picurls.size())){
    		Intent intent = new Intent(this.holder.activity, BlogImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The whole picture list travels in a Bundle under mBundle, with the tapped cell as
            // position; for example, tapping cell 2 of 4 previews starting at the third picture.
            bundle.putSerializable("picurls", this.blog.type.equals("3")?this.blog.forwardinfo.picurls:this.blog.picurls);
            intent.putExtra("mBundle", bundle);
            intent.putExtra("position", position);
            this.holder.activity.startActivity(intent);
    	}else{
        	com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
			// Two positions are in play: the grid cell index chooses the branch, while the row
			// position stored at construction goes into selectedIndex.
			this.holder.activity.selectedIndex = this.position;
			Intent intent = new Intent(this.holder.activity, NewWeiboDetailActivity.class);
			intent.putExtra("id", this.blog.id);
			this.holder.activity.startActivityForResult(intent, 22);
    	}
	}
    
}
