/*
 * Success needs both HTTP status 200 and JSON code "200"; it shows the success toast and calls
 * host.clearPending. A bad code shows the upload-failure toast, while another status or a
 * transport failure shows the post-failure toast. All three failure cases call showRetryDialog(0).
 */
package com.belvitia.download;

import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PostResultCallback extends HttpCallback{

	final DownloadService host;
	
	PostResultCallback(DownloadService host){
		this.host = host;
	}
	
	@Override
	public void onSuccess(int statusCode, String responseString) {
		if (statusCode == 200) {
			String code = JsonUtils.getJsonValue(responseString, "code");
			if ("200".equals(code)) {
				Toast.makeText(host, host.getString(R.string.post_success),
						Toast.LENGTH_LONG).show();
				host.clearPending();
			} else {
				ToastUtils.showLong(host, host.getString(R.string.upload_fail));
				host.showRetryDialog(0);
			}
		} else {
			Toast.makeText(host, host.getString(R.string.post_fail),
					Toast.LENGTH_LONG).show();
			host.showRetryDialog(0);
		}
	}
	
	@Override
	public void onFailure(Throwable t, String responseString) {
		Toast.makeText(host, host.getString(R.string.post_fail),
				Toast.LENGTH_LONG).show();
		host.showRetryDialog(0);
	}

}
