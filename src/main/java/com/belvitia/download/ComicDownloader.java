/*
 * Fetches comic metadata, chapter content and page files from a remote API and stores them under a
 * download root read from preferences. The metadata methods call ComicApi and write each response
 * with FileUtils.writeToFile. Content requests POST an AES-built packet, using a key and token
 * cached in TokenStore or fetched through AesTokenHelper, and retry once after refreshing on codes
 * 920 or 901. Page downloads GET a file and stream it to disk through writeStreamToFile; if the
 * write fails and free space is below 5, the comic path stops the download service and shows a
 * system alert. The methods catch their own exceptions, except writeStreamToFile and
 * readStreamBytes, which declare them.
 */
package com.belvitia.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.crypto.util.TokenStore;
import com.belvitia.activity.R;
import com.belvitia.account.ComicApi;
import com.belvitia.bean.SourceBean;
import com.belvitia.common.CrashLogger;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.utils.FileUtils;
import com.belvitia.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no fields; every member is static, and the methods share state only through preferences
 * and the file system.
 */
public class ComicDownloader
{

    /**
     * 将漫画详情、章节列表和章节数据写入下载目录
     */
    public static void downloadChapterFiles(Context context, String comicId, String chapterId) {
        try {
            // The root comes from the "DownloadPath" preference. For example, root "/sdcard/dl"
            // and comicId "123" give "/sdcard/dl/123big", where the detail is saved as "123s" and
            // the part list as "123p".
            String bookDir = PrefsUtils.getString(context, "DownloadPath", "path", "") + "/" + comicId
                    + "big";
            String chapterDir = PrefsUtils.getString(context, "DownloadPath", "path", "") + "/"
                    + chapterId;
            // The detail is fetched only for a non-empty comicId, but the part-list request below
            // still runs with whatever id was passed.
            if (!FileUtils.isEmpty(comicId)) {
                String detailResponse = ComicApi.fetchComicDetail(context, comicId);
                FileUtils.writeToFile(bookDir, comicId + "s", detailResponse);
            }
            String partListResponse = ComicApi.fetchBigBookSource(context, comicId);
            FileUtils.writeToFile(bookDir, comicId + "p", partListResponse);
            // Chapter data gets its own directory under the root, and both the directory and the
            // file are named by chapterId.
            String chapterResponse = ComicApi.fetchPartList(context, chapterId);
            FileUtils.writeToFile(chapterDir, chapterId, chapterResponse);
        } catch (Exception ex) {
            // An exception ends the remaining steps; files already written stay on disk.
            ex.printStackTrace();
        }
    }

