/*
 * HTTP callback for one photo upload in a reply, where photos upload one at a time and the reply
 * is posted after the last. A success adds the parsed picture to uploadedPics and advances
 * uploadIndex, then either uploads the next photo or calls postReply with replyContent once
 * uploadIndex equals photoCount. A non-200 HTTP code, a non-200 body code, an exception and
 * onFailure all retry the same position, counting attempts in uploadStatus[position].
 */
package com.belvitia.activity;

import com.belvitia.bean.DiscussPicBean;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PicUploadCallback extends HttpCallback {
    final BlogReplyActivity activity;
    final int position;

    PicUploadCallback(BlogReplyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(int code, String response) {
        if (code != 200) {
            try {
                // Retry limit: with a counter starting at 0, a failing photo is tried four times
                // (counter 0, 1, 2, 3) before the failure toast. After the toast nothing in this
                // class calls postReply.
                if (activity.uploadStatus[position] > 2) {
                    ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
                } else {
                    activity.uploadStatus[position]++;
                    activity.uploadPhoto(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (activity.uploadStatus[position] > 2) {
                    ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
                } else {
                    activity.uploadStatus[position]++;
                    activity.uploadPhoto(position);
                }
            }
            return;
        }
        try {
            String jsonStr = JsonUtils.getString(response, "code");
            // The HTTP status can be 200 while the JSON body carries its own code, so success
            // needs both to be "200".
            if (!"200".equals(jsonStr)) {
                if (activity.uploadStatus[position] > 2) {
                    ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
                } else {
                    activity.uploadStatus[position]++;
                    activity.uploadPhoto(position);
                }
            } else {
                DiscussPicBean pic = new DiscussPicBean();
                pic = JsonUtils.fromJson(JsonUtils.getString(response, "info"), DiscussPicBean.class);
                // pictype takes the source value of the adapter item at this same position.
                pic.pictype = activity.imageAdapter.getList().get(position).source;
                activity.uploadedPics.add(pic);
                activity.uploadIndex++;
                // Example: with photoCount 3, the third success makes uploadIndex 3 and posts the
                // reply; before that, the photo at uploadIndex is uploaded next.
                if (activity.uploadIndex == activity.photoCount) {
                    activity.postReply(activity.replyContent);
                } else {
                    activity.uploadPhoto(activity.uploadIndex);
                }
            }
        } catch (Exception e) {
            // A null parsed bean throws on the pictype line and lands here, so it is retried like
            // a failed request.
            e.printStackTrace();
            if (activity.uploadStatus[position] > 2) {
                ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
            } else {
                activity.uploadStatus[position]++;
                activity.uploadPhoto(position);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {
        if (activity.uploadStatus[position] > 2) {
            ToastUtils.showLong(activity, activity.getString(R.string.upload_fail));
        } else {
            activity.uploadStatus[position]++;
            activity.uploadPhoto(position);
        }
    }
}
