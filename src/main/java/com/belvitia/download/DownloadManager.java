/*
 * Queues comic chapters for download and runs them one at a time on a single-thread executor,
 * keeping progress in the BOOK_INFO and PAGE_INFO tables. Adding or resuming goes through addTask,
 * which skips chapters already queued and submits a UrlTask. That task fetches and stores the page
 * list for a queued chapter, then hands over to downloadChapter, which fetches each pending page
 * via downloadPage and reports counts to the progress listener. Pausing, removing and deleting
 * rewrite row states and set a shared cancel flag that the page loop checks before each page.
 */
package com.belvitia.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belvitia.activity.R;
import com.belvitia.bean.ComicReadBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	/**
	 * Set from the UI side to stop the page loop; downloadChapter checks it before each page and
	 * clears it when it acts on it.
	 */
	private boolean cancelRequested = false;

	/**
	 * downloadChapter sends 0 when every page is stored, 1 when it ends with failures, 2 after
	 * each page otherwise and 3 when it stops on the cancel flag; updateTaskState always sends 0.
	 */
	public DownloadListener2 progressListener = null;

	/**
	 * Bound to the constructing thread's looper, so toasts posted from the executor thread run on
	 * that thread.
	 */
	private Handler handler;
	public Context context;
	/**
	 * One thread only, so chapters download strictly one after another in submission order;
	 * resetExecutor replaces it.
	 */
	private ExecutorService executor;
	/**
	 * Keys (mid + cid) of chapters queued or running; addTask checks it so a chapter is not
	 * submitted twice, and UrlTask removes its key when it ends.
	 */
	private SeparatedStringSet urlTasks;

	public DatabaseHelper dbHelper;

	/**
	 * Chapter most recently handed to downloadChapter; removeTasks and deleteTasks compare list
	 * entries against it to decide whether to raise the cancel flag.
	 */
	public String mangaId;
	public String chapterId;
	private static DownloadManager instance = null;

	public static String downloadPath;
	public static String tempPath;

	/**
	 * States are stored as strings in BOOK_INFO.STATES, while some queries here compare them as
	 * numbers, such as STATES <>7 and STATES = 1.
	 */
	public static final String STATE_QUEUED = "1";// 准备下载
	public static final String STATE_DOWNLOADING = "2";
	public static final String STATE_PAUSED = "3";
	public static final String STATE_FAILED = "4";// 下载失败
	public static final String STATE_PAUSING = "5";// 正在暂停
	public static final String STATE_INCOMPLETE = "6";// 未下载完成
	public static final String STATE_COMPLETE = "7";// 下载完成

	/**
	 * new Handler() needs a looper on the calling thread, so the first getInstance call must come
	 * from a thread that has one, such as the main thread.
	 */
	private DownloadManager(Context context) {
		executor = Executors.newSingleThreadExecutor();
		urlTasks = new SeparatedStringSet();
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(this.context);
		dbHelper.open();
		handler = new Handler();
	
	}

	public void setProgressListener(Object listener) {
		progressListener = (DownloadListener2) listener;
	}

	public void clearProgressListener(Object listener) {
		progressListener = null;
	}

	/**
	 * The first caller's context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (DownloadManager.instance == null) {
			synchronized (DownloadManager.class) {
				DownloadManager.instance = new DownloadManager(context);
			}
		}
		return DownloadManager.instance;
	}

	/**
	 * Example: path "comics/" gives the external storage root followed by comics/, since
	 * getStorageRoot already ends in a slash.
	 */
	public void setDownloadSubPath(String path) {
		downloadPath = getStorageRoot() + path;
	}

	public void setCancelRequested(boolean cancelRequested) {
		this.cancelRequested = cancelRequested;
	}

	public String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	// 网络检测，继续下载未完成的下载任务
	public void resumeAllWithNetworkCheck() {
		// With no network, or with networkType notavailable or wifi, resuming starts at once; any
		// other type asks first, and the buttons either resume or just close.
		if (CommonUtils.isNetworkAvailable(this.context)) {
			if (Constants.networkType.equals("notavailable")) {
				resumeUnfinishedTasks();
			} else if (Constants.networkType.equals("wifi")) {
				resumeUnfinishedTasks();
			} else {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context
							.getString(R.string.app_name));
					builder.setMessage(context
							.getString(com.belvitia.activity.R.string.down_notinwifi));
					builder.setPositiveButton(
							context.getString(com.belvitia.activity.R.string.continue_go),
							new ResumeDownloadListener(this));
					builder.setNegativeButton(
							context.getString(com.belvitia.activity.R.string.continue_not),
							new CancelResumeListener(this));
					AlertDialog dialog = builder.create();
					// The dialog gets the system alert window type; if this or show throws, the
					// error is printed and nothing is resumed.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			resumeUnfinishedTasks();
		}
	}

	/**
	 * Queues every BOOK_INFO row not yet complete through addTask; UrlTask later acts only on rows
	 * in state 1 or 2, so paused or failed rows are skipped there rather than here.
	 */
	public void resumeUnfinishedTasks() {
		Cursor cursor = null;
		try {
			this.dbHelper.open();
			this.dbHelper.prepare();

			cursor = this.dbHelper
					.rawQuery("select * from BOOK_INFO where STATES <>7", null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				addTask(
						cursor.getString(cursor.getColumnIndex("MID")),
						cursor.getString(cursor.getColumnIndex("CID")),
						cursor.getString(cursor.getColumnIndex("PARTVERSION")),
						cursor.getString(cursor.getColumnIndex("SOURCEPARTURL")));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	// 增加下载任务时，网络检测
	public void addTasksWithNetworkCheck(final List<ContentValues> tasks,
			final Context dialogContext) {
		// Same checks as resumeAllWithNetworkCheck but with the caller's context; the dialog
		// cannot be dismissed without a choice, and if show throws, the tasks go to stopTasks as
		// if declined.
		if (CommonUtils.isNetworkAvailable(dialogContext)) {
			if (Constants.networkType.equals("notavailable")) {
				addTasks(tasks);
			} else if (Constants.networkType.equals("wifi")) {
				addTasks(tasks);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				builder.setTitle(dialogContext
						.getString(R.string.app_name));
				builder.setMessage(dialogContext
						.getString(com.belvitia.activity.R.string.down_notinwifi));
				builder.setCancelable(false);
				builder.setPositiveButton(
						dialogContext.getString(com.belvitia.activity.R.string.continue_go),
						new AddTasksConfirmListener(this, tasks));
				builder.setNegativeButton(
						dialogContext.getString(com.belvitia.activity.R.string.continue_not),
						new DiscardAddListener(this, tasks));
				AlertDialog dialog = builder.create();
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					this.dbHelper.stopTasks(tasks);
				}
			}

		} else {
			addTasks(tasks);
		}
	}

	/**
	 * Rows are inserted first, and tasks are queued only when insertTasks reports success; the
	 * keys read here are MID, CID, partversion and sourceparturl.
	 */
	public void addTasks(List<ContentValues> tasks) {
		this.dbHelper.open();
		if (this.dbHelper.insertTasks(tasks)) {
			for (int i = 0; i < tasks.size(); i++) {
				addTask(
						tasks.get(i).getAsString(
								"MID"),
						tasks.get(i).getAsString(
								"CID"),
						tasks.get(i).getAsString(
								"partversion"),
								tasks.get(i).getAsString("sourceparturl"));
			}
		}

	}

	/**
	 * The key is mid + cid; a chapter already present is ignored until its UrlTask finishes,
	 * pauseTask removes the key, or resetExecutor clears the set.
	 */
	public void addTask(String mid, String cid, String partVersion,
			String sourceUrl) {
		UrlTask task = new UrlTask(mid, cid, partVersion, sourceUrl);
		if (!this.urlTasks.contains(mid + cid, "url")) {
			LogUtils.debug("SingleUrl", "不存在该任务，添加");
			this.urlTasks.add(mid + cid, "url");
			executor.execute(task);
		} else {
			LogUtils.debug("SingleUrl", "已存在该任务");
		}
	}

	/**
	 * Raises the cancel flag only when the chapter now in downloadChapter is in the list, so the
	 * loop stops before its next page; all listed rows then go to stopTasks.
	 */
	public void removeTasks(List<ContentValues> tasks) {
		for (int i = 0; i < tasks.size(); i++) {
			if ((!TextUtils.isEmpty(this.mangaId))
					&& (!TextUtils.isEmpty(this.chapterId))) {
				if ((this.mangaId.equals(tasks.get(i).getAsString("MID")))
						&& (this.chapterId.equals(tasks.get(i).getAsString(
								"CID")))) {
					this.cancelRequested = true;
				}
			}
		}
		this.dbHelper.stopTasks(tasks);
	}

	/**
	 * Sets the shared cancel flag, which stops whichever chapter downloadChapter is running at its
	 * next page, and drops the key so the chapter can be queued again. A queued row becomes paused
	 * (3) at once; a downloading row becomes pausing (5).
	 */
	public void pauseTask(String mid, String cid) {
		this.cancelRequested = true;
		this.urlTasks.remove(mid + cid, "url");
		Cursor cursor = this.dbHelper
				.rawQuery("select * from BOOK_INFO where MID = ? and CID = ?",
						new String[] { mid, cid });
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String state = cursor.getString(cursor
						.getColumnIndex("STATES"));
				if (state.equals(STATE_QUEUED)) {
					ContentValues values = new ContentValues();
					values.put("STATES", STATE_PAUSED);
					this.dbHelper.update("BOOK_INFO", values,
							"MID = ? and CID = ?", new String[] { mid, cid });
				} else if (state.equals(STATE_DOWNLOADING)) {
					ContentValues values = new ContentValues();
					values.put("STATES", STATE_PAUSING);
					this.dbHelper.update("BOOK_INFO", values,
							"MID = ? and CID = ?", new String[] { mid, cid });
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Stops the running chapter through the flag, turns every queued row into paused, then drops
	 * pending UrlTasks by replacing the executor; rows in state 2 keep it, so
	 * resumeUnfinishedTasks can continue them.
	 */
	public void pauseAll() {
		this.cancelRequested = true;
		ContentValues values = new ContentValues();
		values.put("STATES", STATE_PAUSED);
		this.dbHelper.update("BOOK_INFO", values,
				"STATES = 1", null);
		resetExecutor();
	}

	/**
	 * shutdownNow interrupts the running task and discards queued ones, and the key set is cleared
	 * with it so the same chapters can be queued on the new executor.
	 */
	public void resetExecutor() {
		LogUtils.debug("test", "清空下载列队,重置线程池");
		try {
			if (!this.executor.isShutdown()) {
				this.executor.shutdownNow();
				this.urlTasks.clear();
				this.executor = Executors.newSingleThreadExecutor();
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes each book's rows and deletes its folder on the calling thread, then resets the
	 * executor once after the loop.
	 */
	public void deleteBooks(List<String> mIDs) {
		for (int i = 0; i < mIDs.size(); i++) {
			String mid = mIDs.get(i);
			this.dbHelper.delete("BOOK_INFO", "MID = ?", new String[] { mid });
			this.dbHelper.delete("PAGE_INFO", "MID = ?", new String[] { mid });
			String root = PrefsUtils.getString(this.context, "DownloadPath",
					"path", "");
			File bookDir = new File(root + "/" + mid + "/");
			PrefsUtils.deleteFile(bookDir);

		}
		resetExecutor();
	}

	/**
	 * Same removal as deleteBooks for one book, but the folder is deleted on a new thread and the
	 * executor is left as it is.
	 */
	public void deleteBook(String mid) {
		this.dbHelper.delete("BOOK_INFO", "MID = ?", new String[] { mid });
		this.dbHelper.delete("PAGE_INFO", "MID = ?", new String[] { mid });
		String root = PrefsUtils.getString(this.context, "DownloadPath",
				"path", "");
		File bookDir = new File(root + "/" + mid + "/");
		Thread thread = new Thread(new DeleteBookFilesTask(this, bookDir));
		thread.start();
	}

	/**
	 * Uses the same cancel check as removeTasks, then deletes the rows through the helper and
	 * removes the chapter folders on a separate thread.
	 */
	public void deleteTasks(List<ContentValues> mIDs) {
		for (int i = 0; i < mIDs.size(); i++) {
			if ((!TextUtils.isEmpty(this.mangaId))
					&& (!TextUtils.isEmpty(this.chapterId))) {
				if ((this.mangaId.equals(mIDs.get(i).getAsString("MID")))
						&& (this.chapterId.equals(mIDs.get(i).getAsString(
								"CID")))) {
					this.cancelRequested = true;
				}
			}
		}
		this.dbHelper.deleteTasks(mIDs);
		Thread thread = new Thread(
				new DeleteTasksFilesTask(this, mIDs));
		thread.start();

	}

	/**
	 * Deletes one chapter's rows in both tables, then its folder on a new thread; the executor and
	 * the cancel flag are untouched.
	 */
	public void deleteChapter(String mid, String cid) {
		this.dbHelper.delete("BOOK_INFO", "MID = ? and CID = ?",
				new String[] { mid, cid });
		this.dbHelper.delete("PAGE_INFO", "MID = ? and CID = ?",
				new String[] { mid, cid });
		String root = PrefsUtils.getString(this.context, "DownloadPath",
				"path", "");
		File chapterDir = new File(root + "/" + mid + "/" + cid
				+ "/");
		Thread thread = new Thread(new DeleteChapterFilesTask(this, chapterDir));
		thread.start();
	}

	/**
	 * Runs on the executor for one chapter. A queued row (1) has its page list fetched and stored
	 * and moves to downloading (2) before downloadChapter, because loadPendingPages only reads
	 * pages for rows in state 2. A downloading row resumes directly, and any other state is
	 * skipped. Error branches mark the row failed (4), and the finally block frees the key either
	 * way.
	 */
	class UrlTask implements Runnable {
		private String mid = null;
		private String cid = null;
		private String partversion = null;
		private String sourceparturl = null;

		UrlTask(String mid, String cid, String partversion,
				String sourceparturl) {
			this.mid = mid;
			this.cid = cid;
			this.partversion = partversion;
			this.sourceparturl = sourceparturl;
		}

		@Override
		public void run() {
			try {
				dbHelper.open();
				Cursor cursor = dbHelper
						.rawQuery("select * from BOOK_INFO where MID = ? and CID = ?",
								new String[] { mid, cid });
				cursor.moveToFirst();
				// A row deleted after queueing ends the task here; the finally block still removes
				// the key.
				if (cursor.getCount() <= 0)
					return;
				if (cursor.getString(cursor
						.getColumnIndex("STATES"))
						.equals(STATE_QUEUED)) {
					String ComicContent = ComicDownloader.fetchComicContent(
							context, mid, cid, partversion, sourceparturl,
							cursor.getString(cursor
									.getColumnIndex("BUYTYPE")),
									cursor.getString(cursor
											.getColumnIndex("MONTHTYPE")),
											cursor.getString(cursor
													.getColumnIndex("PRICE")));
					// The response must be longer than one character and carry code "200" and a
					// non-empty info with at least one page; each failed check marks the row
					// failed.
					if ((ComicContent != null) && (ComicContent.length() > 1)) {
						String code = CommonUtils.getJsonValue(ComicContent,
								"code");
						if ("200".equals(code)) {
							String info = CommonUtils.getJsonValue(ComicContent,
									"info");
							if (!TextUtils.isEmpty(info)) {
								ComicReadBean readBean = JsonUtils
										.fromJson(info, ComicReadBean.class);
								if ((readBean == null)
										|| (readBean.pages == null)
										|| (readBean.pages.isEmpty())) {
									updateTaskState(mid, cid, STATE_FAILED, 0, 0);
								} else if (readBean != null
										&& readBean.pages != null
										&& !readBean.pages.isEmpty()) {
									List<SourceReadBean> lists=readBean.pages;
									int pageCount=lists.size();
									// Copies the chapter-level encryptiontype onto every page
									// before the pages are stored.
									for(int i=0;i<pageCount;i++){
										lists.get(i).isCompressedFile=readBean.encryptiontype;
									}
									if (lists == null
											|| lists.isEmpty()) {
										updateTaskState(mid, cid, STATE_FAILED, 0, 0);
									} else if (dbHelper.insertPages(lists,
											mid, cid, "2", lists.size() + "")) {
										// Reached only when insertPages succeeded with "2" and the
										// page count as text; the row then switches to
										// downloading, with TOTALPAGE set and CURRPAGE reset to 0.
										ContentValues values = new ContentValues();
										values.put("STATES", STATE_DOWNLOADING);
										values.put("TOTALPAGE",
												Integer.valueOf(lists.size()));
										values.put("CURRPAGE",
												Integer.valueOf(0));
										dbHelper.update(
												"BOOK_INFO",
												values,
												"MID = ? and CID = ?",
												new String[] { mid, cid });
										downloadChapter(mid, cid);
									} else {
										updateTaskState(mid, cid, STATE_FAILED, 0, 0);
									}
								} else {
									updateTaskState(mid, cid, STATE_FAILED, 0, 0);
								}
							} else {
								updateTaskState(mid, cid, STATE_FAILED, 0, 0);
							}
						} else {
							updateTaskState(mid, cid, STATE_FAILED, 0, 0);
						}
					} else {
						updateTaskState(mid, cid, STATE_FAILED, 0, 0);
					}
				} else if (cursor.getString(cursor
						.getColumnIndex("STATES"))
						.equals(STATE_DOWNLOADING)) {
					downloadChapter(mid, cid);
				} else {
					LogUtils.debug("test", "UrlTask,CID : " + cid + "暂停，urlTask 不请求网路");
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					updateTaskState(mid, cid, STATE_FAILED, 0, 0);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} finally {
				LogUtils.debug("test", "UrlTask,删除记录：url" + mid + cid);
				urlTasks.remove(mid + cid, "url");
			}

		}
	}

	/**
	 * Writes the state, then notifies the listener with code 0 and the given counts; errors are
	 * printed and swallowed.
	 */
	private void updateTaskState(String mid, String cid,
			String state, int totalPage, int currentPage) {
		try {
			ContentValues values = new ContentValues();
			values.put("STATES", state);
			dbHelper.update("BOOK_INFO", values,
					"MID = ? and CID = ?",
					new String[] { mid, cid });
			if (progressListener != null) {
				progressListener.onProgress(0, mid, cid,
						totalPage, currentPage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from downloadChapter on the executor thread, so toasts are posted to the handler
	 * instead of shown directly.
	 */
	private void notifyDownloadComplete(String bookName,
			String chapterName, boolean allComplete) {
		SharedPreferences prefs = this.context
				.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE);
		// With showDowntoast on, every finished chapter gets a named toast. Otherwise the generic
		// toast shows only when allComplete is true.
		if (prefs.getBoolean("showDowntoast", false)) {
			handler.post(new ShowToastTask(this, bookName,
					chapterName));
		} else if (allComplete) {
			handler.post(new DownloadCompleteToast(this));
		}
	}

	/**
	 * Downloads the pages not yet at PAGESTATES 7. Once done + failed equals total, the row
	 * becomes 6 with code 1 if any page failed, else 7 with code 0. Example: total = 20, 15
	 * stored, 5 pending, 1 fails gives done = 19, failed = 1, state 6.
	 */
	private void downloadChapter(String mid, final String cid) {
		// Recorded so removeTasks and deleteTasks can tell whether a chapter being removed is the
		// one in progress.
		mangaId = mid;
		chapterId = cid;
		try {
			List<ContentValues> lists = loadPendingPages(mid,
					cid);
			int pendingCount = lists.size();
			if (pendingCount > 0) {
				int failed = 0;
				// done starts from pages stored earlier, so progress continues across runs.
				int done = this.dbHelper.count(
						"PAGE_INFO",
						"PAGESTATES = "
								+ 7 + " and MID = ? and CID = ?",
						new String[] { mid, cid });
				// The total is read from the first pending row's PAGESUM, so every page row of a
				// chapter is expected to carry the same sum.
				int total = lists.get(0).getAsInteger(
						"sumPage").intValue();
				String state = DownloadManager.STATE_DOWNLOADING;
				// Stays 2 until the iteration where done + failed reaches total, when it becomes 1
				// or 0.
				int code = 2;
				ContentValues values;
				for (int index = 0;; index++) {
					if (index >= pendingCount)
						return;
					// Checked before each page, so a page already being fetched finishes first;
					// the flag is consumed, code 3 reports the counts so far, and STATES is left
					// as it was.
					if (cancelRequested) {
						cancelRequested = false;
						if (progressListener != null) {
							progressListener
									.onProgress(
											3, mid,
											cid,
											total, done);
						}
						return;
					}

					String pid = lists.get(index).getAsString("pid");
					String pageUrl = lists.get(index).getAsString(
							"pageUrl");
					if (downloadPage(mid, cid, pid, done, lists,
							index)) {
						done++;
					} else {
						failed++;
					}
					// Example: total 20 with 17 stored and 3 pending that all succeed ends at done
					// 20 and failed 0, so the state becomes 7 and the code 0.
					if (total == done + failed) {
						if (failed > 0) {
							state = DownloadManager.STATE_INCOMPLETE;
							code = 1;
						} else {
							state = DownloadManager.STATE_COMPLETE;
							Cursor cursor = null;
							try {
								cursor = this.dbHelper
										.rawQuery("select * from BOOK_INFO where  MID = ? and CID = ?",
												new String[] { mid, cid });
								cursor.moveToFirst();
								String bookName = cursor.getString(cursor
										.getColumnIndex("BIGMNAME"));
								String chapterName = cursor.getString(cursor
										.getColumnIndex("CNAME"));
								// This row is still not at 7, because its state is written only
								// below, so allRows == completeRows + 1 means it is the last one;
								// 5 rows with 4 complete gives 5 == 4 + 1, so allComplete is true.
								int completeRows = this.dbHelper.count("BOOK_INFO",
										"STATES = " + 7, null);
								int allRows = this.dbHelper.count("BOOK_INFO", null,
										null);
								boolean allComplete = false;
								if (allRows == completeRows + 1)
									allComplete = true;
								notifyDownloadComplete(bookName, chapterName,
										allComplete);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
							code = 0;
						}
					}
					values = new ContentValues();

					// While code is 2 the chapter is still in progress and STATES is not rewritten.
					if (code != 2) {
						values.put("STATES", state);
					}
					dbHelper.update("BOOK_INFO", values,
							"MID = ? and CID = ?",
							new String[] { mid, cid });
					// Progress goes out after every page with done as the stored count, for
					// example 18 of 20 after the first success in the example above.
					if (this.progressListener != null)
						this.progressListener
								.onProgress(
										code,
										mid,
										cid,
										total, done);
				}

			} else {
				// With no page left to fetch, the row is marked complete, CURCSIZE is set to 100
				// and CURCSIZETXT is copied from CSIZE.
				Cursor cursor = this.dbHelper.rawQuery("update BOOK_INFO SET STATES=?,CURCSIZE=100,CURCSIZETXT=CSIZE where MID= ? and CID=?", new String[] {STATE_COMPLETE,mid,cid});
				if (cursor.getCount() > 0 && progressListener != null) {
					progressListener.onProgress(0, mid, cid, cursor.getInt(cursor.getColumnIndex("TOTALPAGE")),cursor.getInt(cursor.getColumnIndex("CURRPAGE")));
				}
				cursor.close();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any error in the loop leaves the chapter incomplete (6) and reports the stored
			// TOTALPAGE and CURRPAGE through updateTaskState.
			Cursor cursor = this.dbHelper.rawQuery("select * from BOOK_INFO where MID=? and CID=? ", new String[] {mid,cid});
			if (cursor.moveToFirst()) {
				updateTaskState(mid, cid, STATE_INCOMPLETE,cursor.getInt(cursor.getColumnIndex("TOTALPAGE")),cursor.getInt(cursor.getColumnIndex("CURRPAGE")));
			}
			cursor.close();

		}
	}

	/**
	 * Tries the compressed URL first when isCompressed is "1", then the plain pageUrl. When not
	 * compressed, a failed call is repeated with the same URL. On success the page becomes 7 and
	 * CURRPAGE becomes pagesDone + 1 (19 done gives 20).
	 */
	private boolean downloadPage(String mid, String cid,
			String pid, int pagesDone, List<ContentValues> lists, int i) {
		// The stored pageUrl is the plain form; the compressed form is derived here on each call.
		String pageUrl = lists.get(i).getAsString("pageUrl");
		if ("1".equals( lists.get(i).getAsString("isCompressed"))) {
			pageUrl = CommonUtils.toCompressedUrl(pageUrl);
		}
		String referer = lists.get(i).getAsString("referer");
		boolean ok = ComicDownloader.downloadPageWithRetry(this.context,
				mid, cid, pid, pageUrl, referer,
				PrefsUtils.getString(this.context, "DownloadPath",
						"path", ""));
		if (!ok) {
			String plainUrl = lists.get(i).getAsString("pageUrl");
			ok = ComicDownloader.downloadPageWithRetry(this.context,
					mid, cid, pid, plainUrl, referer,
					PrefsUtils.getString(this.context, "DownloadPath",
							"path", ""));
		}
		// Marking the page 7 drops it from later loadPendingPages results and adds it to the done
		// count, so a resumed chapter does not fetch it again.
		if (ok) {
			ContentValues pageValues = new ContentValues();
			pageValues.put("PAGESTATES", "7");
			this.dbHelper.update(
					"PAGE_INFO",
					pageValues,
					"MID = ? and CID = ? and PID = ?",
					new String[] { mid, cid, pid });
			ContentValues bookValues = new ContentValues();
			bookValues.put("CURRPAGE",
					Integer.valueOf(1 + pagesDone));
			this.dbHelper.update("BOOK_INFO", bookValues,
					"MID = ? and CID = ?",
					new String[] { mid, cid });
		}
		return ok;
	}

	/**
	 * Returns one entry per page row not yet at 7, keyed sumPage, pageUrl, pid, referer and
	 * isCompressed, but only while the BOOK_INFO row is in state 2; otherwise the list is empty. A
	 * query or parse error returns the entries gathered so far.
	 */
	private List<ContentValues> loadPendingPages(String mid,
			String cid) {
		ArrayList<ContentValues> pages = new ArrayList<ContentValues>();
		Cursor bookCursor = null;
		Cursor pageCursor = null;
		try {
			bookCursor = this.dbHelper
					.rawQuery("select * from BOOK_INFO where STATES =2 and MID = ? and CID = ?",
							new String[] { mid, cid });
			if (bookCursor.getCount() > 0) {
				pageCursor = this.dbHelper
						.rawQuery("select * from PAGE_INFO where PAGESTATES <>? and MID=? and CID=? ",
								new String[] { "7", mid, cid });
				while (pageCursor.moveToNext()) {
					ContentValues list = new ContentValues();
					list.put("sumPage",
							Integer.valueOf(Integer.parseInt(pageCursor
									.getString(pageCursor
											.getColumnIndex("PAGESUM")))));
					list.put("pageUrl", pageCursor.getString(pageCursor
							.getColumnIndex("PAGEURL")));
					list.put("pid", pageCursor.getString(pageCursor
							.getColumnIndex("PID")));
					list.put("referer", pageCursor.getString(pageCursor
							.getColumnIndex("REFERER")));
					list.put("isCompressed", pageCursor.getString(pageCursor
							.getColumnIndex("ISCOMPRESSED")));
					pages.add(list);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pageCursor != null) {
				pageCursor.close();
			}
			if (bookCursor != null) {
				bookCursor.close();
			}
		}

		return pages;
	}
}
