/*
 * Keeps the game center's APK download tasks in one list, drives each task's state from its
 * download callbacks, and writes the whole list as JSON after changes. A task starts through
 * addNewDownload or resumeDownload. Both go through start, which sets WAITING, stores the handler
 * returned by c_2.download on the task, and saves the list. GameCallback then sets STARTED,
 * LOADING on each progress call, and finally SUCCESS, FAILURE or CANCELLED, saving only at those
 * ends. Public mutators and save are synchronized on the manager, while the callbacks change task
 * fields without that lock.
 */
package com.belvitia.download;

import android.content.Context;
import android.content.Intent;

import com.a.a.d.b_2;
import com.a.a.e.a.d;
import com.a.a.e.c_2;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The game APK downloads of the game center. Each task is a GameCenterListBean whose state,
 * progress and file length follow its download; the list is kept in the game center folder
 * (downloadlist.txt) so finished and stopped downloads outlive the process. Progress goes out as
 * the broadcast "gamecenter_apk_download" (id, progress, length) and to the caller's callback.
 */
public class GameDownloadManager {

	/**
	 * The same name is used for reading in the constructor and for writing in save, so the list
	 * saved is the one reloaded on the next start.
	 */
	private static final String LIST_FILE = "downloadlist";

	private final Context context;
	/**
	 * Loaded once in the constructor and written whole by save; entries stay in insertion order.
	 */
	private final List<GameCenterListBean> games;

