/*
 * Handles the result of uploading one picture for NoticeSendActivity, with pictures uploaded one
 * after another. A success stores the parsed DiscussPicBean and advances pictureIndexReset. It
 * then either uploads that next index or, once the index reaches pictureCount, submits the post. A
 * failure resends the same index while its pictureCounts entry is at most 2, and shows an upload
 * failure toast after that.
 */
package com.belvitia.activity;

import com.belvitia.bean.DiscussPicBean;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

class NoticeUploadCallback2
  extends HttpCallback
{
  final NoticeSendActivity activity;
  /**
   * Position of the picture this callback belongs to; it selects both the retry counter and the
   * picture to resend.
   */
  final int index;
  
  NoticeUploadCallback2(NoticeSendActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }
  
  // Retries the upload of this picture until it has been retried three times.
  @Override
  public void onUploadFailure(Throwable error, String content)
  {
    this.activity.dismissProgressDialog();
    // The counter lives in the activity per picture, so it survives across callbacks. Each retry
    // adds one, and once it exceeds 2 no further upload is started.
    if (this.activity.pictureCounts[this.index] > 2)
    {
      this.activity.dismissProgressDialog();
      ToastUtils.showLong(this.activity, this.activity.getString(R.string.upload_fail));
      return;
    }
    this.activity.pictureCounts[this.index] += 1;
    this.activity.uploadPicture(this.index);
  }
  
  @Override
  public void onUploadSuccess(int statusCode, String content)
  {
    this.activity.dismissProgressDialog();
    // A non-200 HTTP status counts as a failure and takes the same retry path, and the catch
    // applies the same rule.
    if (statusCode != 200) {
      try
      {
        if (this.activity.pictureCounts[this.index] > 2)
        {
          ToastUtils.showLong(this.activity, this.activity.getString(R.string.upload_fail));
          return;
        }
        this.activity.pictureCounts[this.index] += 1;
        this.activity.uploadPicture(this.index);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        if (this.activity.pictureCounts[this.index] > 2)
        {
          ToastUtils.showLong(this.activity, this.activity.getString(R.string.upload_fail));
          return;
        }
        this.activity.pictureCounts[this.index] += 1;
        this.activity.uploadPicture(this.index);
        return;
      }
    }
    try
    {
      // Even with HTTP 200, the body must carry code "200"; otherwise the same picture is retried.
      if ("200".equals(JsonUtils.getString(content, "code")))
      {
        DiscussPicBean picture = JsonUtils.parseObject(JsonUtils.getString(content, "info"), DiscussPicBean.class);
        this.activity.discussPictures.add(picture);
        // For example, with pictureCount 3 and pictureIndexReset starting at 0, the first two
        // successes upload index 1 and then 2. The third success reaches 3 and submits the post.
        this.activity.pictureIndexReset += 1;
        // All pictures uploaded: submit the post, otherwise upload the next one.
        if (this.activity.pictureIndexReset == this.activity.pictureCount)
        {
          this.activity.submitDiscussWithPictures();
          return;
        }
        this.activity.uploadPicture(this.activity.pictureIndexReset);
        return;
      }
      if (this.activity.pictureCounts[this.index] > 2)
      {
        ToastUtils.showLong(this.activity, this.activity.getString(R.string.upload_fail));
        return;
      }
      this.activity.pictureCounts[this.index] += 1;
      this.activity.uploadPicture(this.index);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (this.activity.pictureCounts[this.index] > 2)
      {
        ToastUtils.showLong(this.activity, this.activity.getString(R.string.upload_fail));
        return;
      }
      this.activity.pictureCounts[this.index] += 1;
      this.activity.uploadPicture(this.index);
    }
  }
}
