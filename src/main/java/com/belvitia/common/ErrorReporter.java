/*
 * Writes crash and error records as JSON to a text file on external storage and builds an upload
 * payload from that file. Once install has run, uncaught exceptions pass through logException
 * before reaching the previous default handler. logException can also be called directly with one
 * of the type constants. appendToLogFile ends each record with |||, and buildUploadPayload splits
 * the file on that separator and wraps the raw records in one device-info object.
 */
package com.belvitia.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.belvitia.utils.AppUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.MemoryUtils;
import com.belvitia.utils.CommonUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs crashes and errors to a file and builds the payload for uploading them.
 *
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Created at class load; getInstance always returns this same object.
     */
    private static ErrorReporter instance = new ErrorReporter();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    /**
     * 错误类型
     */
    public static final String CRASH_TYPE = "crash";
    public static final String NET_ERROR_TYPE = "neterror";
    public static final String PAY_ERROR_TYPE = "pay_error";
    public static final String USER_ABNORMAL_TYPE = "useris_unnormal";
    public static final String CIP_FILE_ERROR_TYPE = "CIP_file_error";

    /**
     * 错误级别
     */
    public final static String LEVEL_CODE_0 = "0";
    public final static String LEVEL_CODE_1 = "1";
    public final static String LEVEL_CODE_2 = "2";
    public final static String LEVEL_CODE_3 = "3";

    /**
     * Ends with a slash because appendToLogFile joins directory and file name without adding one.
     */
    public static final String LOG_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/belvitia/log/";
    public static final String LOG_FILE_NAME = "log.txt";

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    /**
     * Stores the context used for crash records and the handler to forward to. A second call would
     * store this object as its own previous handler.
     */
    public void install(Context context) {
        appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs before handing the error on, because the previous handler may end the process.
        logException(appContext, ex.toString(), CRASH_TYPE, null);
        if (defaultHandler != null)
            // hand over to the previous handler
            defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Empty exception text writes nothing. Uncaught errors arrive as ex.toString(), so the record
     * holds class and message but no stack trace. The available memory is read at logging time. If
     * a JSONException is thrown, the partial object is still appended.
     */
    public static void logException(Context context,String exception,String type,String urlName) {
        if (TextUtils.isEmpty(exception)) {
            return;
        }
        String availMem = MemoryUtils.getAvailableMemory(context);
        JSONObject ob = new JSONObject();
        try {
            ob.put("RAMAvailSize", availMem);
            ob.put("exception", exception);
            ob.put("type", type);
            if (!TextUtils.isEmpty(urlName)) {
                ob.put("urlName", urlName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appendToLogFile(ob.toString(), LOG_DIR, LOG_FILE_NAME);
    }

    /**
     * Hashes the Wi-Fi MAC and IMEI, joined together, with CommonUtils.hashBytes. Returns null
     * only when both are empty.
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
     * readFile returns null for a missing file, so that case also yields null here.
     */
    public static String buildUploadPayload(Context context) {
        String filecontent = readFile(LOG_DIR + LOG_FILE_NAME);
        // the raw file content is returned when no payload could be built
        String resultStr = filecontent;
        if (TextUtils.isEmpty(filecontent)) {
            resultStr = null;
        } else {
            // split drops trailing empty strings, so a|||b||| gives two records. If the file holds
            // only separators, the array is empty and the raw content is returned.
            String[] arrays = filecontent.split("\\|\\|\\|");
            if (arrays != null && arrays.length > 0) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("system", "1");
                    ob.put("project", "1");
                    ob.put("machineid", getMachineId(context));
                    JSONArray dataarr = new JSONArray();
                    JSONArray errorlog = new JSONArray();
                    for (int i = 0; i < arrays.length; i++) {
                        // Records are added as plain strings, not parsed, so a malformed record
                        // still goes into the payload.
                        errorlog.put(arrays[i]);
                    }
                    // One device object covers all records, and its values are read at upload time
                    // rather than when each error was logged.
                    JSONObject dataob = new JSONObject();
                    dataob.put("model", Build.MANUFACTURER + " " + Build.MODEL);
                    dataob.put("version", Build.VERSION.RELEASE);
                    dataob.put("appVersion", AppUtils.getVersionName(context));
                    // Divided by 1024 twice and given the suffix MB; a reported 3221225472 becomes
                    // 3072MB.
                    dataob.put("RAMTotalSize", (MemoryUtils.getTotalMemory()/1024/1024) + "MB");
                    dataob.put("errorlog", errorlog);
                    dataarr.put(dataob);
                    // data holds the array serialized to a string, so the payload nests JSON text
                    // inside JSON.
                    ob.put("data", dataarr.toString());
                    resultStr = ob.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultStr;
    }

    /**
     * Appends content plus ||| in append mode. Empty content or unmounted storage writes nothing,
     * and I/O errors are only printed.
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
            file.mkdirs();
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            String fname = dir + fileNamePrefix;
            fos = new FileOutputStream(fname, true);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);

            bw.write(content + "|||");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedWriter first flushes buffered text into the file before the
                // underlying streams close.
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
     * Returns null when storage is unmounted, the path is empty, the file is missing or reading
     * fails. Bytes are decoded with the platform default charset.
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
            fis = new FileInputStream(new File(path));
            baos = new ByteArrayOutputStream();
            int len = 0;
            // Reads 1024-byte chunks until read returns -1, copying only len bytes each time.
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
