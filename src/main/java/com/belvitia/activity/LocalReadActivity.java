/*
 * Lists the user's local comic files, kept in a LOCALREAD database table, and offers editing
 * tools. On the first launch a bundled guide archive is copied into the local folder. On the first
 * load the folder's files are inserted into the table; after that, every load reads the table
 * ordered by CREATEDATE into the list adapter. An EventBus "insertSuccess" message triggers a
 * reload. The edit button switches the adapter into checkbox mode, where select-all and a confirm
 * dialog act on the checked items. A password dialog is offered for compressed files.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.FileBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AssetUtils;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.view.InputPasswordDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地阅读页面
 */
public class LocalReadActivity extends BaseActivity implements View.OnClickListener {
	public static final String FILE_LIST_NAME = "filepath.txt";
	/**
	 * Computed once when the class loads, from the storage root at that moment.
	 */
	public static final String COMPRESS_DIR = DownloadPathUtils.getExternalStorageRoot() + "/belvitia/commpress";
	public static final String COMPRESS_PATH_DIR = COMPRESS_DIR + "/commpresspath";

	private LinearLayout editToolLayout; // 编辑下面的选项布局
	private CheckBox selectAllBox;
	private LinearLayout toolLayout;
	private ListView listView;
	private TextView deleteView;
	private TextView cleanCacheView;
	private TextView addComicView;
	private TextView wifiView;
	private TextView titleView;
	private TextView rightTextView;

	InputPasswordDialog passwordDialog;
	CommonDialog cleanCacheDialog;

	FileListAdapter adapter;

	private boolean editMode = false;

