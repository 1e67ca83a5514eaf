/*
 * Follows PostResultCallback, but overrides the one-argument onSuccess, so only the JSON code
 * decides. "200" shows the success toast and calls host.clearPending. Any other code, or a
 * transport failure, shows the upload-failure toast and calls showRetryDialog(1), where
 * PostResultCallback uses 0.
 */
package com.belvitia.download;

import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PostSuccessCallback extends HttpCallback{

	final DownloadService host;
	
	PostSuccessCallback(DownloadService host){
		this.host = host;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(String responseString) {
		String code = JsonUtils.getJsonValue(responseString, "code");
		if ("200".equals(code)) {
			Toast.makeText(host, host.getString(R.string.post_success),
					Toast.LENGTH_LONG).show();
			host.clearPending();
		} else {
			ToastUtils.showLong(host, host.getString(R.string.upload_fail));
			host.showRetryDialog(1);
		}
	}

	@Override
	public void onFailure(Throwable t, String responseString) {
		ToastUtils.showLong(host, host.getString(R.string.upload_fail));
		host.showRetryDialog(1);
	}

	@Override
	public void onFinish() {
		
	}

}
