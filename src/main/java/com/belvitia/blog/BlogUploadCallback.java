/*
 * HTTP callback for posting a draft, and it always hides the progress indicator first. When the
 * response's code field is "200" it shows a success toast, deletes the stored draft and removes
 * the adapter row at the fragment's selectedIndex. For any other code, or on a transport failure,
 * it shows an upload-failure toast and logs the code_msg field together with the post endpoint.
 */
package com.belvitia.blog;

import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class BlogUploadCallback extends HttpCallback {

    final DiscussDraftFragment fragment;
    final BlogListBean blog;

    BlogUploadCallback(DiscussDraftFragment fragment, BlogListBean blog) {
        this.fragment = fragment;
        this.blog = blog;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String response) {
        fragment.dismissProgress();
        String code = JsonUtils.getJsonField(response, "code");
        // Putting the literal first makes a null code false, so a missing code field falls into
        // the failure branch instead of throwing.
        if ("200".equals(code)) {
            Toast success = Toast.makeText(fragment.getActivity(), fragment.getString(R.string.post_success), Toast.LENGTH_LONG);
            success.show();
            fragment.deleteDraft(blog.id);
            // selectedIndex was set by the item click before the post, so this assumes the list
            // has not shifted since then.
            fragment.adapter.removeAt(fragment.selectedIndex);
            fragment.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(fragment.getActivity(), fragment.getString(R.string.upload_fail));
            String msg = JsonUtils.getJsonField(response, "code_msg");
            String errormsg = "草稿箱发帖失败" + msg;
            CrashLogger.logError(fragment.getActivity(), errormsg, "1", "http://comic.example/comic_v2/blogadd");
        }
    }

    @Override
    public void onFailure(Throwable e, String errorMsg) {
        fragment.dismissProgress();
        ToastUtils.showLong(fragment.getActivity(), fragment.getString(R.string.upload_fail));
        // The failure text is read as JSON for code_msg, the same field used in the non-200
        // branch.
        String msg = JsonUtils.getJsonField(errorMsg, "code_msg");
        String errormsg = "草稿箱发帖失败" + msg;
        CrashLogger.logError(fragment.getActivity(), errormsg, "1", "http://comic.example/comic_v2/blogadd");
    }
}
