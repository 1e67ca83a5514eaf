/*
 * Lets the user browse storage folders, choose the current folder as a local reading source, and
 * open archives or comic files. pathStack records each folder entered, together with the row
 * position it was opened from. Its bottom entry is rootPath, the parent of the first storage
 * volume, and loadClicksInfo pops entries to step back and restore the scroll position. The
 * confirm button checks the LOCALREAD table for the current folder before offering to add it. Zip
 * and rar files are reused if already extracted, otherwise decompressed with results sent to
 * CompressResultHandler, asking for a password first when the zip is encrypted.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.CompressFileBean;
import com.belvitia.bean.FilePathBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.FileUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.StorageUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.utils.ZipUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.view.InputPasswordDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryActivity extends BaseActivity implements View.OnClickListener {

	private DirectoryAdapter adapter;
	private DisplayImageOptions imageOptions;
	private TextView titleView;
	private TextView confirmView;
	private ListView listView;
	
	/**
	 * Each entry pairs a folder with the position of the row that opened it. The top entry is the
	 * folder currently listed, except that the bottom root entry stands for the volume list.
	 */
	private List<FilePathBean> pathStack = new ArrayList<FilePathBean>();
	private String rootPath;
	DatabaseHelper databaseHelper;
	CommonDialog confirmDialog;
	InputPasswordDialog passwordDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new CompressResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.unnormal_bg, false, ImageScaleType.EXACTLY, Bitmap.Config.ALPHA_8);
		databaseHelper = DatabaseHelper.getInstance(this);
		// The helper is initialized here, before onClick runs its LOCALREAD query.
		databaseHelper.initialize();
		initViews();
		loadRootFiles();
		// This entry must be pushed after loadRootFiles has set rootPath, because loadClicksInfo
		// compares against it to decide when to finish.
		pathStack.add(new FilePathBean(new File(rootPath), 0));
	}

	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.title);
		confirmView = (TextView) this.findViewById(R.id.btnRight_tv);
		titleView.setText(getString(R.string.local_comic));
		confirmView.setText(getString(R.string.confirm));
		confirmView.setOnClickListener(this);
		confirmView.setVisibility(View.VISIBLE);
		listView = (ListView) this.findViewById(R.id.listView);
		adapter = new DirectoryAdapter();
		listView.setAdapter(adapter);
	}

	// Lists the storage volumes; the root path is the parent of the first volume
	private void loadRootFiles() {
		String[] storagesPath = StorageUtils.getStorageVolumePaths(this);
		if (storagesPath != null && storagesPath.length > 0) {
			String rootDirector = storagesPath[0];
			if (!TextUtils.isEmpty(rootDirector)) {
				File rootDirectoryFile = new File(rootDirector);
				// For example, a first volume path of /a/b yields /a. rootPath stays null if the
				// first path is empty.
				rootPath = rootDirectoryFile.getParent();
			}
			LogUtils.logDebug("jdoe", "rootDirector===================" + rootPath);
			List<File> rootFiles = new ArrayList<File>();
			// Every volume path is listed, whether or not it exists.
			for (int i = 0; i < storagesPath.length; i++) {
				File storageFile = new File(storagesPath[i]);
				rootFiles.add(storageFile);
			}
			if (rootFiles != null && !rootFiles.isEmpty()) {
				if (adapter != null) {
					adapter.setList(rootFiles);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	// Navigates one level up, or closes the screen when already at the root
	public void loadClicksInfo() {
		if (pathStack != null && pathStack.size() > 0) {
			int f = pathStack.size();
			FilePathBean pathBean = pathStack.get(f - 1);
			// Example: with the stack [root, A@2, B@5] and B listed, back lists A's contents (B's
			// parent), selects row 5 and pops to [root, A@2]. The next back reloads the volume
			// list, selects row 2 and pops to [root]. A third back finds root on top and finishes.
			if (TextUtils.equals(pathBean.file.getAbsolutePath(), rootPath)) {
				super.finish();
			} else {
				if (adapter != null) {
					if (pathStack.size() == 2) {
						loadRootFiles();
						listView.setSelection(pathBean.position);
					} else {
						List<File> files = FileUtils.listFiles(pathBean.file.getParentFile());
						adapter.setList(files);
						adapter.notifyDataSetChanged();
						listView.setSelection(pathBean.position);
					}
				} else {
					super.finish();
				}
			}
			// The top entry is popped in every branch of the non-empty case, including after
			// finish.
			pathStack.remove(f - 1);
		} else {
			super.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here, returning false without calling super.onKeyDown;
		// repeated presses go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			loadClicksInfo();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		Cursor cur = null;
		switch (view.getId()) {
		case R.id.back:
			loadClicksInfo();
			break;
		case R.id.btnRight_tv:
			com.umeng.a.f.b(this, "localread", getString(R.string.shure_path));
			String filePath = null;
			int size = pathStack.size();
			// The folder offered is the top of pathStack; when only the root entry is left, this
			// is rootPath.
			if (size > 0) {
				File file = pathStack.get(size - 1).file;
				filePath = file.getAbsolutePath();
				try {
					cur = databaseHelper.rawQuery("select * from LOCALREAD where FILEPATH = ?", new String[] { filePath });
					// An existing row for this path shows a toast and returns, and the finally
					// block still closes the cursor.
					if (cur.getCount() > 0) {
						ToastUtils.showLong(this, getString(R.string.file_exit));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
				confirmDialog = new CommonDialog(this, getString(R.string.add_select_file), new InsertLocalReadClickListener(this, filePath, file));
				confirmDialog.show();
			}
			break;
		}
	}

	/**
	 * The dialog is built on the first call only. Each call binds its click listener to the
	 * handler, file, output path and name given.
	 */
	public void showPasswordDialog(Handler handler, File file,	String outputPath, String fileName) {
		if (passwordDialog == null) {
			passwordDialog = new InputPasswordDialog(this);
		}
		passwordDialog.setCompressClickListener(new CompressPasswordClickListener(this, handler, file, outputPath, fileName));
		passwordDialog.show();
	}
	
	public void openFile(File file, int position) {
		if (file == null || !file.exists()) {
			return;
		}
		String fileName = file.getName();
		// Entering a folder replaces the list and pushes the folder with the clicked row's
		// position, so going back can restore it.
		if (file.isDirectory()) {
			adapter.setList(FileUtils.listFiles(file));
			adapter.notifyDataSetChanged();
			pathStack.add(new FilePathBean(file, position));
		} else if (fileName.toLowerCase().endsWith(".zip") || fileName.toLowerCase().endsWith(".rar")) {
			// 判断是否已解压
			CompressFileBean compressBean = ArchiveUtils.findCompressFile(file, this);
			if (compressBean != null && !TextUtils.isEmpty(compressBean.path)) {
				openLocalPath(compressBean.path);
			} else if (ZipUtils.isZipEncrypted(file)) {
				showPasswordDialog(handler, file, LocalReadActivity.COMPRESS_DIR, fileName);
			} else {
				showLoadingDialog(getString(R.string.compressing_file));
				ArchiveUtils.startDecompress(handler, file, LocalReadActivity.COMPRESS_DIR, fileName, null);
			}
		} else if (FileTypeUtils.isComicFile(file)) {
			// The whole current list is passed along with the chosen file. Files that are not
			// folders, archives or comic files are ignored.
			openComicViewer(adapter.getList(), file);
		}
	}

	class DirectoryAdapter extends BaseListAdapter<File> {
		final DirectoryActivity activity = DirectoryActivity.this;

		@Override
		public int getContentView() {
			return R.layout.item_local_directory;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			TextView tv_fileName = (TextView) getView(convertView, R.id.fileName);
			ImageView img_icon = (ImageView) getView(convertView, R.id.fileIcon);
			File file = getItem(position);
			if (file.isDirectory()) {
				img_icon.setImageResource(R.drawable.folder_bg);
			} else {
				String subFix = FileTypeUtils.getFileExtension(file);
				if (!TextUtils.isEmpty(subFix)) {
					if (TextUtils.equals(subFix, ".jpg") || TextUtils.equals(subFix, ".jpeg") || TextUtils.equals(subFix, ".png")) {
						DirectoryActivity.this.imageLoader.displayImage("file://" + file.getAbsolutePath(), img_icon, imageOptions, null);
					} else if (TextUtils.equals(subFix, ".rar") || TextUtils.equals(subFix, ".zip")) {
						img_icon.setImageResource(R.drawable.rar_bg);
					} else {
						img_icon.setImageResource(R.drawable.unnormal_bg);
					}
				} else {
					img_icon.setImageResource(R.drawable.unnormal_bg);
				}
			}
			tv_fileName.setText(file.getName());
			// Each bind sets a new listener that carries this row's file and position.
			convertView.setOnClickListener(new FileOperationClickListener(this, file, position));
		}

	}

}
