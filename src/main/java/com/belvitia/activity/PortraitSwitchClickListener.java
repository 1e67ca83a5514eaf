/*
 * Switches the reader from landscape to portrait. It saves "portrait" as the orientation
 * preference and then branches on the activity's readMode. It either hands the compressed page
 * URLs and page index to the portrait activity, reopens local files through
 * openComicReaderWithBook, or packs the full online reading state into a "readinfo" bundle for the
 * portrait activity. Every path except an empty local list finishes this activity, so the
 * landscape screen does not stay on the back stack.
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

class PortraitSwitchClickListener  implements View.OnClickListener {
        final ComicLandscapeViewActivity activity;
        PortraitSwitchClickListener(ComicLandscapeViewActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            com.umeng.a.f.b(activity, "landscape_click", "竖屏模式");
            activity.putStringPref
                    ("orientation", "portrait");// 切换竖屏
            // In compressed-page mode the page URL list is cast to Serializable for the bundle, so
            // the activity's list object must be serializable, and the page index lets the
            // portrait reader resume at the same page.
            if (TextUtils.equals(activity.readMode,"compresspages")){
                Intent intent = new Intent(activity,
                        ComicPortraitViewActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("fristPartId", activity.firstPartId);
                bundle.putString("localRead", "compresspages");
                bundle.putSerializable("pageurls", (Serializable) activity.pageList);
                bundle.putString("partnum", activity.bookName);
                int pageIndex = activity.pageIndex;
                bundle.putInt("localpageindex", pageIndex);
                bundle.putParcelable("bigBookBean", activity.bigBook);
                intent.putExtra("readinfo", bundle);
                intent.putExtra("isOpenDanMu", activity.getIntent()
                        .getBooleanExtra("isOpenDanMu", false));
                intent.putExtra("partinfobean", activity.currentPart);
                activity.startActivity(intent);
                activity.finish();
            }else if (TextUtils.equals(activity.readMode,"localRead")){
                // A null or empty local list returns early without finishing, which leaves the
                // landscape reader open because there is no first file to open.
                if (activity.localFileList==null || activity
                        .localFileList.isEmpty())return;
                // The paths are copied into a new list before being passed on; the first local
                // entry also serves as the file to open.
                ArrayList<String> paths = new ArrayList<>();
                paths.addAll(activity.localFileList);
                activity.putStringPref("fristPartId", activity
                        .firstPartId);
                activity.openComicReaderWithBook(paths,
                        new File
                        (activity.localFileList.get(0)), activity
                                .bigBook);
                activity.finish();
            } else {
                Bundle data = new Bundle();
                data.putSerializable("userAccountBean",
                        activity.userAccount);
                data.putString("booklevel", activity.bookLevel);
                data.putString("monthtype", activity.monthType);
                data.putString("buytype", activity.buyType);
                data.putString("bigbookid", activity.bigBookExtraId);// 保存漫画id
                data.putString("updatacname", activity.updateChapterName);// 保存漫画对应的最新章节描述
                data.putString("msourceparturl", activity
                        .mSourcePartUrl);
                data.putString("partversion", activity.partVersion);
                data.putString("sourceparturl", activity
                        .sourcePartUrl);
                data.putString("bookid", activity.bookId);
                data.putString("partid", activity.partId);
                data.putString("bookname", activity.bookName);
                data.putString("partnum", activity.partNum);
                data.putString("coverurl", activity
                        .coverUrlExtra);
                data.putString("partnumber",activity.partNumber );
                data.putString("processtype", activity.processType);
                // This path takes the page position from getPrevPageIndex, while the
                // compressed-page path uses pageIndex.
                data.putInt("pagerPosition", activity.getPrevPageIndex());
                data.putParcelable("bigBookBean", activity.bigBook);

                // Sets the "isTip" value under the read hint key to false before the switch.
                PrefsUtils.putValue(activity, "isTip", AppConstants
                        .readHintKey, false);

                Intent intent = new Intent();
                intent.putExtra("readinfo", data);
                intent.putExtra("fristPartId", activity.firstPartId);
                intent.putExtra("isOpenDanMu",activity.getIntent().getBooleanExtra("isOpenDanMu", false));
                intent.putExtra("partinfobean", activity.currentPart);
                intent.setClass(activity,
                        ComicPortraitViewActivity.class);
                // The page list is cleared only on this path; the compressed-page path above sends
                // it to the portrait activity instead.
                activity.pageList.clear();
                activity.startActivity(intent);
                activity.finish();
            }

        }
    }
