/*
 * Handles the reply to a notice upload for NoticeSendActivity. Success needs both HTTP status 200
 * and a JSON "code" equal to the string "200". Every other path, including onFailure, shows the
 * upload_fail toast and dismisses the progress dialog.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

class NoticeUploadCallback extends HttpCallback{

	final NoticeSendActivity activity;
	final Context context;
	NoticeUploadCallback(NoticeSendActivity activity , Context context){
		this.activity = activity;
		this.context = context;
	}
	@Override
	public void onResponse(int statusCode, String content) {
		if (statusCode == 200) {
			String respCode = JsonUtils.getString(content, "code");
			if ("200".equals(respCode)) {
				ToastUtils.showLong(context, activity.getString(R.string.upload_success));
		    	// On success the string "4" is posted on the default EventBus. Then, if
		    	// toAllDiscuss is non-empty, CommunityComicActivity starts before this activity
		    	// finishes.
		    	EventBus.getDefault().post("4");
				activity.dismissProgressDialog();
				if (!TextUtils.isEmpty(activity.toAllDiscuss)) {
					activity.startActivity(new Intent(activity,CommunityComicActivity.class));
				}
				activity.finish();
			} else {
				activity.dismissProgressDialog();
				ToastUtils.showLong(context, activity.getString(R.string.upload_fail));
			}
		} else {
			ToastUtils.showLong(context, activity.getString(R.string.upload_fail));
			activity.dismissProgressDialog();
		}
	}
	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
		activity.dismissProgressDialog();
	}

}
