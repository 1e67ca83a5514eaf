/*
 * Opens the detail screen for a tapped video category, passing its id under the "videoid" extra.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.bean.VideoCategoryBean;

class VideoCategoryClickListener implements View.OnClickListener {
	/**
	 * Held only to reach the adapter's context when the tap happens.
	 */
	final VideoCategoryAdapter adapter;
	final VideoCategoryBean category;
	VideoCategoryClickListener(VideoCategoryAdapter adapter,VideoCategoryBean category){
		this.adapter=adapter;
		this.category=category;
	}

	@Override
	public void onClick(View v) {
		adapter.context.startActivity(new Intent(adapter.context, AnimeDetailActivity.class).putExtra("videoid", category.id));
	}
}
