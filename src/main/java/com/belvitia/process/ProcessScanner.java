/*
 * Turns the system's running-process list into ProcessInfo objects, adding the app label, a
 * keep-alive flag and a memory figure for each. Package lookups use the process name, so a process
 * is only matched when its name is a package name. Unmatched processes keep their raw name as the
 * label and are protected from killing.
 */
package com.belvitia.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug.MemoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程扫描器，根据context获得系统的packageManager和activityManager，
 * 并扫描进程列表，扫描完成可以获得装有ProcessInfo对象的集合
 */
public class ProcessScanner {
	
	private PackageManager packageManager;
	private ActivityManager activityManager;
    
    public ProcessScanner(Context context) {
    	packageManager = context.getPackageManager();
    	activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    /**
     * 根据保存进程列表信息的进程信息对象来搜索一遍进程列表
     * @param processList 进程列表
     * @return 返回一个装有ProcessInfo对象的list
     */
    public List<ProcessInfo> scanProcesses(List<RunningAppProcessInfo> processList) {
    	// Builds a new list on each call. An empty input gives an empty list, and entries keep the
    	// input order.
    	List<ProcessInfo> list = new ArrayList<ProcessInfo>();
    	ProcessInfo info;
        for (RunningAppProcessInfo process : processList) {
        	info = new ProcessInfo();

        	// 获得进程id
        	int pid = process.pid;
        	info.setPid(pid);
        	
        	// 获得进程名字
        	String processName = process.processName;
        	info.setProcessName(processName);
        	
        	// 获得ApplicationInfo，再通过packageManager获得应用程序的名字
        	ApplicationInfo appInfo = null;
        	try {
        		appInfo = packageManager.getPackageInfo(processName, 0).applicationInfo;
        		info.setLabel(appInfo.loadLabel(packageManager).toString());
        		// isSystemApp returns true for apps that may be cleared, so keepAlive ends up true
        		// only for system apps that were never updated.
        		info.setKeepAlive(!isSystemApp(appInfo));
			} catch (Exception e) {
				e.printStackTrace();
				// 如果没有找到应用程序的名字，则将进程名当作应用名字，并将该进程视为一定要让其存活的系统进程
				info.setLabel(processName);
				info.setKeepAlive(true);
			}
        	
        	// 获得进程内存信息，因为无法获得已知进程的运行内存，所以返回总脏内存来显示进程的内存占用
			MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
        	// Only one pid is passed, so the result holds a single MemoryInfo at index 0; the
        	// value is in kilobytes.
        	info.setMemory(infos[0].getTotalPrivateDirty());

        	// 将以上获得的所有信息装入列表
        	list.add(info);
        }
        return list;
    }
    
    /**
     * 判断程序是否可被清理：更新过的系统程序或非系统程序返回true，未更新的系统程序返回false
     */
    public boolean isSystemApp(ApplicationInfo appInfo) {
    	// For example, a user-installed app lacks FLAG_SYSTEM, so the right term is true. A
    	// preinstalled app that has been updated carries FLAG_UPDATED_SYSTEM_APP, so the left term
    	// is true. A preinstalled app that was never updated gives false.
    	return ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

}
