/*
 * Lists the server's sticker packages and lets the user fetch, refresh or remove each one.
 * onCreate posts the list request, and onStatUploaded turns the reply into StampItem rows by
 * comparing each package with its stored record. StampAdapter then draws one button per row,
 * labelled from the row's state. A download is a chain of two StampFileCallback steps, zip then
 * icon, and the row's downloading flag stays set from startDownload until one of them finishes or
 * fails. confirmDownload depends on downloadStamp having stored pendingIndex first.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.StampPackageBean;
import com.belvitia.stamp.StampPackage;
import com.belvitia.stamp.StampPackageDao;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ZipUtils2;
import com.belvitia.view.CommonDialog;

import java.io.File;
import java.util.List;

/**
 * The sticker packages of the server, each with the action it allows here: download it, update it
 * to the server's version, or delete the stored copy. A package is stored unzipped under
 * <DownloadPath>/stamp/<id>/ with its icon beside it, and recorded in STAMP_PACKAGE_LOCAL. When
 * anything changed, the DIY editor is answered with 1 (reload its packages).
 */
public class StampDownloadActivity extends BaseActivity {

	enum StampAction {
		DOWNLOAD, UPDATE, DELETE
	}

	/**
	 * One list row: the server's bean, the action its button offers, and whether a download for it
	 * is running, which blocks a second start and disables the button.
	 */
	static class StampItem {
		StampPackageBean bean;
		StampAction action;
		boolean downloading;
	}

