/*
 * Confirm action of the history delete dialog: closes the dialog, deletes the video's history row
 * and its info row, drops the row from the list, and falls back to recommendations once the list
 * is empty.
 */
package com.belvitia.blog;

import android.database.DatabaseUtils;
import android.view.View;

import com.belvitia.activity.R;

class DeleteVideoClickListener implements android.view.View.OnClickListener{

	final VideoHistoryFragment fragment;
	final int position;
	
	DeleteVideoClickListener(VideoHistoryFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		com.umeng.a.f.b(fragment.getActivity(),"video_click", fragment.getString(R.string.video_history_delete_click));
		fragment.dialog10.cancel();
		// The position was fixed when onItemLongClick built the dialog, so it must still point at
		// the same adapter row when the user confirms.
		String videoId = fragment.adapter.getItem(position).id;
		fragment.database.delete("VIDEO_HISTORY", "VID = ?", new String[]{videoId});
		// 仅删除该视频的信息，已收藏的保留
		String where = "delete from VIDEO_INFO " +
				"where VID = " + (videoId == null ? "NULL" : DatabaseUtils.sqlEscapeString(videoId)) +
				" and VID NOT IN(select VID from VIDEO_COLLECTION);";
		// sqlEscapeString wraps the id in quotes; a null id becomes the SQL NULL literal, and VID
		// = NULL matches no row.
		fragment.database.execSQL(where);
		// 从历史列表中移除该视频
		fragment.adapter.removeItem(position);
		if (fragment.adapter.getCount() == 0) {// 如果列表为空
			fragment.loadRecommendations();//加载推荐视频
		}
	}
}