    /**
     * 写入漫画详情和章节列表，再为列表中的每个来源写入数据
     */
    public static void downloadAllBooks(Context context, String comicId) {
        try {
            String bookDir = PrefsUtils.getString(context, "DownloadPath", "path", "") + "/" + comicId
                    + "big";
            if (!FileUtils.isEmpty(comicId)) {
                String detailResponse = ComicApi.fetchComicDetail(context, comicId);
                FileUtils.writeToFile(bookDir, comicId + "s", detailResponse);
            }
            String partListResponse = ComicApi.fetchBigBookSource(context, comicId);
            FileUtils.writeToFile(bookDir, comicId + "p", partListResponse);
            // Only a part list whose "code" field is "200" is parsed for sources.
            if (!FileUtils.isEmpty(partListResponse) && "200".equals(FileUtils.getJsonValue(partListResponse, "code"))) {
                String sourceJson = FileUtils
                        .getJsonValue(FileUtils.getJsonValue(partListResponse, "info"), "comicssource");
                // A length of 2 or less skips an empty JSON value such as "[]".
                if (sourceJson.length() > 2) {
                    // SourceListType carries the generic List<SourceBean> type that
                    // JsonUtils.fromJson needs to build typed elements.
                    Type sourceListType = new SourceListType().getType();
                    List<SourceBean> sourceList = JsonUtils.fromJson(sourceJson, sourceListType);
                    if (sourceList != null && sourceList.size() > 0) {
                        int size = sourceList.size();
                        for (int i = 0; i < size; ++i) {
                            SourceBean source = sourceList.get(i);
                            String book_id = source.book_id;
                            String downloadRoot = PrefsUtils.getString(context, "DownloadPath", "path", "");
                            String chapterDir = downloadRoot + "/" + book_id;
                            // Each book_id is checked as both the directory and the file path so
                            // that a book_id containing ".." can't write outside the root. For
                            // example, "../x" turns "/sdcard/dl/../x" into "/sdcard/x", which is
                            // not under "/sdcard/dl/", so that source is skipped.
                            if (book_id == null || !isWithinDir(downloadRoot, chapterDir)
                                    || !isWithinDir(downloadRoot, chapterDir + "/" + book_id)) {
                                continue;
                            }
                            String chapterResponse = ComicApi.fetchPartList(context, book_id);
                            FileUtils.writeToFile(chapterDir, book_id, chapterResponse);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure on one source ends the loop; sources written earlier are kept.
            ex.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before the prefix test. Appending a separator
     * keeps "/sdcard/dl2" from matching base "/sdcard/dl". A canonicalization failure throws
     * IOException, which the caller's catch turns into the end of its whole loop.
     */
    private static boolean isWithinDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns the raw response body, with all lines joined without separators, or "" if any step
     * fails.
     */
    private static String requestComicRead(Context context, String comicId, String chapterId, String versionNo, String comicType,
            String isChargeChapter, String packetId, String signPayToken) {
        String result = "";
        PrintWriter printWriter = null;
        BufferedReader in = null;
        try {
            // The cached key from TokenStore is preferred, and AesTokenHelper is asked only when
            // none is stored; the token below follows the same order.
            String encryptionKeyIv2 = TokenStore.getAesKey(context);
            if (TextUtils.isEmpty(encryptionKeyIv2)) {
                encryptionKeyIv2 = AesTokenHelper.getAesKey(context);
            }
            String tokenStr = TokenStore.getToken(context);
            if (TextUtils.isEmpty(tokenStr)) {
                tokenStr = AesTokenHelper.getEncryptedToken(context);
            }
            JSONObject params = new JSONObject();
            params.put("bookid", comicId);
            params.put("partid", chapterId);
            // The purchase fields are sent only when both signPayToken and packetId are non-empty;
            // otherwise the body holds just the book and part ids.
            if (!TextUtils.isEmpty(signPayToken) && !TextUtils.isEmpty(packetId)) {
                params.put("buytype", comicType);
                params.put("systemid", 1);
                params.put("userid", TextUtils.isEmpty(AppConstants.currentUser.uid) ? ""
                        : AppConstants.currentUser.uid);
                params.put("readtype", "0");
            }
            // The token, channel and app version travel in the query string, while the ids go in
            // the encrypted POST body.
            URL realUrl = new URL(
                    "https://comic-api.example/comic_v2/comicsread?token=" + tokenStr + "&apptype=5&channel=" + ChannelUtils.getChannel(context)
                            + "&appversion=" + AppUtils.getVersionName(context));
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            // The body must be written before getInputStream is called; reading the response first
            // would send the request without the packet.
            printWriter = new PrintWriter(conn.getOutputStream());
            // The key string is split into its first 16 characters and the rest. A string shorter
            // than 16 makes substring throw, which the catch turns into an empty result.
            String encodedStr = AesTokenHelper.buildUrlEncodedPacket(encryptionKeyIv2.substring(0, 16), encryptionKeyIv2.substring(16),
                    params.toString());
            printWriter.print(encodedStr);
            printWriter.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            // Logs the failure with the endpoint and ids; there is no page number at this stage,
            // so null is passed.
            CrashLogger.logErrorWithDetails(context, "\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25(\u83b7\u53d6\u56fe\u7247url)", "2",
                    "https://comic-api.example/comic_v2/comicsread", comicId, chapterId, null);
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failure; a close error is only printed.
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 请求章节内容；code 为 920 或 901 时先刷新密钥或令牌再重试一次
     */
    public static String fetchComicContent(Context context, String comicId, String chapterId, String versionNo, String comicType, String isChargeChapter, String packetId, String signPayToken) {
        // An empty response skips the code checks and goes straight to decryption at the end.
        String responseJson = requestComicRead(context, comicId, chapterId, versionNo, comicType, isChargeChapter, packetId, signPayToken);
        if (!TextUtils.isEmpty(responseJson)) {
            String code = JsonUtils.getValue(responseJson, "code");
            // On code "200" the body is decrypted and wrapped right away, with no retry.
            if ("200".equals(code)) {
                String decrypted = AesTokenHelper.decryptResponse(responseJson, context);
                return AesTokenHelper.buildSuccessResponse(decrypted);
            }
            // Code "920" refreshes the AES key and "901" refreshes the token; either way the
            // request is repeated exactly once with the same arguments.
            if ("920".equals(code)) {
                AesTokenHelper.getAesKey(context);
                responseJson = requestComicRead(context, comicId, chapterId, versionNo, comicType, isChargeChapter, packetId, signPayToken);
            } else if ("901".equals(code)) {
                AesTokenHelper.getEncryptedToken(context);
                responseJson = requestComicRead(context, comicId, chapterId, versionNo, comicType, isChargeChapter, packetId, signPayToken);
            }
        }
        // This handles the retried response, any code other than 200, 920 or 901, and an empty
        // response. The retried code is not checked again, so a second 920 or 901 is decrypted as
        // is.
        String decrypted = AesTokenHelper.decryptResponse(responseJson, context);
        return AesTokenHelper.buildSuccessResponse(decrypted);
    }

    /**
     * Returns the body decoded as UTF-8 only for HTTP 200; any other status or exception gives
     * null.
     */
    public static String fetchUrlText(Context context, String urlStr) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            // The full URL, including any query parameters, goes to the log.
            Log.i("test", "url = " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = readStreamBytes(inputStream);
                result = new String(data, "UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 下载失败时再试一次
     */
    public static boolean downloadPageWithRetry(Context context, String comicId, String chapterId, String pageNo, String pageUrl, String referer, String rootDir) {
        // Makes at most two attempts, and the second is identical to the first.
        boolean ok = downloadPage(context, comicId, chapterId, pageNo, pageUrl, referer, rootDir);
        if (!ok) {
            ok = downloadPage(context, comicId, chapterId, pageNo, pageUrl, referer, rootDir);
        }
        return ok;
    }

    public static boolean downloadPage(Context context, String comicId, String chapterId, String pageNo, String pageUrl, String referer, String rootDir) {
        boolean result = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            // The Referer header is sent only when one is given.
            if (!TextUtils.isEmpty(referer)) {
                conn.setRequestProperty("Referer", referer);
            }
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                LogUtils.debug("test", "pageTask\u6267\u884c\u6210\u529f,pageno\uff1a" + pageNo);
                InputStream inputStream = conn.getInputStream();
                String fileName = pageUrl.indexOf("?") != -1 ? pageUrl.substring(pageUrl.lastIndexOf("/"), pageUrl.indexOf("?")) : pageUrl.substring(pageUrl.lastIndexOf("/"));
                // Pages are stored at rootDir/comicId/chapterId/fileName.
                boolean written = ComicDownloader.writeStreamToFile(inputStream, fileName, comicId + "/" + chapterId + "/", rootDir);
                if (written) {
                    LogUtils.debug("test", "pageTask\u5199\u5165\u6267\u884c\u6210\u529f,pageno\uff1a" + pageNo);
                    result = true;
                } else {
                    LogUtils.debug("test", "pageTask\u5199\u5165\u6267\u884c\u5931\u8d25,pageno\uff1a" + pageNo);
                    // Free space is measured on the directory from getDownloadDirectory, not on
                    // rootDir.
                    long availableMB = FileTextUtils.getAvailableSize(ComicDownloader.getDownloadDirectory(context));
                    if (availableMB < 5L) {
                        // 存储空间不足：暂停当前章节并停止下载服务，然后提示用户
                        Intent pauseIntent = new Intent("com.belvitia.download.DownloadService");
                        pauseIntent.setPackage(context.getPackageName());
                        pauseIntent.putExtra("type", 3);
                        pauseIntent.putExtra("MID", comicId);
                        pauseIntent.putExtra("CID", chapterId);
                        context.startService(pauseIntent);
                        Intent stopIntent = new Intent("com.belvitia.download.DownloadService");
                        stopIntent.setPackage(context.getPackageName());
                        stopIntent.putExtra("type", 12);
                        context.startService(stopIntent);
                        // Looper.prepare lets this worker thread host the dialog. Looper.loop then
                        // blocks the thread until its looper is quit, so this method doesn't
                        // return before that.
                        Looper.prepare();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        AlertDialog dialog = null;
                        builder.setTitle(context.getString(R.string.app_name));
                        builder.setMessage(context.getString(com.belvitia.activity.R.string.down_nomermoty));
                        builder.setPositiveButton(context.getString(com.belvitia.activity.R.string.bookrack_sure), new ComicStorageCancelListener());
                        dialog = builder.create();
                        // TYPE_SYSTEM_ALERT lets the dialog appear from a non-activity context; on
                        // Android this window type needs the overlay permission.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                        Looper.loop();
                    }
                }
            } else {
                // A non-200 status is logged and leaves the result false, which makes
                // downloadPageWithRetry try once more.
                CrashLogger.logErrorWithDetails(context, "\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25", "2", pageUrl, comicId, chapterId, pageNo);
                LogUtils.debug("test", "pageTask\u6267\u884c\u5931\u8d25,pageno\uff1a" + pageNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is added to the message so that the log records the cause.
            CrashLogger.logErrorWithDetails(context, "\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25" + e.toString(), "2", pageUrl, comicId, chapterId, pageNo);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Works like downloadPage, but it sends no Referer, reports no errors, sends no service
     * intents, and saves each page under its own pageNo directory.
     */
    public static boolean downloadNovelPage(Context context, String comicId, String chapterId, String pageNo, String pageUrl, String rootDir) {
        boolean result = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                InputStream inputStream = conn.getInputStream();
                String fileName = pageUrl.indexOf("?") != -1 ? pageUrl.substring(pageUrl.lastIndexOf("/"), pageUrl.indexOf("?")) : pageUrl.substring(pageUrl.lastIndexOf("/"));
                // Files go to rootDir/novel/comicId/chapterId/pageNo/fileName.
                boolean written = ComicDownloader.writeStreamToFile(inputStream, fileName, "novel/" + comicId + "/" + chapterId + "/" + pageNo + "/", rootDir);
                if (written) {
                    LogUtils.debug("test", "pageTask\u5199\u5165\u6267\u884c\u6210\u529f,pageno\uff1a" + pageNo);
                    result = true;
                } else {
                    LogUtils.debug("test", "pageTask\u5199\u5165\u6267\u884c\u5931\u8d25,pageno\uff1a" + pageNo);
                    long availableMB = FileTextUtils.getAvailableSize(ComicDownloader.getDownloadDirectory(context));
                    // With low space only the dialog is shown; the download service is not told to
                    // pause or stop.
                    if (availableMB < 5L) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        AlertDialog dialog = null;
                        builder.setTitle(context.getString(R.string.app_name));
                        builder.setMessage(context.getString(com.belvitia.activity.R.string.down_nomermoty));
                        builder.setPositiveButton(context.getString(com.belvitia.activity.R.string.bookrack_sure), new NovelStorageCancelListener());
                        dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                        Looper.loop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 下载路径位于存储目录下时返回该存储目录，否则返回外部存储根目录
     */
    public static String getDownloadDirectory(Context context) {
        String result;
        try {
            // For example, a preference path of "/storage/sd1/comics" with storage directory
            // "/storage/sd1" returns "/storage/sd1". An empty or non-matching storage directory
            // falls back to the external storage root, and an exception returns "".
            String bookDir = PrefsUtils.getString(context, "DownloadPath", "path", "");
            String rootDir = Environment.getExternalStorageDirectory().getPath();
            String downloadDir = DownloadPathUtils.getDownloadDirectory(context);
            if (!FileUtils.isEmpty(downloadDir) && bookDir.startsWith(downloadDir)) {
                return downloadDir;
            }
            result = rootDir;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 将文件流写入文件
     */
    public static boolean writeStreamToFile(InputStream is, String fileName, String subDir, String rootDir) throws Exception {
        // The result starts as true, so it turns false only when the write below fails.
        boolean result = true;
        String cpath = rootDir + "/" + subDir;
        File file = new File(cpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file, fileName);

        // An existing file is left untouched and reported as written. The stream is not read in
        // that case, so a page already on disk counts as a success.
        if (!file2.exists()) {
            try {
                // 创建文件
                file2.createNewFile();
                FileOutputStream fos = new FileOutputStream(file2);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                fos.close();
                // The caller's stream is closed only after a complete write.
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file is deleted so that a later call sees no file and writes it again,
                // instead of treating the fragment as a finished page.
                file2.delete();
                result = false;
            }
        }
        return result;
    }

    /**
     * 读取数据流，返回字节数组
     *
     * @param is 数据流
     * @return 字节数组
     */
    public static byte[] readStreamBytes(InputStream is) throws Exception {
        // Reads the whole stream in chunks of 1024 bytes until end of stream, then closes it, so
        // the caller must not reuse the stream.
        byte[] buffer = new byte[1024];
        int index = -1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((index = is.read(buffer)) != -1) {
            bos.write(buffer, 0, index);
        }
        byte[] result = bos.toByteArray();
        is.close();
        bos.close();
        return result;
    }
}
