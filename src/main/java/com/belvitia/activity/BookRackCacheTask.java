/*
 * Fetches data for two lists of ids and writes each non-empty response to storage under the
 * configured DownloadPath preference, off the UI thread. Each entry in names goes to
 * fetchBigBookSource and is saved with folder path/<name>big and file name <name>p. Each entry in
 * paths goes to fetchPartList and is saved with folder path/<entry> and the entry itself as the
 * file name. Both lists are cast element by element to String.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import java.util.List;

class BookRackCacheTask implements Runnable {
    final BookRackActivity activity;
    final List names;
    final List paths;

    BookRackCacheTask(BookRackActivity bookRackActivity, List names, List paths) {
        this.activity = bookRackActivity;
        this.names = names;
        this.paths = paths;
    }

    @Override
    public void run() {
        try {
            int i;
            String bigBook;
            for (i = 0; i < this.names.size(); i++) {
                bigBook = ComicApi.fetchBigBookSource(this.activity, (String) this.names.get(i));
                // An empty or null response is skipped, so nothing is written for that id.
                if (!TextUtils.isEmpty(bigBook)) {
                    CommonUtils.saveFile(PrefsUtils.getString(this.activity, "DownloadPath", "path", "") + "/" + ((String) this.names.get(i)) + "big", ((String) this.names.get(i)) + "p", bigBook);
                }
            }
            // The part lists are fetched only after every name in the first loop is done, and the
            // same bigBook variable is reused for each response.
            for (i = 0; i < this.paths.size(); i++) {
                bigBook = ComicApi.fetchPartList(this.activity, (String) this.paths.get(i));
                if (!TextUtils.isEmpty(bigBook)) {
                    CommonUtils.saveFile(PrefsUtils.getString(this.activity, "DownloadPath", "path", "") + "/" + ((String) this.paths.get(i)), (String) this.paths.get(i), bigBook);
                }
            }
        } catch (Exception e) {
            // One try wraps both loops, so any exception ends the run and the remaining ids are
            // never fetched.
            e.printStackTrace();
        }
    }
}
