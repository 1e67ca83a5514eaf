/*
 * Sets up app-wide services once per process: attachBaseContext installs MultiDex before anything
 * else runs, then onCreate runs the init steps in a fixed order, but only in the main process or
 * the "io.rong.push" process. initDatabase has to come before registerPush, which reads dbHelper
 * and skips registration while it is null, and initImageCache creates the folder that
 * initImageLoader hands to the image loader. Most steps catch their own exceptions, so one failing
 * library does not stop the rest. The instance also holds one shared Bitmap, and onLowMemory
 * empties the image loader's memory cache.
 */
package com.belvitia.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.belvitia.account.UserSession;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.RefererImageDownloader;
import com.belvitia.rongcloud.UserInfoManager;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CrashHelper;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.Session;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A Application for global config.
 */
public class BaseApplication extends Application {
    /**
     * Passed both to MiStatInterface.initialize and to MiPushClient.registerPush.
     */
    public static final String miAppId = "YOUR_MI_APP_ID";
    public static final String miAppKey = "YOUR_MI_APP_KEY";

    /**
     * Set by initDatabase; it stays null if getInstance threw, and registerPush then skips push
     * registration.
     */
    public DatabaseHelper dbHelper;
    public File readCacheDir;//存放阅读时候的缓存
    public File imageCacheDir;//存放图片的缓存
    public static int startCount = 0;

    /**
     * A single bitmap held by the application object, so it outlives any one activity;
     * setCachedBitmap replaces it and clearCachedBitmap drops the reference.
     */
    private Bitmap cachedBitmap;//图片位图

    /**
     * Needs both the pid and the process name to match; a missing ActivityManager or a null
     * process list throws inside the try and yields false. Only registerPush calls this, so push
     * registration is skipped in the "io.rong.push" process.
     */
    private boolean isMainProcess() {
        try {
            //获取系统的各个进程列表
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            //获取当前程序的包名
            String mainProcessName = getPackageName();
            //获取当前程序的进程id
            int myPid = android.os.Process.myPid();
            //遍历所有的进程
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                //如果当前进程id=进程id，且与包名相同则返回true
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during initialization.
        MultiDex.install(BaseApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 进行必要的初始化
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurrentProcessName(getApplicationContext()))
                || "io.rong.push".equals(BaseApplication.getCurrentProcessName(getApplicationContext()))) {
            // Reached only when the current process name equals the package name or is
            // "io.rong.push"; a null process name matches neither, so no initialization runs in
            // that case.
            Context context = getApplicationContext();

            // The channel is read once and passed to the three analytics SDKs below.
            String channel = ChannelUtils.getChannel(BaseApplication.this);

            initRongCloud(context);
            initLogger(context);
            initDatabase(context);
            initDownloadPath(context);
            initImageCache(context);
            registerPush(context);

            initUmeng(channel);
            initMiStat(context, channel);
            initMagicWindow(context, channel);
            CrashHelper.initCrash(context, false, true);
        }
    }