	private DisplayImageOptions displayOptions;
	DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_read);
		displayOptions = (new ImageOptionsFactory()).buildScaledOptions(R.drawable.unnormal_bg, false, ImageScaleType.EXACTLY, Bitmap.Config.ALPHA_8);
		dbHelper = DatabaseHelper.getInstance(this);
		// The database helper is opened before `loadLocalFiles` queries it further down.
		dbHelper.open();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The guide archive is copied into `localDir` only until a copy succeeds, because the flag
		// is written only on success; a failed copy is retried on the next launch. `localDir` is
		// already set here because instance field initialisers run before `onCreate`.
		if (!getBooleanPref("saveLocalreadImageSuccess", false)) {

			if (AssetUtils.copyAsset(this, "readlocalcomic.rar", localDir + "/" + getString(R.string.how_to_read_local_comic) + ".rar")) {
				putBooleanPref("saveLocalreadImageSuccess", true);
			}
		}

		// This order matters: `loadClicksInfo` creates the adapter, and `loadLocalFiles` does
		// nothing while the adapter is null.
		loadClicksInfo();
		loadLocalFiles();
	}

	/**
	 * EventBus delivers posted String events to this method on the main thread. Only
	 * "insertSuccess" reloads the list; any other string is ignored.
	 */
	public void onEventMainThread(String message) {
		if ("insertSuccess".equals(message)) {
			loadLocalFiles();
		}
	}

	/**
	 * The dialog is built on the first call only. Each call binds its listener to the handler,
	 * file and path given.
	 */
	public void showPasswordDialog(Handler handler, File file, String commpresdir, String commpresspath) {

		if (passwordDialog == null) {
			passwordDialog = new InputPasswordDialog(LocalReadActivity.this);
		}
		passwordDialog.setCompressClickListener(new ZipPasswordConfirmListener(LocalReadActivity.this, handler, file, commpresspath));
		passwordDialog.show();

	}

	private void loadClicksInfo() {
		cleanCacheView = (TextView) findViewById(R.id.cleanCache);
		cleanCacheView.setOnClickListener(this);
		toolLayout = (LinearLayout) findViewById(R.id.toolLayout);

		editToolLayout = (LinearLayout) findViewById(R.id.edit_toolLayout);
		deleteView = (TextView) findViewById(R.id.delect);
		deleteView.setOnClickListener(this);
		selectAllBox = (CheckBox) findViewById(R.id.selectAll);
		selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));

		titleView = (TextView) findViewById(R.id.title);
		rightTextView = (TextView) findViewById(R.id.btnRight_tv);
		titleView.setText(getString(R.string.local_comic));
		rightTextView.setText(getString(R.string.bookshelf_editor));
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		addComicView = (TextView) findViewById(R.id.addComic);
		wifiView = (TextView) findViewById(R.id.wifiConnect);
		addComicView.setOnClickListener(this);
		wifiView.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		// The adapter is stored as it is attached, so later calls to `loadLocalFiles` find it
		// non-null.
		listView.setAdapter(adapter = new FileListAdapter());
		listView.setOnItemClickListener(new LocalFileItemClickListener(this));
	}


	/**
	 * As an instance field initialiser this is assigned during construction, even though it is
	 * declared below the code that reads it.
	 */
	private String localDir = DownloadPathUtils.getExternalStorageRoot() + "/belvitia/local";

	@SuppressLint("HandlerLeak")
	Handler handler = new CompressResultHandler2(this);

	/** 加载本地文件 */
	final void loadLocalFiles() {
		File file = new File(localDir);
		// Creating the folder ensures the scan below and the asset copy have a target.
		if (!file.exists()) {
			file.mkdirs();
		}
		if (adapter != null) {
			// The folder is scanned into LOCALREAD only until one insert succeeds, and the stored
			// flag is the insert result. A false result, or a null listing because the folder
			// could not be read, makes the scan run again on the next load. After that, only table
			// rows are listed, so a file added to the folder later appears only once a row is
			// inserted for it.
			if (!getBooleanPref("initlocalread", false)) {
				File[] files = file.listFiles();
				if (files != null) {
					List<ContentValues> values = new ArrayList<ContentValues>();
					for (int i = 0; i < files.length; i++) {
						ContentValues value = new ContentValues();
						String path = files[i].getAbsolutePath();
						value.put("FILEPATH", path);
						value.put("FILENAME", files[i].getName());
						value.put("FILETYPE", FileTypeUtils.getFileType(files[i]));
						values.add(value);
					}
					boolean res = dbHelper.insert("LOCALREAD", values);
					putBooleanPref("initlocalread", res);
				}
			}
			// Rows come earliest CREATEDATE first. Each row becomes a `FileBean` holding just its
			// file, with `isCheck` left at its default.
			String sql = "select * from LOCALREAD order by CREATEDATE";
			List<FileBean> list = new ArrayList<FileBean>();
			Cursor cursor = null;
			try {
				cursor = dbHelper.rawQuery(sql, (String[]) null);
				while (cursor.moveToNext()) {
					FileBean fileBean = new FileBean();
					fileBean.file = new File(cursor.getString(cursor.getColumnIndex("FILEPATH")));
					list.add(fileBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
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

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first Back event closes the screen, and it returns false. Repeats from a held
		// Back key and every other key go to the superclass, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LocalReadActivity.this.finish();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			com.umeng.a.f.b(this, "localread", getString(R.string.back_up));
			LocalReadActivity.this.finish();
			break;
		case R.id.addComic:
			Intent directoryIntent = new Intent(LocalReadActivity.this, DirectoryActivity.class);
			startActivity(directoryIntent);
			com.umeng.a.f.b(this, "localread", getString(R.string.add_comic_book));
			break;
		case R.id.wifiConnect:
			com.umeng.a.f.b(this, "localread", getString(R.string.wifi_connect));
			break;
		case R.id.cleanCache:
			String automsg = getString(R.string.clean_cache_y);
			// A new confirm dialog is built on every tap, unlike the delete dialog, which the
			// adapter builds once and reuses.
			cleanCacheDialog = new CommonDialog(LocalReadActivity.this, automsg, new ClearLocalCacheClickListener(LocalReadActivity.this));
			cleanCacheDialog.show();
			break;
		case R.id.delect:
			com.umeng.a.f.b(this, "localread", getString(R.string.delect_select));
			if (adapter != null) {
				adapter.confirmDelete();
			}
			break;
		case R.id.btnRight_tv:
			com.umeng.a.f.b(this, "localread", getString(R.string.bookshelf_editor));
			// The activity and the adapter each keep their own edit flag; this case keeps them
			// equal. INVISIBLE rather than GONE keeps the hidden bar's space, so the list does not
			// shift.
			editMode = !editMode;
			if (editMode) {
				toolLayout.setVisibility(View.INVISIBLE);
				editToolLayout.setVisibility(View.VISIBLE);
				rightTextView.setText(getString(R.string.down_success));
			} else {
				toolLayout.setVisibility(View.VISIBLE);
				editToolLayout.setVisibility(View.INVISIBLE);
				rightTextView.setText(getString(R.string.bookshelf_editor));
			}
			if (adapter != null) {
				adapter.setEditMode(editMode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the `FileBean` rows. In edit mode each row shows a checkbox bound to its bean's
	 * `isCheck`, and deleting the checked rows goes through one confirm dialog built on first use.
	 */
	class FileListAdapter extends BaseListAdapter<FileBean> {
		final LocalReadActivity activity = LocalReadActivity.this;
		CommonDialog deleteDialog;
		private boolean editMode = false;

		public void setEditMode(boolean mode) {
			this.editMode = mode;
			notifyDataSetChanged();
		}

		public void confirmDelete() {
			if (deleteDialog == null) {
				String automsg = LocalReadActivity.this.getString(R.string.delete_sure);
				deleteDialog = new CommonDialog(LocalReadActivity.this, automsg, new DeleteCheckedClickListener(this));
			}
			deleteDialog.show();
		}

		/**
		 * Sets every bean's `isCheck` to the given value and redraws the list; before a list is
		 * set it does nothing.
		 */
		public void setAllChecked(boolean isChecked) {
			if (list != null) {
				for (FileBean data : list) {
					if (isChecked) {
						data.isCheck = true;
					} else {
						data.isCheck = false;
					}
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getContentView() {
			return R.layout.item_local_read;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			TextView fileNameView = (TextView) getView(convertView, R.id.fileName);
			TextView filePathView = (TextView) getView(convertView, R.id.filePath);
			ImageView fileIconView = (ImageView) getView(convertView, R.id.fileIcon);
			CheckBox checkBox = (CheckBox) getView(convertView, R.id.checkbox);
			FileBean data = getItem(position);
			File file = data.file;
			if (editMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// The listener is detached before `setChecked`, so a recycled row's old listener
			// cannot fire with this row's value and tick a different bean.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(data.isCheck);
			checkBox.setOnCheckedChangeListener(new FileCheckChangeListener(this, data));
			if (file.isDirectory()) {
				fileIconView.setImageResource(R.drawable.folder_bg);
			} else {
				String filePath = file.getName();
				if (!TextUtils.isEmpty(filePath)) {
					String suffix = null;
					if (filePath.lastIndexOf(".") != -1) {
						suffix = filePath.substring(filePath.lastIndexOf("."), filePath.length());
					}
					if (!TextUtils.isEmpty(suffix)) {
						suffix = suffix.toLowerCase();
					}
					if (TextUtils.equals(suffix, ".jpg") || TextUtils.equals(suffix, ".jpeg") || TextUtils.equals(suffix, ".png")) {
						LogUtils.debug("jdoe", "file.getPath================" + file.getAbsolutePath());
						imageLoader.displayImage("file://" + file.getAbsolutePath(), fileIconView, displayOptions, null);
					} else if (TextUtils.equals(suffix, ".rar") || TextUtils.equals(suffix, ".zip")) {
						fileIconView.setImageResource(R.drawable.rar_bg);
					} else {
						fileIconView.setImageResource(R.drawable.unnormal_bg);
					}
				}
			}
			fileNameView.setText(file.getName());
			filePathView.setText(file.getAbsolutePath());

		}

	}

}
