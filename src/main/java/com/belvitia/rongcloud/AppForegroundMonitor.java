/*
 * Process-wide singleton that polls a notice endpoint every 3 seconds through NoticePoller posted
 * on a Handler, and reports whether the app's process is in the foreground. startPolling and
 * stopPolling manage the pending poll. NoticePoller reads context, handler and httpClient from
 * this object. The Handler binds to the Looper of the thread that made the first getInstance call,
 * so that thread must have one, and polls run on it.
 */
package com.belvitia.rongcloud;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.belvitia.http.HttpClientHelper;

import java.util.List;

public class AppForegroundMonitor {
	public Context context;
	Handler handler;
	private static AppForegroundMonitor instance = null;
	public StringConsumer listener = null;
	HttpClientHelper httpClient = new HttpClientHelper();
	Runnable pollTask = new NoticePoller(this);
	
	private AppForegroundMonitor(Context context){
		this.context = context;
		handler = new Handler();
	}	
	/**
	 * The first call fixes the instance and its context. Later calls return it unchanged and
	 * ignore their context argument.
	 */
	public static AppForegroundMonitor getInstance(Context context){		
		if (instance == null) {			
			synchronized (AppForegroundMonitor.class) {
				instance = new AppForegroundMonitor(context);
			}
		}		
		return instance;
	}
	
	public void setListener(Object listener){
		this.listener = (StringConsumer) listener;
	}
	
	/**
	 * Clears the listener no matter which object is passed.
	 */
	public void clearListener(Object listener){
		this.listener = null;
	}

	/**
	 * Removing any pending post first keeps repeated calls from starting a second poll chain. The
	 * first poll runs 3000 ms after this call.
	 */
	public void startPolling(){
		if (pollTask != null) {
			handler.removeCallbacks(pollTask);
		}
		handler.postDelayed(pollTask ,3000);
	}
	
	/**
	 * Cancels only the next scheduled poll.
	 */
	public void stopPolling(){
		if (pollTask != null) {
			handler.removeCallbacks(pollTask);
		}
	}	
	 /**
	  * True only when a process named after the package has IMPORTANCE_FOREGROUND. A null process
	  * list counts as background.
	  */
	 public boolean isAppInForeground( ) {
		 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);	     
	     String packageName = context.getPackageName();	     
	     
		 List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
	     if (appProcesses == null){
	        return false;
	      }		
	      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

	        if (appProcess.processName.equals(packageName) &&
	          appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
	          return true;
	        }
	      }
	      return false;
	    }
}
