/*
 * Handles the result of uploading one draft picture for DiscussDraftFragment and drives the next
 * step. Uploads run one at a time: each success appends the parsed DiscussPicBean to pictures and
 * advances uploadIndex. It then uploads the next picture or, once picTotal are done, publishes the
 * draft. Any failure retries the same index, counting attempts in uploadStatus[index]. Failures
 * include a non-200 status, a non-200 body code, an exception or onFailure.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PicUploadCallback extends HttpCallback {
    /**
     * Position of this picture in draft.picurls and in uploadStatus.
     */
    final int index;
    final DiscussDraftFragment fragment;

    PicUploadCallback(DiscussDraftFragment discussDraftFragment, int index) {
        this.fragment = discussDraftFragment;
        this.index = index;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        if (statusCode == 200) {
            try {
                if ("200".equals(JsonUtils.getValue(responseString, "code"))) {
                    DiscussPicBean bean = JsonUtils.parseJson(JsonUtils.getValue(responseString, "info"), DiscussPicBean.class);
                    // pictype is taken from the draft entry at the same index and replaces
                    // whatever the parsed bean held.
                    bean.pictype = this.fragment.draft.picurls.get(this.index).pictype;
                    this.fragment.pictures.add(bean);
                    this.fragment.uploadIndex++;
                    // Example: with picTotal 3, the successes for indexes 0 and 1 start uploads 1
                    // and 2, and the third success makes uploadIndex 3 and publishes.
                    if (this.fragment.uploadIndex == this.fragment.picTotal) {
                        this.fragment.publishDraft(this.fragment.draft);
                        return;
                    } else {
                        this.fragment.uploadPic(this.fragment.uploadIndex);
                        return;
                    }
                } else if (this.fragment.uploadStatus[this.index] > 2) {
                    ToastUtils.showLong(this.fragment.getActivity(), this.fragment.getString(R.string.upload_fail));
                    return;
                } else {
                    this.fragment.uploadStatus[this.index] = this.fragment.uploadStatus[this.index] + 1;
                    this.fragment.uploadPic(this.index);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.fragment.uploadStatus[this.index] > 2) {
                    ToastUtils.showLong(this.fragment.getActivity(), this.fragment.getString(R.string.upload_fail));
                    return;
                } else {
                    this.fragment.uploadStatus[this.index] = this.fragment.uploadStatus[this.index] + 1;
                    this.fragment.uploadPic(this.index);
                    return;
                }
            }
        }
        // Reached only for a status other than 200, and applies the same retry rule.
        try {
            if (this.fragment.uploadStatus[this.index] > 2) {
                ToastUtils.showLong(this.fragment.getActivity(), this.fragment.getString(R.string.upload_fail));
                return;
            }
            this.fragment.uploadStatus[this.index] = this.fragment.uploadStatus[this.index] + 1;
            this.fragment.uploadPic(this.index);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.fragment.uploadStatus[this.index] > 2) {
                ToastUtils.showLong(this.fragment.getActivity(), this.fragment.getString(R.string.upload_fail));
                return;
            }
            this.fragment.uploadStatus[this.index] = this.fragment.uploadStatus[this.index] + 1;
            this.fragment.uploadPic(this.index);
        }
    }

    /**
     * Request-level failure: the same retry rule for this index.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        if (this.fragment.uploadStatus[this.index] > 2) {
            ToastUtils.showLong(this.fragment.getActivity(), this.fragment.getString(R.string.upload_fail));
            return;
        }
        this.fragment.uploadStatus[this.index] = this.fragment.uploadStatus[this.index] + 1;
        this.fragment.uploadPic(this.index);
    }
}
