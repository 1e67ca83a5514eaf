/*
 * Moves one game-center list row through its download life cycle on each tap. Each tap is recorded
 * first. A game with zero progress then gets a new download registered with the activity's
 * download manager. The game's current state chooses the action: start, stop, resume, or launch or
 * install. The shared activity.apkPath carries the apk path between these steps, and holder.bind
 * redraws the row afterwards.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.GameCenterListBean;
import com.belvitia.download.FileDownloadCallback;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;

class GameItemClickListener implements android.view.View.OnClickListener {
    final DownloadListActivity.GameListAdapter adapter;
    final GameCenterListBean game;
    final DownloadListActivity.ViewHolder holder;

    GameItemClickListener(DownloadListActivity.GameListAdapter downloadadapter, GameCenterListBean gamecenterlistbean, DownloadListActivity.ViewHolder viewholder) {
        super();
        adapter = downloadadapter;
        game = gamecenterlistbean;
        holder = viewholder;
    }

    @Override
    public void onClick(View view) {
        LogUtils.log("\u70b9\u51fb\u7edf\u8ba1", "\u5f00\u59cb\u7edf\u8ba1\u6e38\u620f\u5b89\u88c5\u6b21\u6570");
        // Every tap is counted, whether it starts, stops or opens the game.
        adapter.activity.recordClick(game.id, adapter.activity.TYPE_THREE);
        // Zero progress takes the new-download branch; any other value asks the manager for the
        // stored apk path.
        if (game.getProgress() == 0L)
        {
            // Without an Android URL, activity.apkPath keeps whatever value it held before this
            // tap.
            if (game.getDownloadurls() != null && game.getDownloadurls().getAndroid() != null)
            {
                adapter.activity.apkPath = game.getDownloadurls().getAndroid();
            }
            // The file is saved under /sdcard/belvitia/gamecenter/ and named after the last path
            // segment of apkPath; the resume branches below rebuild the same path.
            GameCenterListBean bean = adapter.activity.downloadManager.addNewDownload(game.id, adapter.activity.apkPath, game.name, game.packagename, game.imageurl, (new StringBuilder()).append("/sdcard/belvitia/gamecenter/").append(AppUtils.getLastPathSegment(adapter.activity.apkPath)).toString(), true, false, null);
            // Copying the state and handler from the manager's bean lets the switch below act on
            // the new download in this same click.
            game.setState(bean.getState());
            game.setHandler(bean.getHandler());
            game.setAutoResume(true);
            game.setAutoRename(false);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            ToastUtils.showShort(adapter.context, "\u5df2\u5f00\u59cb\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e~");
        } else
        {
            adapter.activity.apkPath = adapter.activity.downloadManager.getApkPath(game);
            // A null or empty path logs and finishes the activity, but the switch below still runs
            // for this click.
            if (adapter.activity.apkPath == null || "".equals(adapter.activity.apkPath))
            {
                com.a.a.g.d.b((new StringBuilder()).append("apkUrl = ").append(adapter.activity.apkPath).toString());
                adapter.activity.finish();
            }
        }
        // WAITING becomes LOADING. LOADING stops the download and becomes CANCELLED. CANCELLED and
        // FAILURE resume with a new FileDownloadCallback and become LOADING. SUCCESS opens or
        // installs the game, and any other state changes nothing.
        com.a.a.e.c_2.b_2 state = game.getState();
        switch (state)
        {
            case WAITING:
                game.setState(com.a.a.e.c_2.b_2.LOADING);
                break;
            case LOADING:
                adapter.activity.downloadManager.stopDownload(game);
                game.setState(com.a.a.e.c_2.b_2.CANCELLED);
                com.umeng.a.f.b(adapter.activity, "gamecenter", adapter.activity.getString(R.string.stop));
                break;
            case CANCELLED:
                // If resuming throws, the exception is logged, the state is not set to LOADING,
                // and the row is still rebound below.
                try
                {
                    game.setFileSavePath((new StringBuilder()).append("/sdcard/belvitia/gamecenter/").append(AppUtils.getLastPathSegment(adapter.activity.apkPath)).toString());
                    adapter.activity.downloadManager.resumeDownload(game, new FileDownloadCallback());
                    game.setState(com.a.a.e.c_2.b_2.LOADING);
                }
                catch (com.a.a.d.b_2 exception)
                {
                    com.a.a.g.d.b(exception.getMessage(), exception);
                }
                break;
            case SUCCESS:
                com.umeng.a.f.b(adapter.activity, "gamecenter", adapter.activity.getString(R.string.success));
                // launch the game if it is installed, otherwise install the downloaded apk
                if (AppUtils.isPackageInstalled(adapter.activity, game.packagename))
                {
                    AppUtils.launchApp(adapter.activity, game.packagename);
                } else
                {
                    // The apk is found in activity.gameDir by the same last path segment used when
                    // saving it.
                    AppUtils.installApk(new File(adapter.activity.gameDir, AppUtils.getLastPathSegment(adapter.activity.apkPath)), adapter.context);
                }
                break;
            case FAILURE:
                try
                {
                    game.setFileSavePath((new StringBuilder()).append("/sdcard/belvitia/gamecenter/").append(AppUtils.getLastPathSegment(adapter.activity.apkPath)).toString());
                    adapter.activity.downloadManager.resumeDownload(game, new FileDownloadCallback());
                    game.setState(com.a.a.e.c_2.b_2.LOADING);
                }
                catch (com.a.a.d.b_2 exception)
                {
                    com.a.a.g.d.b(exception.getMessage(), exception);
                }
                break;
            default:
                break;
        }
        // Rebinding after the switch makes the row show the state just set.
        holder.bind(game);
    }
}
