/*
 * Static helpers for ending other apps. One starts a background KillTask, one returns this app's
 * package name so KillTask can exclude it, and two run shell commands through su. The shell
 * helpers need root; without it su fails to start and the IOException is only logged.
 */
package com.belvitia.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.DataOutputStream;
import java.io.IOException;

public class ProcessKiller {

	/**
	 * 开始一次杀死进程任务
	 */
	public static void startKillTask(Context context) {
		// Each call starts a new thread, so the scan-and-kill loop never blocks the caller;
		// overlapping calls are not merged.
		new Thread(new KillTask(context)).start();
	}
	
	/**
	 * 获得自己的包名
	 * @return 自己的包名，当getApplicationInfo()出现NameNotFoundException时默认返回空字符串""
	 */
	public static String getOwnPackage(Context context) {
		String PACKAGE_NAME = "";
		try {
			// Looks up this app's own ApplicationInfo; on NameNotFoundException the empty default
			// is returned instead.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),  
				    PackageManager.GET_META_DATA);
            PACKAGE_NAME = appInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return PACKAGE_NAME;
	}
	
	/**
	 * 强制停止一个app（通过加载Linux命令达到的目的，执行方式和在shell中执行一样，所以需要root权限才能执行）
	 */
	public static void forceStop(String packageName) {
		DataOutputStream dos = null;
        try {
        	Process process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            // The trailing newline makes the root shell run the line as a command.
            String command = "am force-stop " + packageName + "\n";
            dos.writeBytes(command);
            dos.flush();
            // Closing stdin ends the shell's input, so it exits after the command and the waitFor
            // below can return.
            dos.close();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
        	e.printStackTrace();
		}
	}
	
	/**
	 * 根据进程的pid杀死进程，效果和上面的forceStop()方法一样
	 * @param pid 进程的pid
	 */
	public static void killProcess(String pid) {
		DataOutputStream dos = null;
        Process process = null;
        try {
        	process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            // Sends SIGKILL to the given pid; for example, pid "1234" gives "kill -9 1234".
            String command = "kill -9" + " " + pid + "\n";
            dos.writeBytes(command);
            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // 没有root权限时su无法启动，process为null
        if (process == null) {
        	return;
        }
        try {
			process.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
