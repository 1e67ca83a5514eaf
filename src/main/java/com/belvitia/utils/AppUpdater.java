/*
 * Runs the update flow. checkForUpdate compares the installed version name with the remote version
 * and, when the remote one is newer, shows a dialog. Its confirm button calls startDownload, which
 * shows a horizontal ProgressDialog and starts an ApkDownloadThread. That thread calls downloadApk
 * to stream the file while updating the dialog, then installs it. All members are static.
 */
package com.belvitia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.VersionInfoBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用版本升级检测工具类
 */
public class AppUpdater {

    /**
     * Throws on construction, so the class is used only through its static methods.
     */
    public AppUpdater(Context context) {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 检查是否需要更新
     *
     * @param context
     * @param versionInfo
     * @param source 为2时提示已是最新版本
     * @return 是否有新版本
     */
    public static boolean checkForUpdate(Context context, VersionInfoBean versionInfo, int source) {
        // Stays false when the versions are equal, when the installed version is newer, or when
        // parsing fails before a newer part is found.
        boolean needsUpdate = false;
        try {
            // 获取当前版本号
            String currentVersionStr = AppUtils.getVersionName(context);
            // 获取新版本号
            String remoteVersionStr = versionInfo.version;
            String[] CurrentVersionArray = currentVersionStr.split("\\.");
            String[] RemoteVersionArray = remoteVersionStr.split("\\.");
            // Use the longer one; missing parts count as 0.
            int count = Math.max(CurrentVersionArray.length, RemoteVersionArray.length);
            // Parts are compared left to right as integers, and the first unequal part decides.
            // For example, installed "1.2" against remote "1.2.1" gives count 3; parts 0 and 1 are
            // equal, and at i=2 the installed part is 0 and the remote part is 1, so an update is
            // reported. A non-numeric part throws NumberFormatException, which is caught below.
            for (int i = 0; i < count; i++) {
                // Read out version number at each iteration separately.
                int CurrentVersionPart = 0;
                int RemoteVersionPart = 0;
                if (i < CurrentVersionArray.length) {
                    CurrentVersionPart = Integer.parseInt(CurrentVersionArray[i]);
                }
                if (i < RemoteVersionArray.length) {
                    RemoteVersionPart = Integer.parseInt(RemoteVersionArray[i]);
                }
                // Start compare the two digits.
                if (CurrentVersionPart > RemoteVersionPart) {
                    // A source of 2 is the only case that reports an up-to-date state to the user.
                    if (source == 2) {
                        Toast.makeText(context, R.string.updata, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                } else if (CurrentVersionPart < RemoteVersionPart) {
                    needsUpdate = true;
                    showUpdateDialog(context, versionInfo);
                    break;
                } else { // Temp is equal.
                    // The toast is shown only after every part has matched, so it appears once, at
                    // the last index.
                    if (i == count - 1) {
                        if (source == 2) {
                            Toast.makeText(context, R.string.updata,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return needsUpdate;
    }

    /**
     * 展示更新对话框
     *
     * @param context
     * @param info
     */
    public static void showUpdateDialog(final Context context, final VersionInfoBean info) {
        // The dialog message is the new version followed by its release notes, separated by CRLF.
        StringBuilder builder = new StringBuilder();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.findnewversion));
        dialog.setMessage(builder.append(context.getString(R.string.updatanewversion) + info.version + "\r\n")
                .append(context.getString(R.string.version_not) + info.releasenotes));
        dialog.setPositiveButton(context.getString(R.string.updata_new), new UpdateConfirmListener(context, info));
        dialog.setNegativeButton(context.getString(R.string.cancle), new DismissListener());
        dialog.create().show();
    }

    /**
     * 开始下载Apk
     *
     * @param context
     * @param info
     */
    public static void startDownload(Context context, VersionInfoBean info) {
        // Touches outside the dialog do not dismiss it, so it stays up until the download thread
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.downloading_apk));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new ApkDownloadThread(info, progressDialog, context).start();
    }

    /**
     * 通过APK包url下载
     *
     * @param packageUrl
     * @param pd
     * @return 下载的文件，失败或无外部存储时为null
     */
    public static File downloadApk(String packageUrl, ProgressDialog pd) {
        File file = null;
        try {
            // Without mounted external storage nothing is downloaded and null is returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(packageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                // The content length becomes the progress maximum, so the running byte total maps
                // directly onto the bar.
                pd.setMax(connection.getContentLength());
                // 获取输入流
                InputStream inputStream = connection.getInputStream();
                // Each download writes to the same fixed file name in the external storage root,
                // replacing any earlier copy.
                file = new File(Environment.getExternalStorageDirectory(),
                        "ComicsIsland.apk");
                // 获取一个文件输出流
                FileOutputStream outputStream = new FileOutputStream(file);

                int totalReaded = 0;
                // BufferedInputStream对象实现缓冲输入流的功能
                BufferedInputStream bis = new BufferedInputStream(inputStream);

                // 定义缓冲区
                byte[] byteArr = new byte[2 * 1024];
                int length;
                while ((length = bis.read(byteArr)) != -1) // 读取文件
                {
                    outputStream.write(byteArr, 0, length); // 向文件输出流写读取的数据

                    totalReaded += length;
                    // Reports the cumulative byte count, not the size of the current chunk.
                    pd.setProgress(totalReaded);
                }
                // 关闭流
                outputStream.close();
                bis.close();
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any I/O or URL failure yields null, even if a partial file was already written.
            file = null;
        }
        return file;
    }
}