	/**
	 * Starts empty so the adapter reports zero rows until the first reply is parsed; each
	 * successful reply replaces the whole array.
	 */
	StampItem[] stampItems = new StampItem[0];
	StampAdapter adapter;
	int scrollState;
	private StampPackageDao packageDao;
	private CommonDialog confirmDialog;
	/** The item that waits for the user to accept a download off Wi-Fi. */
	private int pendingIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_download);
		packageDao = new StampPackageDao(getApplicationContext());
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.stamp_list);
		adapter = new StampAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StampItemClickListener(this));
		listView.setOnScrollListener(new StampScrollListener(this));
		requestPost(AppConstants.GET_PIC_PACKAGE_LIST_URL, true, 1);
	}

	/**
	 * If parsing the info array throws or yields null, the rows already shown stay as they were.
	 * Otherwise each package's action comes from its stored record. No record gives DOWNLOAD. A
	 * non-null server version that differs, such as server 3 against stored 2, gives UPDATE.
	 * Anything else gives DELETE, including a null server version.
	 */
	@Override
	protected void onStatUploaded(String response, int requestCode) {
		super.onStatUploaded(response, requestCode);
		List<StampPackageBean> beans = null;
		try {
			beans = JsonUtils.fromJson(JsonUtils.getJsonString(response, "info"), new StampPackageListTypeToken(this).getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (beans == null) {
			return;
		}
		stampItems = new StampItem[beans.size()];
		for (int i = 0; i < beans.size(); i++) {
			StampItem item = new StampItem();
			item.bean = beans.get(i);
			StampPackage stored = packageDao.getById(item.bean.id);
			if (stored == null) {
				item.action = StampAction.DOWNLOAD;
			} else if (item.bean.version != null && !item.bean.version.equals(stored.version)) {
				item.action = StampAction.UPDATE;
			} else {
				item.action = StampAction.DELETE;
			}
			stampItems[i] = item;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts the download of the item at once on Wi-Fi or when the network type is not known yet;
	 * on another network the user is asked first (confirmDownload).
	 */
	void downloadStamp(int index) {
		// A second tap while this item is downloading does nothing.
		if (stampItems[index].downloading) {
			return;
		}
		if ("wifi".equals(Constants.networkType) || "notavailable".equals(Constants.networkType)) {
			startDownload(index);
		} else {
			// Kept in a field because the dialog's listener calls confirmDownload, which takes no
			// index of its own.
			pendingIndex = index;
			confirmDialog = new CommonDialog(this, getString(R.string.down_notinwifi), new StampDownloadClickListener(this));
			confirmDialog.show();
		}
	}

	void confirmDownload() {
		confirmDialog.dismiss();
		startDownload(pendingIndex);
	}

	/**
	 * Removes the stored copy of the item's package.
	 */
	void deleteStamp(int index) {
		StampItem item = stampItems[index];
		packageDao.deleteById(item.bean.id);
		PrefsUtils.deleteFile(new File(packageDir(item.bean)));
		new File(iconPath(item.bean)).delete();
		// Going back to DOWNLOAD relabels the row for download at its next bind, and setResult(1)
		// reports that the stored packages changed.
		item.action = StampAction.DOWNLOAD;
		setResult(1);
	}

	/**
	 * The zip, the unpacked directory and the icon of a package all hang off this one root, so
	 * they share the same DownloadPath setting.
	 */
	private String stampRoot() {
		return PrefsUtils.getString(this, "DownloadPath", "path", "") + "/stamp/";
	}

	private String packageDir(StampPackageBean bean) {
		return stampRoot() + bean.id;
	}

	private String iconPath(StampPackageBean bean) {
		return stampRoot() + bean.id + "_icon";
	}

	private void startDownload(int index) {
		StampItem item = stampItems[index];
		// Set and redrawn before the request goes out, so the row shows the loading label with its
		// button disabled for the whole transfer.
		item.downloading = true;
		adapter.notifyDataSetChanged();
		com.a.a.e.c_2.download(item.bean.downloadurl, stampRoot() + item.bean.id + ".zip", false, new StampFileCallback(item, true));
	}

	/**
	 * First the package zip arrives and is unpacked, then the icon; only then is the package
	 * recorded.
	 */
	private class StampFileCallback extends com.a.a.e.a.d<File> {
		private final StampItem item;
		private final boolean isZip;

		StampFileCallback(StampItem item, boolean isZip) {
			this.item = item;
			this.isZip = isZip;
		}

		/**
		 * Zip step: the old directory is cleared before unpacking so files from an earlier version
		 * cannot remain. The zip is deleted whether or not unpacking worked, and a failed unpack
		 * goes to the error branch. On success, a second callback with isZip false fetches the
		 * icon.
		 */
		@Override
		public void a(com.a.a.e.e<File> response) {
			StampPackageBean bean = item.bean;
			if (isZip) {
				PrefsUtils.deleteFile(new File(packageDir(bean)));
				boolean unzipped = ZipUtils2.unzip(response.a.getPath(), packageDir(bean));
				response.a.delete();
				if (!unzipped) {
					a(null, null);
					return;
				}
				com.a.a.e.c_2.download(bean.smallpicurl, iconPath(bean), false, new StampFileCallback(item, false));
				return;
			}
			// Icon step: the record is saved only here, so a package counts as stored once both of
			// its files are in place, and the row becomes DELETE.
			StampPackage stored = new StampPackage();
			stored.id = bean.id;
			stored.version = bean.version;
			stored.title = bean.name;
			stored.detail = bean.detail;
			stored.localPath = packageDir(bean);
			stored.smallIconPath = iconPath(bean);
			packageDao.saveOrUpdate(stored);
			item.downloading = false;
			item.action = StampAction.DELETE;
			setResult(1);
			adapter.notifyDataSetChanged();
		}

		/**
		 * A failure in either step ends here. The flag is cleared so the button is enabled again,
		 * and the row keeps its earlier action.
		 */
		@Override
		public void a(com.a.a.d.c_2 error, String message) {
			item.downloading = false;
			Toast.makeText(StampDownloadActivity.this, R.string.down_fail, Toast.LENGTH_SHORT).show();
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

	class StampAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stampItems.length;
		}

		@Override
		public Object getItem(int position) {
			return stampItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through convertView, and every field and button state is set on each
		 * bind. The button carries its row position as its tag, and the loading label takes
		 * precedence over every action label.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(StampDownloadActivity.this).inflate(R.layout.stamp_download_item, parent, false);
			}
			StampItem item = stampItems[position];
			imageLoader.displayImage(item.bean.smallpicurl, (ImageView) view.findViewById(R.id.icon));
			((TextView) view.findViewById(R.id.name)).setText(item.bean.name);
			((TextView) view.findViewById(R.id.detail)).setText(item.bean.detail);
			Button actionButton = (Button) view.findViewById(R.id.action);
			actionButton.setTag(position);
			actionButton.setOnClickListener(new StampItemActionListener(StampDownloadActivity.this));
			actionButton.setEnabled(!item.downloading);
			if (item.downloading) {
				actionButton.setText(R.string.down_loading);
			} else if (item.action == StampAction.UPDATE) {
				actionButton.setText(R.string.update);
			} else if (item.action == StampAction.DELETE) {
				actionButton.setText(R.string.shelf_delete);
			} else {
				actionButton.setText(R.string.download);
			}
			return view;
		}
	}
}
