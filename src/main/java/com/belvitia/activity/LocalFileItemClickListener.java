/*
 * Item click handler for the local file list, which picks an action from the tapped file's kind. A
 * directory opens FileDetailActivity. A .zip or .rar archive reopens a path saved by an earlier
 * extraction; otherwise it is extracted into COMPRESS_DIR, and an encrypted archive asks for a
 * password first. Any other file opens in the comic viewer together with every file in the list,
 * if FileTypeUtils.isComicFile accepts it. Extraction results are delivered to activity.handler.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.R;
import com.belvitia.bean.CompressFileBean;
import com.belvitia.bean.FileBean;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LocalFileItemClickListener implements AdapterView.OnItemClickListener {

	final LocalReadActivity activity;

	LocalFileItemClickListener(LocalReadActivity localreadactivity) {
		activity = localreadactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		FileBean filebean = activity.adapter.getItem(position);
		File file = filebean.file;
		// A null file or one that no longer exists is ignored without feedback.
		if (file != null && file.exists()) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				Intent intent = new Intent(activity, FileDetailActivity.class);
				intent.putExtra("File", file);
				activity.startActivity(intent);
			} else if (fileName.toLowerCase().endsWith(".zip")) {
				CompressFileBean compressfilebean = ArchiveUtils
						.findCompressFile(file, activity);
				// A recorded extraction path skips extraction entirely, and an empty recorded path
				// counts as none.
				if (compressfilebean != null
						&& !TextUtils.isEmpty(compressfilebean.path)) {
					activity.openLocalPath(compressfilebean.path);
				} else {
					boolean encrypted = ZipUtils.isZipEncrypted(file);
					if (encrypted)
						activity.showPasswordDialog(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, fileName);
					else {
						activity.showLoadingDialog(activity
								.getString(R.string.compressing_file));
						// An unencrypted archive is extracted with a null password into
						// COMPRESS_DIR.
						ArchiveUtils.startDecompress(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, fileName, null);
					}
				}
			} else if (fileName.toLowerCase().endsWith(".rar")) {
				CompressFileBean compressfilebean = ArchiveUtils
						.findCompressFile(file, activity);
				if (compressfilebean != null
						&& !TextUtils.isEmpty(compressfilebean.path)) {
					activity.openLocalPath(compressfilebean.path);
				} else {
					// Encryption of a RAR is checked with isRarEncrypted rather than the zip check
					// above.
					boolean encrypted = ZipUtils.isRarEncrypted(file);
					if (encrypted)
						activity.showPasswordDialog(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, fileName);
					else {
						activity.showLoadingDialog(activity
								.getString(R.string.compressing_file));
						ArchiveUtils.startDecompress(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, fileName, null);
					}
				}
			} else {
				boolean comicFile = FileTypeUtils.isComicFile(file);
				if (comicFile) {
					List<FileBean> list = activity.adapter.getList();
					// Every entry's file is collected unfiltered, directories and archives
					// included, and the tapped file is passed as the starting item.
					List files = new ArrayList();
					File itemFile;
					FileBean item;
					// The loop's update clause adds itemFile after each body, so each FileBean's
					// file is added exactly once, in list order.
					for (Iterator<FileBean> iterator = list.iterator(); iterator
							.hasNext(); files.add(itemFile)) {
						item = iterator.next();
						itemFile = item.file;
					}

					activity.openComicViewer(files, file);
				}
			}
		}
	}
}
