/*
 * Handles extraction results for LocalReadActivity, and every message first dismisses the loading
 * dialog. A message with what 4 shows the compress_fail toast. A message with what 5 carries a
 * CompressFileBean: its archive and output path are appended to filepath.txt, and the output is
 * opened in the comic viewer. Any other what value does nothing beyond the dismissal.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

import com.belvitia.activity.R;
import com.belvitia.bean.CompressFileBean;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.FileUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CompressResultHandler2 extends Handler {

	final LocalReadActivity activity;

	CompressResultHandler2(LocalReadActivity localReadActivity) {
		activity = localReadActivity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.dismissLoadingDialog();
		switch (message.what) {
		case 4:
			ToastUtils.showLong(activity, activity.getString(R.string.compress_fail));
			break;
		case 5:
			CompressFileBean compressFileBean = (CompressFileBean) message.obj;
			if (compressFileBean == null)
				break;
			// The record is written before the existence check below, so it is saved even when the
			// extracted path is missing; each line is the archive's absolute path, "###" and the
			// extracted path.
			String extractedPath = compressFileBean.path;
			// Remember which archive was extracted to which path
			ArchiveUtils.appendRecord(LocalReadActivity.COMPRESS_PATH_DIR,
					"filepath.txt", compressFileBean.file.getAbsolutePath()
							+ "###" + extractedPath);
			File file = new File(extractedPath);
			if (!file.exists())
				break;
			// A directory opens every file gathered by FileUtils.collectFiles, starting at the
			// directory; if listFiles() returns null, nothing opens.
			if (file.isDirectory()) {
				if (file.listFiles() != null) {
					List<File> list = FileUtils.collectFiles(file);
					activity.openComicViewer(list, file);
				}
				break;
			}
			// A single file opens only when FileTypeUtils.isComicFile accepts it, as a one-item
			// list that starts on itself.
			if (FileTypeUtils.isComicFile(file)) {
				List<File> fileList = new ArrayList<File>();
				fileList.add(file);
				activity.openComicViewer(fileList, file);
			}
			break;
		default:
			break;
		}
	}
}
