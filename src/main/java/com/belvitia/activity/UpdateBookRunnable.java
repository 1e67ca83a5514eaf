/*
 * For each book in the list, fetches its detail and source data through ComicApi and saves both
 * beside downloaded books' files. It then writes the first detail entry's big book id and name
 * into the local tables, once per source, keyed by that source's book id. After the loop it sets
 * the updatabigbook preference, closes the progress dialog and calls loadClicksInfo. books must
 * hold BigBook_BookBean objects, or the casts throw.
 */
package com.belvitia.activity;

import android.content.ContentValues;

import com.belvitia.account.ComicApi;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BigBook_BookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import java.util.List;

class UpdateBookRunnable implements Runnable {
    final List books;
    final UpdataBookActivity activity;

    public void run() {
        for (int i = 0; i < books.size(); i++) {
            // Stays empty when bigbook_id is empty, so no detail request is made for that book.
            String bookInfo = "";
            if (!CommonUtils.isEmpty(((BigBook_BookBean) books.get(i)).bigbook_id))
                bookInfo = ComicApi.fetchComicDetail(activity,
                        ((BigBook_BookBean) books.get(i)).bigbook_id);
            // The source request runs even when bigbook_id is empty.
            String bookSourceString = ComicApi.fetchBigBookSource(activity,
                    ((BigBook_BookBean) books.get(i)).bigbook_id);
            // downloaded books also get the fetched data written next to their files
            if (activity.localBookIds
                    .contains(((BigBook_BookBean) books.get(i)).book_id)) {
                // The directory is the saved DownloadPath plus the big book id. Path "/sdcard/dl"
                // and id "42" give "/sdcard/dl/42", holding "42s" for details and "42p" for
                // sources. Without the preference the path starts at "/42".
                String dirPath = PrefsUtils.getStringPref(activity,
                        "DownloadPath", "path", "")
                        + "/" + ((BigBook_BookBean) books.get(i)).bigbook_id;
                // Each file is written only when its response is non-empty.
                if (!CommonUtils.isEmpty(bookInfo))
                    CommonUtils.writeFile(
                            dirPath,
                            new StringBuilder()
                                    .append(((BigBook_BookBean) books.get(i)).bigbook_id)
                                    .append("s").toString(), bookInfo);
                if (!CommonUtils.isEmpty(bookSourceString))
                    CommonUtils.writeFile(
                            dirPath,
                            new StringBuilder()
                                    .append(((BigBook_BookBean) books.get(i)).bigbook_id)
                                    .append("p").toString(), bookSourceString);
            }
            List bigBookList = activity.parseBookDetails(bookInfo);
            List sourceList = activity.parseSources(bookSourceString);
            // Nothing is written unless both the detail and source lists have entries, and only
            // the first detail entry is used.
            if (bigBookList.size() > 0 && sourceList.size() > 0) {
                // FIRST is 1 for the first source. After that it follows what dbHelper.update
                // returned for MY_COLLECTION on the previous source: true gives 0 and false gives
                // 1 again.
                boolean first = false;
                for (int j = 0; j < sourceList.size(); j++) {
                    ContentValues historyValues = new ContentValues();
                    historyValues.put("BIGMID",
                            ((BigBookBean) bigBookList.get(0)).bigbook_id);
                    historyValues.put("BIGMNAME",
                            ((BigBookBean) bigBookList.get(0)).bigbook_name);
                    activity.dbHelper.update("MY_HISTORY",
                            historyValues,
                            "MID = ?",
                            midArgs(((SourceBean) sourceList.get(j)).book_id));
                    ContentValues bookMarkValues = new ContentValues();
                    bookMarkValues.put("BIGMID",
                            ((BigBookBean) bigBookList.get(0)).bigbook_id);
                    bookMarkValues.put("BIGMNAME",
                            ((BigBookBean) bigBookList.get(0)).bigbook_name);
                    activity.dbHelper.update("BOOK_MARK",
                            bookMarkValues,
                            "MID = ?",
                            midArgs(((SourceBean) sourceList.get(j)).book_id));
                    ContentValues rackValues = new ContentValues();
                    rackValues.put("BIGMID",
                            ((BigBookBean) bigBookList.get(0)).bigbook_id);
                    rackValues.put("BIGMNAME",
                            ((BigBookBean) bigBookList.get(0)).bigbook_name);
                    rackValues.put("LASTSELECT", Integer.valueOf(0));
                    if (first)
                        rackValues.put("FIRST", Integer.valueOf(0));
                    else
                        rackValues.put("FIRST", Integer.valueOf(1));
                    // For sources A, B and C: if A's update returns true, B gets FIRST 0; if B's
                    // then returns false, C gets FIRST 1.
                    first = activity.dbHelper
                            .update("MY_COLLECTION",
                                    rackValues,
                                    "MID = ?",
                                    midArgs(((SourceBean) sourceList
                                            .get(j)).book_id));
                    ContentValues updataValues = new ContentValues();
                    updataValues.put("BIGMID",
                            ((BigBookBean) bigBookList.get(0)).bigbook_id);
                    updataValues.put("BIGMNAME",
                            ((BigBookBean) bigBookList.get(0)).bigbook_name);
                    updataValues.put("UPDATACNAME",
                            ((SourceBean) sourceList.get(j)).updatemessage);
                    activity.dbHelper.update("BOOK_INFO",
                            updataValues,
                            "MID = ?",
                            midArgs(((SourceBean) sourceList
                                    .get(j)).book_id));
                    // PAGE_INFO and COMIC_INFO reuse historyValues, so they receive only BIGMID
                    // and BIGMNAME.
                    activity.dbHelper.update("PAGE_INFO",
                            historyValues,
                            "MID = ?",
                            midArgs(((SourceBean) sourceList
                                    .get(j)).book_id));
                    activity.dbHelper.update("COMIC_INFO",
                            historyValues,
                            "MID = ?",
                            midArgs(((SourceBean) sourceList
                                    .get(j)).book_id));
                }

            }
        }
        // Set after all books are processed, whether or not any update matched.
        activity.putBooleanPref("updatabigbook", true);
        activity.dismissProgressDialog();
        activity.loadClicksInfo();
    }

    UpdateBookRunnable(UpdataBookActivity activity, List books) {
        this.activity = activity;
        this.books = books;
    }

    /**
     * Wraps one book id as the argument for the "MID = ?" clauses; String.valueOf turns a null id
     * into "null".
     */
    private static String[] midArgs(Object bookId) {
        return new String[] { String.valueOf(bookId) };
    }
}
