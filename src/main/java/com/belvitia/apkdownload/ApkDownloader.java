/*
 * Starts a background APK download into a fixed folder under external storage, skipping it when
 * the target path escapes that folder, when the same file is already being fetched, or when the
 * file already exists. An existing file is recorded in preferences instead. The static running
 * field is shared by every instance, so only the latest thread is tracked.
 */
package com.belvitia.apkdownload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadPathUtils;
import com.umeng.a.f;

import java.io.File;
import java.io.IOException;

public class ApkDownloader {
    Context context;
    String apkUrl;
    String apkName;
    String iconUrl;
    public static final String downloadDir = DownloadPathUtils.getExternalStorageRoot()+"/dowmloadapk";

    private final int status=1;
    /** The download under way: its file exists before it is complete. */
    private static ApkDownloadThread running;
    @SuppressLint("HandlerLeak")
    Handler handler=new ApkDownloadHandler(this);

    public ApkDownloader(Context context,String appName,String apkUrl,String appIconUrl){
        this.context = context;
        this.apkName = appName;
        this.apkUrl = apkUrl;
        this.iconUrl = appIconUrl;
    }

    public void startDownload(){
        //下载前先创建文件夹
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // apkName comes from the caller and may contain path parts, so the result is checked
        // before use.
        File sdFile = new File(downloadDir,apkName);
        if (!isInsideDir(file, sdFile)) {
            return;
        }
        // Only the latest thread is compared, so a repeat request for its file is ignored while it
        // runs.
        if (running != null && running.isAlive() && running.targetFile.equals(sdFile)) {
            return;
        }
        if (sdFile.exists()){//apk是否存在
            PrefsUtils.save(context, "com.belvitia", apkName, true);
            PrefsUtils.save(context, "com.belvitia", "apkdownloadname", apkName);
            return;
        }
        if (CommonUtils.isDownloadAllowed(context)){
            f.b(context,"apk_down_background",context.getString(R.string.apk_down_bg));
            running = new ApkDownloadThread(this,sdFile);
            running.start();
        }
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The added separator rejects the folder itself and siblings sharing its prefix; for
            // example, the name "../x.apk" canonicalises outside the folder and fails.
            return targetPath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            // Paths that cannot be resolved are rejected.
            return false;
        }
    }

}
