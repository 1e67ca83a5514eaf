/*
 * The path runs from addTasksWithNetworkCheck, which may ask first, to addTasks. That marks rows
 * STATES 1 and submits one runnable per new key to the single worker. downloadPart then re-reads
 * the row, downloads the file, writes the final state and notifies both listener lists. Pausing
 * and deleting act only on database rows and the shared flag. The worker honours them by requiring
 * STATES 1 before it starts and by checking cancelRequested after the download returns. The queued
 * set is guarded by its own lock, and the public current-part fields are written only by the
 * worker.
 */
package com.belvitia.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.WindowManager;

import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.DownloadStateListener;
import com.belvitia.listener.MessageListener;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that downloads light-novel parts on one worker thread, the counterpart of
 * DownloadManager for NOVEL_INFO. A part is a row (MID, CID, PID) whose SOURCEPARTURL file is
 * stored as <DownloadPath>/novel/<MID>/<CID>/<PID>/, where the reader looks for it. STATES: 1
 * queued, 3 paused, 6 failed, 7 complete. Listeners hear each part as it starts (code 2), fails
 * (1) or completes (0).
 */
public class DiscussDownloadManager {

	private static DiscussDownloadManager instance = null;

	private final Context context;
	private final DatabaseHelper dbHelper;
	/**
	 * Not final: pauseAll shuts this executor down and replaces it.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/** Keys "MID/CID/PID" of the parts queued or running, so a part is queued once. */
	private final Set<String> queued = new HashSet<String>();
	/** Set by pause and delete calls; the worker checks it when the running part ends and clears it. */
	private volatile boolean cancelRequested = false;
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private final List<DownloadStateListener> stateListeners = new CopyOnWriteArrayList<DownloadStateListener>();

	/** The part that the worker is downloading, null between parts. */
	public String mangaId;
	public String chapterId;
	public String discussId;

	private DiscussDownloadManager(Context context) {
		this.context = context.getApplicationContext();
		dbHelper = DatabaseHelper.getInstance(this.context);
		// Opens the database up front so that its tables exist before the first query.
		dbHelper.open();
	}

