/*
 * Records app errors as JSON objects appended to one text file on external storage, and later
 * turns that file into an upload payload. logError and logErrorWithDetails build a record and pass
 * it to appendToLogFile, which ends each record with the separator |||. buildUploadPayload reads
 * the whole file back through readFile, splits it on that separator and adds device fields to each
 * record. The singleton can be installed as the default uncaught-exception handler, but its
 * handler only forwards errors.
 */
package com.belvitia.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.MemoryUtils;
import com.belvitia.utils.NetworkSettingsUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs errors to a file and builds the payload for uploading them.
 *
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static CrashLogger instance = new CrashLogger();

    /**
     * The default handler captured by install; null until install runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    /**
     * 错误类型
     */
    public static final String CRASH_TYPE = "crash";
    public static final String TYPE_CODE_0 = "0";
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";

    /**
     * 错误级别
     */
    public final static String LEVEL_CODE_1 = "1";
    public final static String LEVEL_CODE_2 = "2";
    public final static String LEVEL_CODE_3 = "3";

    /**
     * Resolved once at class load. It ends with a slash, which appendToLogFile relies on because
     * it joins directory and file name without adding one.
     */
    public static final String LOG_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/belvitia/newlog/";
    public static final String LOG_FILE_NAME = "log.txt";

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        return instance;
    }

    /**
     * Captures the current default before replacing it, so errors can be forwarded. Call it once:
     * a second call would capture this same object as the previous handler.
     */
    public void install(Context context) {
        appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
         // Every uncaught error is passed to the previous handler. This handler writes
         // nothing to the log itself.
         if (defaultHandler != null) {
            // hand over to the previous handler
            defaultHandler.uncaughtException(thread, ex);
        }
    }


    /**
     * Passes null for book, part and page id, so those keys are left out of the record.
     */
    public static void logError(Context context,String ErrorReason,String errorLevel,String urlName) {
    	logErrorWithDetails(context, ErrorReason, errorLevel, urlName, null, null, null);
    }

    public static void logErrorWithDetails(Context context,String ErrorReason,String errorLevel,String urlName,String bookid,
                                           String partid,String pagecid) {
        // The record is dropped when the reported size is above 1536.0. If the size lookup throws,
        // the exception is only printed and the record is still written.
        try {
            // stop logging once the log file exceeds the size limit
            if(MemoryUtils.getFileSizeKb(LOG_DIR+"/" + LOG_FILE_NAME) > 1536.0){
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // An empty reason writes nothing, so every stored record has an Errorreason key.
        if (TextUtils.isEmpty(ErrorReason)) {
            return;
        }
        // Optional keys are added only when non-empty. If a JSONException is thrown, the object
        // keeps the keys put so far and is still appended.
        JSONObject ob = new JSONObject();
        try {
            ob.put("time", CommonUtils.formatDate(new Date()));
            ob.put("Errorreason", ErrorReason);
            ob.put("errorType", errorLevel);
            if (!CommonUtils.isNullOrEmpty(AppConstants.currentUser.uid)) {
                ob.put("userID", AppConstants.currentUser.uid);
            }
            ob.put("netEnvironment", NetworkSettingsUtils.getNetEnvironment(context));
            if (!TextUtils.isEmpty(urlName)) {
                ob.put("url", urlName);
            }
            if (!TextUtils.isEmpty(bookid)) {
                ob.put("bookId", bookid);
            }
            if (!TextUtils.isEmpty(partid)) {
                ob.put("partId", partid);
            }
            if (!TextUtils.isEmpty(pagecid)) {
                ob.put("pageId", pagecid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appendToLogFile(ob.toString(), LOG_DIR, LOG_FILE_NAME);
    }

    /**
     * Joins the Wi-Fi MAC and IMEI strings and hashes their bytes with CommonUtils.hashBytes.
     * Returns null only when both are empty.
     */
    public static String getMachineId(Context context) {
        String wifiMac = DeviceInfo.getWifiMacAddress(context);
        String imei = DeviceInfo.getImei(context);
        String mId = null;
        if (!TextUtils.isEmpty(wifiMac) || !TextUtils.isEmpty(imei)) {
            mId = wifiMac + imei;
            mId = CommonUtils.hashBytes(mId.getBytes());
        }
        return mId;
    }
    /**
     * Returns null when readFile gives null or an empty string, that is when storage is unmounted,
     * the file is missing or empty, or reading fails.
     */
    public static String buildUploadPayload(Context context) {
        String resultStr = null;
        String filecontent = readFile(LOG_DIR + LOG_FILE_NAME);
        if (TextUtils.isEmpty(filecontent)) {
            resultStr = null;
        } else {
            // split drops trailing empty strings, so a|||b||| gives the two records a and b. A
            // file holding only separators gives no records, and the result is the empty string.
            String[] arrays = filecontent.split("\\|\\|\\|");
            if (arrays == null || arrays.length <= 0) {
                resultStr = "";
            } else {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("system", "1");
                    ob.put("project", "1");
                    ob.put("machineid", getMachineId(context));
                    JSONArray dataarr = new JSONArray();
                    JSONObject obtemp = null;
                    for (int i = 0; i < arrays.length; i++) {
                        // Each record is parsed back into JSON. One malformed record throws
                        // JSONException and makes the whole payload the empty string.
                        obtemp = new JSONObject(arrays[i]);
                        // Device details are read at upload time, not when the error was logged,
                        // and are repeated in every record.
                        obtemp.put("ipaddress", DeviceInfo.getIpAddress2(context));
                        obtemp.put("phoneModel", Build.MANUFACTURER + " "
                                + Build.MODEL);
                        obtemp.put("systemVersion", Build.VERSION.RELEASE);
                        obtemp.put("appVersion", AppUtils.getVersionName(context));
                        obtemp.put("resolution", DeviceInfo.getScreenResolution(context));
                        dataarr.put(obtemp);
                    }
                    ob.put("data", dataarr.toString());
                    resultStr = ob.toString();
                } catch (JSONException e) {
                    resultStr = "";
                    e.printStackTrace();
                }
            }
        }
        return resultStr;
    }

    /**
     * Appends content plus ||| to dir + fileNamePrefix. Empty content or unmounted storage writes
     * nothing, and write errors are only printed.
     */
    public static void appendToLogFile(String content, String dir,
                                       String fileNamePrefix) {
        // 如果没有SD卡，直接返回
        if (TextUtils.isEmpty(content)
                || !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            // The result of mkdirs is not checked. If the directory can't be created, opening the
            // stream fails and is caught below.
            file.mkdirs();
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            String fname = dir + fileNamePrefix;
            // The true argument opens the file in append mode, so earlier records are kept.
            fos = new FileOutputStream(fname, true);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);

            bw.write(content + "|||");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter first flushes its buffer into the file. The later closes
            // act on streams it has already closed.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns null when storage is unmounted, the path is empty or reading fails, and the empty
     * string when the file does not exist. Bytes are decoded with the platform default charset,
     * the same one appendToLogFile writes with.
     */
    public static String readFile(String path) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否装载了sdcard
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String content = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            byte buffer[] = new byte[1024];
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            int len = 0;
            // Copies only len bytes per read, so a short final chunk adds no stale buffer bytes.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            content = new String(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
