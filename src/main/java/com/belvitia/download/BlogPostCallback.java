/*
 * Handles the server reply to a blog post sent by DownloadService, clearing host.posting on
 * success, on failure and at finish. Code "200" clears the upload state, picks the repost or post
 * success toast by whether bean.type is "3", and posts "refresh_bookbloglist" on the default
 * EventBus. Code "900" shows the sensitive-word toast without saving anything. Any other code, or
 * a transport failure, shows the failure toast, logs the error and saves bean as a draft through
 * host.saveDraft.
 */
package com.belvitia.download;

import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

class BlogPostCallback extends HttpCallback{

	final BlogListBean bean;
	final DownloadService host;
	
	BlogPostCallback(DownloadService host,BlogListBean bean){
		this.host = host;
		this.bean = bean; 
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(String responseString) {
		host.posting = false;
		String code = JsonUtils.getJsonValue(responseString, "code");
		if ("200".equals(code)) {
			host.clearUploadState();
			if (bean.type.equals("3")) {
				// 重发成功
				Toast.makeText(host, host.getString(R.string.repost_success),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(host, host.getString(R.string.post_success),
						Toast.LENGTH_LONG).show();
			}
			EventBus.getDefault().post("refresh_bookbloglist");
		} else {
			if ("900".equals(code)) {
				ToastUtils.showLong(
						host,
						host.getString(R.string.upload_fail_of_sensitive_word));
			} else {
				ToastUtils.showLong(host, host.getString(R.string.upload_fail));
				CrashLogger.logError(host,"发帖失败"+ JsonUtils.getJsonValue(responseString,"code_msg"),"1","http://api.comics.example/comic_v2/blogadd");
				host.saveDraft(bean);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, String responseString) {
		host.posting = false;
		ToastUtils.showLong(host, host.getString(R.string.upload_fail));
		CrashLogger.logError(host,"发帖失败"+t.toString(),"1","http://api.comics.example/comic_v2/blogadd");
		host.saveDraft(bean);
	}
	
	@Override
	public void onFinish() {
		host.posting = false;
	}

}
