/*
 * Handles taps in the episode grid. On Wi-Fi, or when no network is reported at all, the episode
 * plays at once. On any other connection a dialog asks first, and its buttons are
 * PlayConfirmListener and CancelListener.
 */
package com.belvitia.blog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;

 class EpisodeItemClickListener implements android.widget.AdapterView.OnItemClickListener{

	final VideoPartFragment fragment;

	
	EpisodeItemClickListener(VideoPartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		com.umeng.a.f.b(fragment.getActivity(),"video_click", fragment.getString(R.string.umeng_anime_part_click));
		// Example: on mobile data isWifi is false and isNetworkAvailable is true, so the whole
		// condition is false and the dialog path runs.
		if (CommonUtils.isWifi(fragment.getActivity())
				|| !CommonUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.playEpisode(position);
		} else {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(
					fragment.getActivity());

			mBuilder.setMessage(fragment.getResources().getString(
							R.string.videonet));

			mBuilder.setTitle(fragment.getResources().getString(
					R.string.app_name));

			// The tapped position goes into the confirm listener so the same episode plays after
			// the user agrees.
			mBuilder.setPositiveButton(
					fragment.getResources().getString( R.string.continue_go), new PlayConfirmListener(this,position));
			
			
			mBuilder.setNegativeButton(fragment
					.getResources().getString(R.string.continue_not),
					new CancelListener(this));
			mBuilder.create().show();
		}
	}
	
	
	
}