	public GameDownloadManager(Context context) {
		this.context = context;
		List<GameCenterListBean> stored = null;
		try {
			// A missing, unreadable or unparsable file is logged here and leaves stored null, so
			// the manager starts with an empty list.
			stored = JsonUtils.fromJson(AppUtils.readGameCenterFile(LIST_FILE), new TypeToken<ArrayList<GameCenterListBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		games = stored == null ? new ArrayList<GameCenterListBean>() : stored;
		// A download that was running when the process ended is stopped now.
		for (GameCenterListBean game : games) {
			// WAITING, STARTED and LOADING all land here; the change reaches the file only at the
			// next save.
			if (game.getState() != c_2.b_2.SUCCESS && game.getState() != c_2.b_2.FAILURE) {
				game.setState(c_2.b_2.CANCELLED);
			}
		}
	}

	public synchronized GameCenterListBean getGameById(String id) {
		for (GameCenterListBean game : games) {
			// Null ids never match, and with duplicate ids the first task in list order is
			// returned.
			if (game.getId() != null && game.getId().equals(id)) {
				return game;
			}
		}
		return null;
	}

	/**
	 * Starts downloading the game's APK from url to target and returns its task. A task of the same
	 * game is replaced.
	 */
	public synchronized GameCenterListBean addNewDownload(String id, String url, String name, String packageName,
			String imageUrl, String target, boolean autoResume, boolean autoRename, d<File> callback) {
		// The old task's handler is cancelled and the task dropped before the new one is added, so
		// this call leaves one task for the id.
		GameCenterListBean old = getGameById(id);
		if (old != null) {
			removeDownload(old);
		}
		GameCenterListBean game = new GameCenterListBean();
		game.setId(id);
		game.setName(name);
		game.setPackagename(packageName);
		game.setImageurl(imageUrl);
		game.setDownloadurls(new GameCenterListBean.DownloadUrls());
		game.getDownloadurls().setAndroid(url);
		game.setFileSavePath(target);
		game.setAutoResume(autoResume);
		game.setAutoRename(autoRename);
		game.setState(c_2.b_2.WAITING);
		games.add(game);
		// start both launches the download and saves the list now holding the new task.
		start(game, callback);
		return game;
	}

	/**
	 * Continues a stopped or failed download, keeping the part already on disk.
	 */
	public synchronized void resumeDownload(GameCenterListBean game, d<File> callback) throws b_2 {
		// Checked first so a task without an android url never reaches c_2.download; the check
		// throws b_2 instead.
		if (urlOf(game) == null) {
			throw new b_2(new IllegalStateException("no download url for game " + game.getId()));
		}
		// The flag stays on the task, is saved with it, and is what start passes to c_2.download.
		game.setAutoResume(true);
		start(game, callback);
	}

	public synchronized void stopDownload(GameCenterListBean game) {
		// A task that has no handler only gets its state changed.
		if (game.getHandler() != null) {
			game.getHandler().cancel();
		}
		// Set and saved here directly, so the stored state is CANCELLED whatever the callbacks do
		// later.
		game.setState(c_2.b_2.CANCELLED);
		save();
	}

	/**
	 * Stops the game's download and forgets its task.
	 */
	public synchronized void removeDownload(GameCenterListBean game) {
		if (game.getHandler() != null) {
			game.getHandler().cancel();
		}
		// If cancelling later leads to GameCallback.e, its save writes a list that no longer holds
		// this task.
		games.remove(game);
		save();
	}

	/**
	 * Stores the task's current state.
	 */
	public synchronized void updateGame(GameCenterListBean game) {
		GameCenterListBean stored = getGameById(game.getId());
		// A different object with the same id is swapped in at that position; a task with an
		// unknown id is not added, and save still rewrites the list.
		if (stored != null && stored != game) {
			games.set(games.indexOf(stored), game);
		}
		save();
	}

	/**
	 * The APK url of the game's task, or null.
	 */
	public String getApkPath(GameCenterListBean game) {
		return urlOf(game);
	}

	private static String urlOf(GameCenterListBean game) {
		// Null both when the task has no download urls object and when that object has no android
		// url.
		return game.getDownloadurls() == null ? null : game.getDownloadurls().getAndroid();
	}

	private void start(GameCenterListBean game, d<File> callback) {
		game.setState(c_2.b_2.WAITING);
		// The handler is kept on the task so stopDownload and removeDownload can cancel it;
		// results come back through a GameCallback wrapping the caller's callback.
		game.setHandler(c_2.download(urlOf(game), game.getFileSavePath(), game.isAutoResume(),
				new GameCallback(game, callback)));
		save();
	}

	private synchronized void save() {
		// Every call serialises and writes the full list, so the file cost grows with the number
		// of tasks.
		AppUtils.writeGameCenterFile(JsonUtils.toJson(games), LIST_FILE);
	}

	/**
	 * Keeps the task in step with its download, tells the screens, then hands on to the caller's
	 * callback.
	 */
	private class GameCallback extends d<File> {
		private final GameCenterListBean game;
		/**
		 * May be null; every forwarding below checks it.
		 */
		private final d<File> callback;

		GameCallback(GameCenterListBean game, d<File> callback) {
			this.game = game;
			this.callback = callback;
		}

		@Override
		public void d() {
			game.setState(c_2.b_2.STARTED);
			if (callback != null) {
				callback.d();
			}
		}

		@Override
		public void a(long current, long total, boolean isUploading) {
			// Progress calls update the task in memory only; nothing is saved until an end state.
			game.setState(c_2.b_2.LOADING);
			game.setProgress(current);
			game.setFileLength(total);
			// Receivers match on this action and tell tasks apart by the id extra.
			Intent intent = new Intent("gamecenter_apk_download");
			intent.putExtra("id", game.getId());
			intent.putExtra("progress", (int) current);
			intent.putExtra("length", (int) total);
			context.sendBroadcast(intent);
			if (callback != null) {
				callback.a(current, total, isUploading);
			}
		}

		@Override
		public void a(com.a.a.e.e<File> response) {
			// The task is marked and stored before the caller's callback runs, so that callback
			// already sees the final state.
			game.setState(c_2.b_2.SUCCESS);
			save();
			if (callback != null) {
				callback.a(response);
			}
		}

		@Override
		public void a(com.a.a.d.c_2 error, String message) {
			// As with success, state and file are updated before the caller's callback runs.
			game.setState(c_2.b_2.FAILURE);
			save();
			if (callback != null) {
				callback.a(error, message);
			}
		}

		@Override
		public void e() {
			// State and file are updated before the caller's callback here too.
			game.setState(c_2.b_2.CANCELLED);
			save();
			if (callback != null) {
				callback.e();
			}
		}
	}
}
