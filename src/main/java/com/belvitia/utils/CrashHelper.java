/*
 * Starts CrashReport crash reporting with the app's channel, version name and upload rules, and
 * lets later code tag reports with a scene id. initCrash sets the static enabled flag from its
 * caller and clears it if setup throws. setUserScene checks that flag, so no tagging happens when
 * reporting is off or failed to start. The current process name is read from /proc so that only
 * the process named after the package uploads reports.
 */
package com.belvitia.utils;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;

public class CrashHelper {

    public static final int CODE_34523=34523;
    public static final int CODE_34522=34522;
    public static final int CODE_34524=34524;
    public static final int CODE_34526=34526;
    public static final int CODE_34527=34527;
    public static final int CODE_34528=34528;
    public static final int CODE_34535=34535;
    public static final int CODE_34536=34536;
    public static final int CODE_34537=34537;
    public static final int CODE_34538=34538;
    public static final int CODE_34539=34539;
    public static final int CODE_34540=34540;
    public static final int CODE_34541=34541;
    public static final int CODE_34542=34542;
    public static final int CODE_34543=34543;
    public static final int CODE_34544=34544;
    public static final int CODE_34515=34515;
    /**
     * Starts as true, so setUserScene called before initCrash still reaches CrashReport.
     */
    private static boolean enabled=true;

    public static void initCrash(Context context,boolean debug,boolean isEnabled){
        // This is stored before setup, so passing false disables scene tagging even though
        // initialization below still runs.
        enabled=isEnabled;
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            String channel= ChannelUtils.getChannel(context);
            String version=AppUtils.getVersionName(context);
            strategy.setAppChannel(channel);//设置渠道
            strategy.setAppVersion(version); //App的版本
            // 150000 ms means reports wait 150 seconds before upload.
            strategy.setAppReportDelay(150000L);   //改变上传延迟
            // Uploads only from the process whose name equals the package name, so a process such
            // as "pkg:remote" never uploads. If the name could not be read (null), uploading is
            // also allowed.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));//设置上传进程
            //初始化Bugly
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", debug, strategy);
        }catch (Exception e){
            e.printStackTrace();
            enabled=false;
        }
    }

    /**
     * 设置异常场景
     * @param context
     * @param sceneId
     */
    public static void setUserScene(Context context,int sceneId){
        if(context!=null&&enabled){
            try {
                CrashReport.setUserSceneTag(context,sceneId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the name followed by NUL bytes with no newline. readLine returns it
            // all, and trim strips the trailing NULs because they are below ' '.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if ( !TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // null is returned on any read failure, and initCrash treats that as allowing upload.
        return null;
    }

}
