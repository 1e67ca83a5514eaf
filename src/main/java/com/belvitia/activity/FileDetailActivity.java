/*
 * Browses the local file tree below a directory passed in the launching Intent under "File",
 * listing its entries with folder, archive or image-thumbnail icons. Tapped folders replace the
 * list and push a FilePathBean (the folder plus the row it was tapped at) onto pathStack. Back
 * presses pop that stack to restore the parent listing and scroll position, and close the screen
 * once the root entry is on top. Zip and rar archives reuse an earlier extraction found by
 * ArchiveUtils when one exists. Otherwise they are extracted into LocalReadActivity.COMPRESS_DIR
 * through the shared handler, after a password prompt if they are encrypted, while plain images
 * open in the comic viewer together with the current listing.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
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
import com.belvitia.utils.ZipUtils;
import com.belvitia.view.InputPasswordDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.a.f;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看本地漫画_列表界面
 */
public class FileDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private ListView listView;
	/**
	 * Directory the screen starts from; back navigation compares the top of pathStack against its
	 * absolute path to decide when to close.
	 */
	private File rootFile;//根目录
	private FileItemAdapter adapter;
	private DisplayImageOptions imageOptions;
	private DatabaseHelper dbManager3;
	//保存浏览的文件夹路径
	private List<FilePathBean> pathStack = new ArrayList<FilePathBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature must be requested before setContentView, which follows
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.unnormal_bg,
				false, ImageScaleType.EXACTLY, Bitmap.Config.ALPHA_8);
		dbManager3 = DatabaseHelper.getInstance(this);
		dbManager3.open();
		// Precondition: the Intent must carry a File under "File", because the log call right
		// after dereferences it without a null check.
		rootFile = (File) getIntent().getSerializableExtra("File");
		LogUtils.debug("devlog", "fileName==============" + rootFile.getAbsolutePath());
		initViews();
		refreshList();
		// The root entry is pushed after the first listing, with row 0 because nothing was tapped
		// to reach it.
		pathStack.add(new FilePathBean(rootFile, 0));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.local_comic));
		listView = (ListView) findViewById(R.id.listView);
		adapter = new FileItemAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Shows rootFile's listing with its path as the title; if FileUtils returns null, the previous
	 * list contents stay on screen.
	 */
	private void refreshList() {
		if (rootFile != null) {
			titleView.setText(rootFile.getAbsolutePath());
		}
		List<File> list = FileUtils.listFiles(rootFile);
		if (list != null && adapter != null) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	/**
	 * Receives the results of extractions, and the same instance is passed both to
	 * ArchiveUtils.startDecompress and to the password dialog's listener.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new FileDetailCompressHandler(this);

	/**
	 * 返回上一级目录，已在根目录时关闭界面
	 */
	public void loadClicksInfo() {
		// Example with stack [root/0, A/5, A/B/2]: the first back lists B's parent A, selects row
		// 2 and pops; the second sees size 2, reloads root and selects row 5; the third finds root
		// on top and finishes.
		if (pathStack != null && pathStack.size() > 0) {
			int size = pathStack.size();
			FilePathBean bean = pathStack.get(size - 1);
			if (TextUtils.equals(bean.file.getAbsolutePath(), rootFile.getAbsolutePath())) {
				finish();
			} else {
				if (adapter != null) {
					// With two entries the top folder sits directly under root, so refreshList
					// restores both root's listing and its title; deeper levels list the parent of
					// the top folder and leave the title unchanged.
					if (pathStack.size() == 2) {
						refreshList();
						listView.setSelection(bean.position);
					} else {
						List<File> list = FileUtils.listFiles(bean.file.getParentFile());
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						listView.setSelection(bean.position);
					}
				} else {
					finish();
				}
			}
			// The top entry is popped on every branch of the outer check, including right after
			// finish().
			pathStack.remove(size - 1);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press navigates; key-repeat events and other keys go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			loadClicksInfo();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			f.b(FileDetailActivity.this, "localread",
					getString(R.string.back_up));
			loadClicksInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * listView适配器
	 */
	class FileItemAdapter extends BaseListAdapter<File> {
		final FileDetailActivity activity = FileDetailActivity.this;

		@Override
		public int getContentView() {
			return R.layout.item_local_directory;
		}

		@Override
		public void initView(View convertView, final int position, ViewGroup parent) {
			TextView nameView = (TextView) getView(convertView, R.id.fileName);
			ImageView iconView = (ImageView) getView(convertView, R.id.fileIcon);
			final File file = getItem(position);
			if (file.isDirectory()) {
				iconView.setImageResource(R.drawable.folder_bg);
			} else {
				String type = FileTypeUtils.getExtension(file);
				if (!TextUtils.isEmpty(type)) {
					if (TextUtils.equals(type, ".jpg") || TextUtils.equals(type, ".jpeg")
							|| TextUtils.equals(type, ".png")) {
						String ImageUrl = "file://" + file.getAbsolutePath();
						imageLoader.displayImage(ImageUrl, iconView, imageOptions, null);
					} else if (TextUtils.equals(type, ".rar") || TextUtils.equals(type, ".zip")) {
						iconView.setImageResource(R.drawable.rar_bg);
					} else {
						iconView.setImageResource(R.drawable.unnormal_bg);
					}
				} else {
					iconView.setImageResource(R.drawable.unnormal_bg);
				}
			}
			nameView.setText(file.getName());
			// A fresh listener is bound on each call, carrying the file and row index of the item
			// this row now shows.
			convertView.setOnClickListener(new FileDetailItemClickListener(FileItemAdapter.this,
					file, position));
		}
	}

	/**
	 * 打开文件夹/压缩包
	 * 
	 * @param file 要打开的文件
	 * @param position 该文件在列表中的位置
	 */
	public void openFile(File file, int position) {
		// Entries that no longer exist are ignored without any message.
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory() && adapter != null) {
			List<File> list = FileUtils.listFiles(file);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// The tapped row index is saved with the folder so that a later back press can scroll
			// the parent listing to it again.
			pathStack.add(new FilePathBean(file, position));
		} else {
			String name = file.getName();
			if (!TextUtils.isEmpty(name)) {
				// Lowercasing lets a name such as BOOK.ZIP take the zip branch as well.
				name = name.toLowerCase();
				CompressFileBean compressFileBean = null;
				if (name.endsWith(".zip")) {
					// A non-empty path from an earlier extraction is opened directly instead of
					// extracting again.
					compressFileBean = ArchiveUtils.findCompressFile(file, FileDetailActivity.this);
					if (compressFileBean != null && !TextUtils.isEmpty(compressFileBean.path)) {
						openLocalPath(compressFileBean.path);
					} else {
						if (ZipUtils.isZipEncrypted(file)) {
							// Encrypted archives wait for a password in the dialog instead of
							// extracting now; the lowercased file name goes in as the type
							// argument.
							showPasswordDialog(handler, file, LocalReadActivity.COMPRESS_DIR, name);
						} else {
							// The loading dialog is shown before the background extraction starts,
							// and the results come back through handler.
							showLoadingDialog(getString(R.string.compressing_file));
							ArchiveUtils.startDecompress(handler, file, LocalReadActivity.COMPRESS_DIR, name,
									null);
						}
					}
				} else if (name.endsWith(".rar")) {
					compressFileBean = ArchiveUtils.findCompressFile(file, FileDetailActivity.this);
					if (compressFileBean != null && !TextUtils.isEmpty(compressFileBean.path)) {
						openLocalPath(compressFileBean.path);
					} else {
						if (ZipUtils.isRarEncrypted(file)) {
							showPasswordDialog(handler, file, LocalReadActivity.COMPRESS_DIR, name);
							LogUtils.debug("devlog", "rar is encrypted=================");
						} else {
							showLoadingDialog(getString(R.string.compressing_file));
							ArchiveUtils.startDecompress(handler, file, LocalReadActivity.COMPRESS_DIR, name, null);
						}
					}
				} else {
					// Other files open only when FileTypeUtils counts them as images, passing the
					// whole current listing along with the chosen file.
					if (FileTypeUtils.isImageFile(file)) {
						//打开本地图片文件
						openComicViewer(adapter.getList(), file);
					}
					return;
				}
			}
		}
	}

	InputPasswordDialog passwordDialog;
	/**
	 * 密码输入框
	 * 
	 * @param handler
	 * @param compressFile
	 * @param dstPath
	 * @param fileType
	 */
	public void showPasswordDialog(Handler handler, File compressFile, String dstPath,
			String fileType) {
		// Created on the first call only. Each call binds the click listener to the handler, file
		// and type given.
		if (passwordDialog == null) {
			passwordDialog = new InputPasswordDialog(this);
		}
		passwordDialog
				.setCompressClickListener(new FileDetailPasswordClickListener(FileDetailActivity.this,
						handler, compressFile, fileType));
		passwordDialog.show();
	}
}