	public static synchronized DiscussDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DiscussDownloadManager(context);
		}
		return instance;
	}

	public void setCancelRequested(boolean cancelRequested) {
		this.cancelRequested = cancelRequested;
	}

	/** Adds a screen that implements MessageListener. */
	public void register(Object listener) {
		if (!messageListeners.contains(listener)) {
			// Duplicates are ignored; an object that is not a MessageListener fails the cast with
			// a ClassCastException.
			messageListeners.add((MessageListener) listener);
		}
	}

	public void unregister(Object listener) {
		messageListeners.remove(listener);
	}

	public void addListener(DownloadStateListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void removeListener(DownloadStateListener listener) {
		stateListeners.remove(listener);
	}

	/**
	 * Queues the parts (MID, CID, PID) at once on Wi-Fi or without a network, and asks first on
	 * any other network; declining pauses them.
	 */
	public void addTasksWithNetworkCheck(final List<ContentValues> tasks, Context dialogContext) {
		// A networkType of "notavailable" counts as no network, so the parts are queued without a
		// dialog.
		if (!CommonUtils.isNetworkAvailable(dialogContext) || "notavailable".equals(Constants.networkType)
				|| "wifi".equals(Constants.networkType)) {
			addTasks(tasks);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(dialogContext.getString(R.string.app_name));
		builder.setMessage(dialogContext.getString(R.string.down_notinwifi));
		builder.setCancelable(false);
		builder.setPositiveButton(dialogContext.getString(R.string.continue_go), new NetworkChoiceListener(tasks, true));
		builder.setNegativeButton(dialogContext.getString(R.string.continue_not), new NetworkChoiceListener(tasks, false));
		AlertDialog dialog = builder.create();
		// The system-alert window type lets the dialog appear even when dialogContext is not an
		// activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// When the dialog cannot be shown, the parts are paused rather than left unanswered.
			setStates(tasks, "3");
		}
	}

	private class NetworkChoiceListener implements DialogInterface.OnClickListener {
		private final List<ContentValues> tasks;
		private final boolean accept;

		NetworkChoiceListener(List<ContentValues> tasks, boolean accept) {
			this.tasks = tasks;
			this.accept = accept;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			if (accept) {
				addTasks(tasks);
			} else {
				setStates(tasks, "3");
			}
		}
	}

	/**
	 * Marks the parts queued (unless complete) and hands each to the worker once.
	 */
	void addTasks(List<ContentValues> tasks) {
		// The rows are set to 1 first because downloadPart skips any part that is not in state 1
		// when its turn comes.
		setStates(tasks, "1");
		for (ContentValues task : tasks) {
			final String mid = task.getAsString("MID");
			final String cid = task.getAsString("CID");
			final String pid = task.getAsString("PID");
			synchronized (queued) {
				// add returns false for a key that is already queued or running, so a part is
				// submitted only once.
				if (!queued.add(key(mid, cid, pid))) {
					continue;
				}
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(mid, cid, pid);
					} finally {
						// Freed in finally so the part can be queued again even when its download
						// throws.
						synchronized (queued) {
							queued.remove(key(mid, cid, pid));
						}
					}
				}
			});
		}
	}

	private void setStates(List<ContentValues> tasks, String state) {
		ContentValues values = new ContentValues();
		values.put("STATES", state);
		for (ContentValues task : tasks) {
			dbHelper.update("NOVEL_INFO", values, "MID = ? and CID = ? and PID = ? and STATES <> 7",
					new String[] { task.getAsString("MID"), task.getAsString("CID"), task.getAsString("PID") });
		}
	}

	private static String key(String mid, String cid, String pid) {
		// For example, MID 12, CID 3, PID 0 gives "12/3/0".
		return mid + "/" + cid + "/" + pid;
	}

	/**
	 * Runs on the worker. A part that is no longer queued (paused, deleted) is skipped.
	 */
	private void downloadPart(String mid, String cid, String pid) {
		String url = null;
		// Requiring STATES 1 makes a part paused or deleted after it was queued find no row and
		// return silently, with no notification.
		Cursor cursor = dbHelper.rawQuery("select SOURCEPARTURL from NOVEL_INFO where MID = ? and CID = ? and PID = ? and STATES = 1",
				new String[] { mid, cid, pid });
		try {
			if (cursor.moveToFirst()) {
				url = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		if (url == null) {
			return;
		}
		mangaId = mid;
		chapterId = cid;
		discussId = pid;
		// Code 2 reports the start, at 0 percent.
		notifyListeners(2, mid, cid, pid, url, 0);
		String root = PrefsUtils.getString(context, "DownloadPath", "path", "");
		boolean done = ComicDownloader.downloadNovelPage(context, mid, cid, pid, url, root);
		mangaId = null;
		chapterId = null;
		discussId = null;
		// A part paused or deleted while its file came in keeps the state it was given meanwhile.
		if (cancelRequested) {
			// The flag is not tied to a part, so clearing it here makes it apply to just the part
			// that was running.
			cancelRequested = false;
			return;
		}
		ContentValues values = new ContentValues();
		// Complete becomes 7 and failed becomes 6. Unlike setStates, this update has no state
		// guard.
		values.put("STATES", done ? "7" : "6");
		dbHelper.update("NOVEL_INFO", values, "MID = ? and CID = ? and PID = ?", new String[] { mid, cid, pid });
		notifyListeners(done ? 0 : 1, mid, cid, pid, url, done ? 100 : 0);
	}

	private void notifyListeners(int state, String mid, String cid, String pid, String url, int percent) {
		// The copy-on-write lists let listeners register or unregister during notification without
		// breaking the loop.
		for (MessageListener listener : messageListeners) {
			listener.postMessage(state, mid, cid, pid, percent);
		}
		for (DownloadStateListener listener : stateListeners) {
			listener.onCallback(state, mid, pid, url, percent);
		}
	}

	/**
	 * Pauses every queued part and drops the worker's queue.
	 */
	public void pauseAll() {
		// Set only while a part is running, so the next part to finish is not wrongly treated as
		// cancelled.
		if (mangaId != null) {
			cancelRequested = true;
		}
		ContentValues values = new ContentValues();
		values.put("STATES", "3");
		// Only queued parts become paused; complete and failed parts keep their state.
		dbHelper.update("NOVEL_INFO", values, "STATES = 1", null);
		// shutdownNow discards waiting runnables, whose finally blocks never run, so their keys
		// are cleared by hand below.
		executor.shutdownNow();
		synchronized (queued) {
			queued.clear();
		}
		// A fresh executor lets later addTasks calls run again.
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Deletes the parts (MID, CID, PID) with their files.
	 */
	public void removeTasks(List<ContentValues> tasks) {
		for (ContentValues task : tasks) {
			deleteDiscuss(task.getAsString("MID"), task.getAsString("CID"), task.getAsString("PID"));
		}
	}

	/**
	 * Deletes one part with its files.
	 */
	public void deleteDiscuss(String mid, String cid, String pid) {
		// With the row gone, a runnable still waiting for this part finds nothing and skips it.
		dbHelper.delete("NOVEL_INFO", "MID = ? and CID = ? and PID = ?", new String[] { mid, cid, pid });
		// Builds the same <path>/novel/MID/CID/PID/ layout the downloads use.
		deleteFiles(novelDir() + mid + "/" + cid + "/" + pid + "/");
	}

	/**
	 * Deletes every part of the novel with its folder.
	 */
	public void deleteBook(String mid) {
		dbHelper.delete("NOVEL_INFO", "MID = ?", new String[] { mid });
		deleteFiles(novelDir() + mid + "/");
	}

	private String novelDir() {
		return PrefsUtils.getString(context, "DownloadPath", "path", "") + "/novel/";
	}

	private void deleteFiles(final String path) {
		// Files are deleted on a new thread, so this returns before they are gone.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrefsUtils.deleteFile(new File(path));
			}
		}).start();
	}
}
