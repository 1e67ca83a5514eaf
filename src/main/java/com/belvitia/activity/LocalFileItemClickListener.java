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

/**
 * Handles taps by type. Directories open FileDetailActivity, zip and rar archives are opened or
 * extracted, and other comic files open in the viewer.
 */
class LocalFileItemClickListener implements AdapterView.OnItemClickListener {

	final LocalReadActivity activity;

	LocalFileItemClickListener(LocalReadActivity localreadactivity) {
		activity = localreadactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		FileBean filebean = (FileBean) activity.adapter.getItem(i);
		File file = filebean.file;
		// Missing or already deleted files are ignored.
		if (file != null && file.exists()) {
			String s = file.getName();
			if (file.isDirectory()) {
				Intent intent = new Intent(activity, FileDetailActivity.class);
				intent.putExtra("File", file);
				activity.startActivity(intent);
			} else if (s.toLowerCase().endsWith(".zip")) {
				CompressFileBean compressfilebean = ArchiveUtils
						.findCompressFile(file, activity);
				// An earlier recorded extraction with a non-empty path is opened directly, without
				// extracting again.
				if (compressfilebean != null
						&& !TextUtils.isEmpty(compressfilebean.path)) {
					activity.openLocalPath(compressfilebean.path);
				} else {
					// Protected archives ask for a password first. Others extract at once into
					// COMPRESS_DIR with a null password, and the result goes to activity.handler.
					boolean flag = ZipUtils.isZipEncrypted(file);
					if (flag)
						activity.showPasswordDialog(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, s);
					else {
						activity.showLoadingDialog(activity
								.getString(R.string.compressing_file));
						ArchiveUtils.startDecompress(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, s, null);
					}
				}
			} else if (s.toLowerCase().endsWith(".rar")) {
				CompressFileBean compressfilebean1 = ArchiveUtils
						.findCompressFile(file, activity);
				if (compressfilebean1 != null
						&& !TextUtils.isEmpty(compressfilebean1.path)) {
					activity.openLocalPath(compressfilebean1.path);
				} else {
					// RAR archives use their own password check. The rest of the flow matches zip.
					boolean flag1 = ZipUtils.isRarEncrypted(file);
					if (flag1)
						activity.showPasswordDialog(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, s);
					else {
						activity.showLoadingDialog(activity
								.getString(R.string.compressing_file));
						ArchiveUtils.startDecompress(activity.handler, file,
								LocalReadActivity.COMPRESS_DIR, s, null);
					}
				}
			} else {
				// Files that are not comic files do nothing.
				boolean flag2 = FileTypeUtils.isComicFile(file);
				if (flag2) {
					List list = activity.adapter.getList();
					List list1 = new ArrayList();
					File file1;
					FileBean filebean1;
					// The viewer receives the file of every list entry, in list order, with the
					// tapped file as the starting point.
					for (Iterator iterator = list.iterator(); iterator
							.hasNext(); list1.add(file1)) {
						filebean1 = (FileBean) iterator.next();
						file1 = filebean1.file;
					}

					activity.openComicViewer(list1, file);
				}
			}
		}
	}
}
