package com.belvitia.activity;

import com.belvitia.activity.R;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class UserInfoUploadCallback extends HttpCallback {
    final UserInfoEditActivity activity;
    final String filePath;

    /**
     * The avatar updates only on HTTP 200 with body code "200". The progress dialog is closed in
     * every case, and any other answer shows the upload failure message.
     */
    @Override
    public void onSuccess(int statusCode, String content) {
        activity.dismissProgressDialog();
        try {
            if (statusCode == 200) {
                String code = JsonUtils.getStringValue(content, "code");
                if ("200".equals(code)) {
                    String info = JsonUtils.getStringValue(content, "info");
                    // info is itself JSON, and its smallpicture field becomes the new avatar URL.
                    activity.avatarUrl = JsonUtils.getStringValue(info, "smallpicture");
                    activity.imageLoader.displayImage(activity.avatarUrl,
                            activity.avatarView, activity.displayOptions, null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.showShort(activity,
                activity.getString(R.string.upload_fail));
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // mode counts failed attempts across retries and is not reset here. Starting from 0,
        // failures 1 and 2 retry, and the third shows the toast.
        activity.mode = activity.mode + 1;
        activity.dismissProgressDialog();
        // retry the upload until it has failed three times
        if (activity.mode >= 3) {
            ToastUtils.showShort(activity,
                    activity.getString(R.string.upload_fail));
        } else {
            activity.uploadAvatar(filePath);
        }
    }

    UserInfoUploadCallback(UserInfoEditActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }
}
