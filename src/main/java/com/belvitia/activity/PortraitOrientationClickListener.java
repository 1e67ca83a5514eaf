/*
 * Switches the reader from portrait to landscape by saving the orientation preference and then
 * choosing a path by readMode. Compressed-page reading sends the page list and position to
 * ComicLandscapeViewActivity in a bundle. Local reading reopens the reader through
 * openComicReaderWithBook using the stored file paths. Any other mode packs the book, part and
 * purchase fields into a bundle for ComicLandscapeViewActivity. Each path that opens a new screen
 * finishes this activity, so the portrait reader does not stay on the back stack.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 横屏切换按钮：根据 readMode（本地/压缩包/在线）重新打开对应阅读器。
 */
class PortraitOrientationClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitOrientationClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(this.activity, "portrait_click", "横屏模式");

        // The preference is written before any branch, so it is saved even when the local branch
        // below finds no files and does nothing else.
        this.activity.putStringPref("orientation", "landscape");
        if (TextUtils.equals(this.activity.readMode, "compresspages")) {
            Intent intent = new Intent(this.activity, ComicLandscapeViewActivity.class);
            Bundle bundle = new Bundle();
            // fristPartId goes on the intent itself, while the reading state goes in the readinfo
            // bundle. The landscape activity must read each from the matching place.
            intent.putExtra("fristPartId", this.activity.firstPartId);
            bundle.putString("localRead", "compresspages");
            // pageList must implement Serializable at runtime, or this cast throws.
            bundle.putSerializable("pageurls", (Serializable) this.activity.pageList);
            // In this branch the partnum key holds the book name, whereas in the online branch
            // below it holds partNum.
            bundle.putString("partnum", this.activity.bookName);
            bundle.putInt("localpageindex", this.activity.pageIndex);
            bundle.putParcelable("bigBookBean", this.activity.bigBook);
            intent.putExtra("readinfo", bundle);
            intent.putExtra("isOpenDanMu", this.activity.isDanmuShown);
            intent.putExtra("partinfobean", this.activity.selectedPart);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (TextUtils.equals(this.activity.readMode, "localRead")) {
            // With a null or empty path list nothing happens: no screen opens and this activity
            // stays open.
            if (this.activity.localFilePaths != null && !this.activity.localFilePaths.isEmpty()) {
                // The first path selects the file to open, and the whole list is copied into a new
                // ArrayList for the reader.
                File file = new File(this.activity.localFilePaths.get(0));
                ArrayList<String> pathArray = new ArrayList<>();
                pathArray.addAll(this.activity.localFilePaths);
                // On this path fristPartId is saved as a preference instead of being passed as an
                // intent extra.
                this.activity.putStringPref("fristPartId", this.activity.firstPartId);
                this.activity.openComicReaderWithBook(pathArray, file, this.activity.bigBook);
                this.activity.finish();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("booklevel", this.activity.bookLevel);
            bundle.putString("buytype", this.activity.buyType);
            bundle.putString("monthtype", this.activity.monthType);
            bundle.putSerializable("userAccountBean", this.activity.userAccount);
            bundle.putString("msourceparturl", this.activity.msourcePartUrl);
            bundle.putString("partversion", this.activity.partVersion);
            bundle.putString("bigbookid", this.activity.bigBookId);
            bundle.putString("updatacname", this.activity.updateCname);
            bundle.putString("sourceparturl", this.activity.sourcePartUrl);
            bundle.putString("bookid", this.activity.bookId);
            bundle.putString("partid", this.activity.partId);
            bundle.putString("bookname", this.activity.bookName);
            bundle.putString("partnum", this.activity.partNum);
            bundle.putString("coverurl", this.activity.coverUrl);
            bundle.putString("partnumber", this.activity.partNumber);
            bundle.putString("processtype", this.activity.processType);
            bundle.putInt("pagerPosition", this.activity.pageIndex);
            bundle.putParcelable("bigBookBean", this.activity.bigBook);
            // The isTip hint flag is cleared only on the online path, just before switching.
            PrefsUtils.putValue(this.activity, "isTip", AppConstants.readHintKey, false);
            Intent intent = new Intent();
            intent.putExtra("readinfo", bundle);
            intent.putExtra("fristPartId", this.activity.firstPartId);
            intent.putExtra("isOpenDanMu", this.activity.isDanmuShown);
            intent.putExtra("partinfobean", this.activity.selectedPart);
            intent.setClass(this.activity, ComicLandscapeViewActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
