package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussPicBean;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class PicUploadCallback extends HttpCallback {
    final int val$index;
    final DiscussDraftFragment this$0;

    PicUploadCallback(DiscussDraftFragment discussDraftFragment, int i) {
        this.this$0 = discussDraftFragment;
        this.val$index = i;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        if (statusCode == 200) {
            try {
                if ("200".equals(JsonUtils.getValue(responseString, "code"))) {
                    new DiscussPicBean();
                    DiscussPicBean bean = JsonUtils.parseJson(JsonUtils.getValue(responseString, "info"), DiscussPicBean.class);
                    bean.pictype = this.this$0.draft.picurls.get(this.val$index).pictype;
                    this.this$0.pictures.add(bean);
                    DiscussDraftFragment discussDraftFragment = this.this$0;
                    discussDraftFragment.uploadIndex = discussDraftFragment.uploadIndex + 1;
                    if (this.this$0.uploadIndex == this.this$0.picTotal) {
                        this.this$0.publishDraft(this.this$0.draft);
                        return;
                    } else {
                        this.this$0.uploadPic(this.this$0.uploadIndex);
                        return;
                    }
                } else if (this.this$0.uploadStatus[this.val$index] > 2) {
                    ToastUtils.showLong(this.this$0.getActivity(), this.this$0.getString(R.string.upload_fail));
                    return;
                } else {
                    this.this$0.uploadStatus[this.val$index] = this.this$0.uploadStatus[this.val$index] + 1;
                    this.this$0.uploadPic(this.val$index);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.this$0.uploadStatus[this.val$index] > 2) {
                    ToastUtils.showLong(this.this$0.getActivity(), this.this$0.getString(R.string.upload_fail));
                    return;
                } else {
                    this.this$0.uploadStatus[this.val$index] = this.this$0.uploadStatus[this.val$index] + 1;
                    this.this$0.uploadPic(this.val$index);
                    return;
                }
            }
        }
        try {
            if (this.this$0.uploadStatus[this.val$index] > 2) {
                ToastUtils.showLong(this.this$0.getActivity(), this.this$0.getString(R.string.upload_fail));
                return;
            }
            this.this$0.uploadStatus[this.val$index] = this.this$0.uploadStatus[this.val$index] + 1;
            this.this$0.uploadPic(this.val$index);
        } catch (Exception e2) {
            e2.printStackTrace();
            if (this.this$0.uploadStatus[this.val$index] > 2) {
                ToastUtils.showLong(this.this$0.getActivity(), this.this$0.getString(R.string.upload_fail));
                return;
            }
            this.this$0.uploadStatus[this.val$index] = this.this$0.uploadStatus[this.val$index] + 1;
            this.this$0.uploadPic(this.val$index);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (this.this$0.uploadStatus[this.val$index] > 2) {
            ToastUtils.showLong(this.this$0.getActivity(), this.this$0.getString(R.string.upload_fail));
            return;
        }
        this.this$0.uploadStatus[this.val$index] = this.this$0.uploadStatus[this.val$index] + 1;
        this.this$0.uploadPic(this.val$index);
    }
}
