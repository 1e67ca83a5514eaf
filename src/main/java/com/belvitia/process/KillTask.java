/*
 * Scans running app processes and asks the system to kill the background ones; it is meant to run
 * on its own thread through ProcessKiller.startKillTask. ProcessScanner builds the ProcessInfo
 * list and marks which entries must stay alive, and this task only filters that list and kills.
 */
package com.belvitia.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 杀死进程的任务
 *
 */
final class KillTask implements Runnable {

	final Context context;
	
	KillTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// 获得状管理器
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 执行进程扫描
    	ProcessScanner scanner = new ProcessScanner(context);
    	// The list reflects the processes running right now. An entry is skipped if the scanner
    	// marked it keep-alive, if it is this app's own package, or if it is one of two fixed
    	// package names.
    	List<ProcessInfo> list = scanner.scanProcesses(am.getRunningAppProcesses());
    	
    	// 遍历进程列表，执行进程结束方法
    	for(ProcessInfo info : list) {
    		// 如果设置过程序锁定（不会被杀死），或者是自己的包名就不要杀自己
    		if(!info.isKeepAlive() && !info.getProcessName().equals(ProcessKiller.getOwnPackage(context)) 
    				&& am != null && !info.getProcessName().equals("com.tencent.mm")
    				&& !info.getProcessName().equals("com.tencent.mobileqq")) {
    			try {
    				// Kills by process name, which the system treats as a package name. A failure
    				// on one entry is only logged, and the loop moves on to the next.
    				am.killBackgroundProcesses(info.getProcessName());
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	list.clear();
	}

}
