/*
 * Handles the reply to one picture upload, at position index, for host.pendingBlog. On success the
 * info object is parsed into a DiscussPicBean, tagged with that picture's pictype and appended to
 * host.uploadPics. host.picIndex then advances and either uploads the next picture or, once it
 * equals picTotal, posts the blog, so uploads run one after another in order. Every failure path
 * retries the same index until its count in uploadedCounts is above 2, then shows the failure
 * toast and saves the blog as a draft.
 */
package com.belvitia.download;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PicInfoCallback extends HttpCallback{

	final DownloadService host;
	final int index;
	
	PicInfoCallback(DownloadService host,int index){
		this.host = host;
		this.index = index;
	}
	
	@Override
	public void onSuccess(int statusCode, String responseString) {
		if (statusCode == 200) {
			try {
				String code = JsonUtils.getJsonValue(responseString, "code");
				if ("200".equals(code)) {
					DiscussPicBean picInfo = new DiscussPicBean();
					picInfo = JsonUtils.fromJson(
							JsonUtils.getJsonValue(responseString, "info"),
							DiscussPicBean.class);
					// pictype comes from the pendingBlog.picurls entry at the same index as this
					// upload.
					picInfo.pictype = host.pendingBlog.picurls
							.get(index).pictype;
					host.uploadPics.add(picInfo);
					host.picIndex++;
					if (host.picIndex == host.picTotal) {
						host.postBlog(host.pendingBlog);
					} else {
						host.uploadPic(host.picIndex);
					}
				} else {
					// If a counter starts at 0, failures at counts 0, 1 and 2 each increment and
					// retry, and the failure at count 3 gives up, which allows three retries per
					// index.
					if (host.uploadedCounts[index] > 2) {
						ToastUtils.showLong(host, host.getString(R.string.upload_fail));
						host.saveDraft(host.pendingBlog);
					} else {
						host.uploadedCounts[index]++;
						host.uploadPic(index);
					}
				}
			} catch (Exception e) {
				// A parse error, or an exception thrown by the next upload or post call, lands
				// here and takes the same retry path for this index.
				e.printStackTrace();
				if (host.uploadedCounts[index] > 2) {
					ToastUtils.showLong(host, host.getString(R.string.upload_fail));
					host.saveDraft(host.pendingBlog);
				} else {
					host.uploadedCounts[index]++;
					host.uploadPic(index);
				}
			}

		} else {
			try {
				if (host.uploadedCounts[index] > 2) {
					ToastUtils.showLong(host, host.getString(R.string.upload_fail));
					host.saveDraft(host.pendingBlog);
				} else {
					host.uploadedCounts[index]++;
					host.uploadPic(index);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (host.uploadedCounts[index] > 2) {
					ToastUtils.showLong(host, host.getString(R.string.upload_fail));
					host.saveDraft(host.pendingBlog);
				} else {
					host.uploadedCounts[index]++;
					host.uploadPic(index);
				}
			}

		}
	}
	
	@Override
	public void onFailure(Throwable t, String responseString) {
		// A transport failure counts toward the same per-index retry limit as a bad reply.
		if (host.uploadedCounts[index] > 2) {
			ToastUtils.showLong(host, host.getString(R.string.upload_fail));
			host.saveDraft(host.pendingBlog);
		} else {
			host.uploadedCounts[index]++;
			host.uploadPic(index);
		}
	}
	
}
