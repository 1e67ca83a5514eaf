/*
 * Prepares a page image for sharing once the loader delivers it. It writes the bitmap to picPath
 * and stores the saved path, the page's image URL and a share message in preferences. It then
 * opens DiyActivity with a caption, the local file URI and the page's referer. Load failures log
 * the URI with the book id, part id and page index; start and cancel events are ignored.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.belvitia.common.CrashLogger;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 分享菜单点击后的图片加载回调：生成分享图并跳转 DiyActivity 编辑页。
 */
class PortraitShareImageLoadingListener implements ImageLoadingListener {
    final ComicPortraitViewActivity activity;
    final String picPath;

    PortraitShareImageLoadingListener(ComicPortraitViewActivity activity, String picPath){
        this.activity = activity;
        this.picPath = picPath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingEventLog(imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (!this.activity.isFinishing()) {
            String saveShareImage = CommonUtils.saveBitmap(bitmap, this.picPath, 10);
            this.activity.putStringPref("sharepicurl", saveShareImage);
            // This preference reads pageList at pageIndex without mirroring, while the imgUrl and
            // referer below are remapped in left mode.
            this.activity.putStringPref("sharerenrenpicurl", this.activity.pageList.get(this.activity.pageIndex).imgurl);
            this.activity.putStringPref("sharecontent", String.format(this.activity.getResources().getString(R.string.sharecomicsbook), this.activity.bookName));
            int removeListSize = this.activity.pageList.size();
            String imgUrl = this.activity.pageList.get(this.activity.pageIndex).imgurl;
            String referer = this.activity.pageList.get(this.activity.pageIndex).referer;
            // Example: 20 pages with pageIndex 4 in left mode read element 20 - (4 + 1) = 15.
            if (this.activity.getStringPref("lhhabit", "").equals("left") || "left" == this.activity.getStringPref("lhhabit", "")) {
                //从左翻（呈镜像状态）
                referer = this.activity.pageList.get(removeListSize - (this.activity.pageIndex + 1)).referer;
                imgUrl = this.activity.pageList.get(removeListSize - (this.activity.pageIndex + 1)).imgurl;
            }
            Intent intent = new Intent(this.activity, DiyActivity.class);
            intent.putExtra("from", "ComicPortraitViewActivity");
            // The caption's page number is one-based, so pageIndex 4 shows as page 5.
            intent.putExtra("msg", String.format(this.activity.getString(R.string.read_saveimg), this.activity.bookName, this.activity.partTitle, this.activity.pageIndex + 1));
            intent.putExtra("picurl", "file://" + saveShareImage);
            intent.putExtra("picReferer", referer);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Also called by onLoadingFailed; it logs a missing-file error and does not use failReason.
     */
    public void onLoadingEventLog(String imgUrl) {
        CrashLogger.logErrorWithDetails(this.activity, "图片文件找不到错误", "3", imgUrl, this.activity.bookId, this.activity.partId, "" + this.activity.pageIndex);
    }
}