    /**
     * 初始化友盟
     *
     * @param channel
     */
    public void initUmeng(String channel) {
        try {
            com.umeng.a.a_2.b(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化融云
     *
     * @param context
     */
    public void initRongCloud(Context context) {
        try {
            RongIM.init(context);
            UserInfoManager.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMagicWindow(Context context, String channel) {
        try {
            MWConfiguration config = new MWConfiguration(context);
            config.setChannel(channel)//设置渠道
                    .setDebugModel(true)
                    .setPageTrackWithFragment(true)//是否开启Fragment交互
                    .setWebViewBroadcastOpen(true)//设置WebView广播开启
                    .setCustomWebViewTitleBarOn()//浏览器使用自定义标题栏
                    .setSharePlatform(0)  //分享平台的选择
                    .setMLinkOpen();
            //使用该配置初始化SDK
            MagicWindowSDK.initSDK(config);
            Session.setAutoSession(BaseApplication.this);//打开自动SESSION管理功能
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化小米统计
     *
     * @param context 上下文
     * @param channel 渠道
     */
    private void initMiStat(Context context, String channel) {
        try {
        /*参数1--appId,参数2--appKey,参数3--默认渠道名字*/
            MiStatInterface.initialize(context, miAppId, miAppKey, channel);
            MiStatInterface.setUploadPolicy(3, 0L);//设置小米统计发送策略
            MiStatInterface.enableExceptionCatcher(true);//开启异常捕获
            URLStatsRecorder.enableAutoRecord();//开启自动记录url监控
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册推送，按是否有收藏订阅或退订系统通知
     *
     * @param context 上下文
     */
    private void registerPush(Context context) {
        Cursor cursor = null;
        try{
            // Registration needs all three: the "updataToast" preference (default true), the main
            // process, and a non-null database helper.
            if (PrefsUtils.getBoolean(context, "com.belvitia", "updataToast", true) && isMainProcess() && dbHelper != null) {
                MiPushClient.registerPush(BaseApplication.this, miAppId, miAppKey);
                try {
                    cursor = dbHelper.rawQuery("select * from MY_COLLECTION", null);
                    // With at least one row in MY_COLLECTION the device is unsubscribed from the
                    // "systemNotice" topic, and with none it is subscribed; a failed query skips
                    // both, and the cursor is still closed in finally.
                    if (cursor.getCount() > 0) {
                        MiPushClient.unsubscribe(context, "systemNotice", null);
                    } else {
                        MiPushClient.subscribe(context, "systemNotice", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化错误日志
     *
     * @param context Context
     */
    private void initLogger(Context context) {
        try {
            // The stored default is "0", so the crash logger is installed only once some other
            // code saves a different value under "logConfig".
            if (!TextUtils.equals("0", PrefsUtils.getString(BaseApplication.this, "com.belvitia", "logConfig", "0")))
                CrashLogger.getInstance().install(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据库
     *
     * @param context Context
     */
    public void initDatabase(Context context) {
        try {
            // Opened here because registerPush queries it later in the same onCreate.
            dbHelper = DatabaseHelper.getInstance(context);
            dbHelper.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化下载路径
     *
     * @param context Context
     */
    private void initDownloadPath(Context context) {
        // The default download path is stored only when none is saved yet: the external storage
        // root plus "/belvitia". A path already saved is kept.
        if (TextUtils.isEmpty(PrefsUtils.getString(context, "DownloadPath", "path", ""))) {
            File sdCardDir = Environment.getExternalStorageDirectory();//得到sdcard的目录作为一个文件对象

            // If the external storage directory is null, nothing is saved and the path read below
            // stays empty.
            if (null != sdCardDir) {
                String path = sdCardDir.getPath();
                PrefsUtils.putString(BaseApplication.this, "DownloadPath", "path", path + "/belvitia");
            }
        }

        //无媒体文件空文件
        File downloadFile = new File(PrefsUtils.getString(context, "DownloadPath", "path", "") + "/.nomedia");
        // The ".nomedia" file keeps the media scanner from indexing the download folder; if
        // creation fails, for example because the folder does not exist yet, the IOException is
        // printed and ignored.
        if (null != downloadFile && !downloadFile.exists()) {
            try {
                downloadFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //保存默认的提示开关
        PrefsUtils.putBoolean(BaseApplication.this, "isTip", "tip", true);

        //取出上次登录的用户信息
        try {
            // Only a non-empty uid in AppConstants.currentUser starts the login refresh; any
            // exception here, such as a null currentUser, is printed and startup continues.
            if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                UserSession.startLoginRefresh(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图片缓存
     *
     * @param context Context
     */
    public void initImageCache(Context context) {
        //创建一个存放章节内容的缓存文件夹
        readCacheDir = new File(Environment.getExternalStorageDirectory() + "/VisitActivity/readcache");
        // mkdirs builds the whole "/VisitActivity/readcache" chain under external storage in one
        // call, and only when the folder is absent.
        if (null != readCacheDir && !readCacheDir.exists())
            readCacheDir.mkdirs();

        //创建一个存放图片的缓存文件夹
        imageCacheDir = new File(Environment.getExternalStorageDirectory() + "/VisitActivity/cache");
        if (null != imageCacheDir && !imageCacheDir.exists())
            imageCacheDir.mkdirs();

        try {
            // The image folder made above becomes the loader's disc cache.
            initImageLoader(context, imageCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片加载类
     *
     * @param context
     * @param cacheDir 存放图片缓存的文件夹
     */
    public void initImageLoader(Context context, File cacheDir) {
        // ImageLoader is a process-wide singleton, so after the first initialization later calls
        // keep the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            // Two worker threads at low priority run tasks first in, first out, and the disc cache
            // is capped at 200 * 1024 * 1024 = 209,715,200 bytes. The weak memory cache lets the
            // garbage collector drop decoded bitmaps, and denying multiple sizes keeps one decoded
            // size per image URI in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(2)
                    .threadPoolSize(2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())//文件命名的方式
                    .discCache(new TotalSizeLimitedDiscCache(cacheDir, 200 * 1024 * 1024))
                    .memoryCache(new WeakMemoryCache())//使用弱引用的存储器
                    .tasksProcessingOrder(QueueProcessingType.FIFO)//设置图片下载和显示的工作队列排序
                    .imageDownloader(new RefererImageDownloader(context))
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }

    public void clearCachedBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 当前进程名，找不到时为null
     */
    public static String getCurrentProcessName(Context context) {
        // Matches on pid alone and returns that entry's name; a null ActivityManager, a null
        // process list or no matching pid all give null.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager != null
                ? mActivityManager.getRunningAppProcesses() : null;
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //清除图片内存缓存
        try {
            // Only the memory cache is cleared, and files in the disc cache stay; an
            // OutOfMemoryError while clearing is swallowed silently.
            ImageLoader.getInstance().clearMemoryCache();
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
