/*
 * Static helpers for the running app and device. They query ActivityManager and PackageManager for
 * process, package, version and foreground-activity details. They also read and write text files
 * under a fixed gamecenter directory on shared storage, launch or install apps through intents,
 * and check network connections. Many query methods catch their own exceptions and return null,
 * false or 0 instead of throwing. The three foreground checks all go through getTopActivity, and
 * the gamecenter methods each build the same hard-coded directory path rather than sharing a
 * field.
 */
package com.belvitia.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvitia.activity.ComicLandscapeViewActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class AppUtils {
	/**
	 * Throws even when reached through reflection, so the class stays a holder of static methods
	 * only.
	 */
	private AppUtils(){
        throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * Scans the running app processes in order and returns the name of the one whose pid matches.
	 * Returns null when none matches, when the list is null, or when any lookup throws.
	 */
	public static String getProcessNameByPid(Context context, int pid){
		try{
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo>  processInfos = activityManager.getRunningAppProcesses();  
			 //判断是否有空，这样就不会出现空指针的异常
			if(processInfos == null) return null;
			for(ActivityManager.RunningAppProcessInfo info:processInfos){ 
				if ( info.pid == pid ){
					return info.processName;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Resolves the label through the string resource id in labelRes. When the label is a literal
	 * rather than a resource, that id is 0, getString throws, and the catch turns it into null.
	 */
	public static String getAppLabel(Context context){
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			int id = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Walks every installed package and matches names ignoring case, so "Com.Foo.App" matches
	 * "com.foo.app". A null context or an empty name returns false before the package list is
	 * fetched.
	 */
	public static boolean hasInstalledPackage(Context context,String packname){
		boolean bl = false;
		if (context == null || TextUtils.isEmpty(packname)) {
			return bl;
		}
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for(int i = 0; i < pkgList.size(); i++){
			PackageInfo pi = pkgList.get(i);
			if(pi.packageName.equalsIgnoreCase(packname)){
				return true;
			}
		}
		return bl;
	}
	
	/**
	 * True only when a file with exactly this name, extension included, sits directly in the
	 * gamecenter directory. An empty name, a missing or empty directory, or no match all give
	 * false.
	 */
	public static boolean hasGameCenterFile(final String filename){
		boolean reult = false;
		if(TextUtils.isEmpty(filename)){
			return reult;
		}
		final String DIR_SDCARD_MANHUADAO_GAMECENTER = "/sdcard/belvitia/gamecenter/";
		Boolean bl=false;
		File tempPath = new File(DIR_SDCARD_MANHUADAO_GAMECENTER);
		if(!tempPath.exists()) {
			return bl;
		}else {
			File[] fs = tempPath.listFiles();
			if(fs==null||fs.length<=0){
				return bl;
			} else{
				for (int i=0;i<fs.length;i++) {
					if (filename.equals(fs[i].getName())) {
						bl= true;
						break;
					}else {
						bl=false;
					}
				}
				return bl;
			} 
		}
	}
	
	/**
	 * Returns the matching File, or null when the directory can't be listed or holds no such name.
	 * filename must be non-null whenever the directory has entries, since equals is called on it.
	 */
	public static File findGameCenterFile(final String filename){
		final String DIR_SDCARD_MANHUADAO_GAMECENTER = "/sdcard/belvitia/gamecenter/";
		File tempPath = new File(DIR_SDCARD_MANHUADAO_GAMECENTER);
		File[] fs = tempPath.listFiles();
		if(fs == null){
			return null;
		}
		for (int i=0;i<fs.length;i++){
			if (filename.equals(fs[i].getName())) {
				return fs[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns true when the directory is missing or empty, and after deleting the first exact-name
	 * match. Returns false only when entries exist but none match. The return value of File.delete
	 * is not checked, so true does not prove the file is gone.
	 */
	public static boolean deleteGameCenterFile(final String filename){
		final String DIR_SDCARD_MANHUADAO_GAMECENTER = "/sdcard/belvitia/gamecenter/";
		Boolean reult=true;
		File tempPath = new File(DIR_SDCARD_MANHUADAO_GAMECENTER);
		if(!tempPath.exists()) {
			return reult;
		}else {
			File[] fs = tempPath.listFiles();
			if(fs==null||fs.length<=0){
				return reult;
			} else{
				for (int i=0;i<fs.length;i++) {
					if (filename.equals(fs[i].getName())) {
						fs[i].delete();
						reult= true;
						break;
					} else {
						reult=false;
					}
				}
				return reult;
			} 
		}
	}
	
	/**
	 * Reads <dir>/<filename>.txt, so callers pass the name without its extension here, while the
	 * has, find and delete helpers expect the full file name. Lines are appended without their
	 * line breaks, so "a\nb" comes back as "ab".
	 */
	public static String readGameCenterFile(final String filename){
		final String DIR_SDCARD_MANHUADAO_GAMECENTER = "/sdcard/belvitia/gamecenter/";
		String fileName= DIR_SDCARD_MANHUADAO_GAMECENTER+"/"+filename+".txt";
		StringBuffer sb = null;
		try {
			FileReader read = new FileReader(fileName);
			BufferedReader bufferedreader = new BufferedReader(read);
			String lineTxt = null;
			sb = new StringBuffer();
			while ((lineTxt = bufferedreader.readLine()) != null) {
				sb.append(lineTxt);
			}
			read.close();
		} catch (FileNotFoundException e1) {
			return null;
		} catch (IOException e) {
			// 读取出错时返回已读到的内容
		}
		return sb == null ? null : sb.toString();
	}
	
	/**
	 * Creates the directory on first use, then opens the writer in append mode. Repeated calls
	 * therefore grow the same <filename>.txt instead of replacing it, and readGameCenterFile
	 * returns the pieces joined. Failures are only printed.
	 */
	public static void writeGameCenterFile(String content,final String filename){
		try { 
			final String DIR_SDCARD_MANHUADAO_GAMECENTER = "/sdcard/belvitia/gamecenter/";
			File tempPath = new File(DIR_SDCARD_MANHUADAO_GAMECENTER);
			if(!tempPath.exists()){
				tempPath.mkdirs();
			}
			FileWriter writer = new FileWriter(tempPath+"/"+filename+".txt", true);
			writer.write(content); 
			writer.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
	}
	
	public static boolean isWifiConnected(Context context) {
		return CommonUtils.isWifiConnected(context);
	}

	/** True while a mobile data network is connected. */
	public static boolean isMobileConnected(Context context) {
		// A null ConnectivityManager, or no mobile NetworkInfo as on a device without mobile data,
		// both yield false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	/**
	 * Any package that FileUtils.isUpdatedSystemApp accepts is rejected first. Otherwise the
	 * package counts as a user app when FLAG_SYSTEM is clear in its application flags.
	 */
	public static boolean isUserApp(PackageInfo pInfo) {
		if (FileUtils.isUpdatedSystemApp(pInfo)) {
			return false;
		}
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}
	
	public static String getVersionName(Context context){
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 0 is returned when the package lookup throws, so callers see 0 in place of a real version
	 * code.
	 */
	public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	public static void installApk(File file, Context context){
	    try{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
	    }catch (Exception e) {  
	    	e.printStackTrace();  
	    	ToastUtils.showShort(context, "error install");
	    }  
	}
	
	/**
	 * Keeps the text after the last '/', trimmed, so "a/b/c.png " gives "c.png". A path without
	 * '/' is returned whole, because startIndex stays -1 and substring starts at 0. A trailing '/'
	 * gives an empty string, and null or empty input gives null.
	 */
	public static String getLastPathSegment(String path) {
		if (path == null || "".equals(path)) {
			return null;
		}
		int startIndex = -1;
		for (int i = 0; i < path.length(); i++) {
			if ('/' == path.charAt(i)) {
				startIndex = i;
			}
		}
		return path.substring(startIndex + 1).toString().trim();
	}
	
	/**
	 * Null or empty input returns null rather than an empty array. Otherwise String.split drops
	 * trailing empty pieces, so "a,b," gives ["a","b"].
	 */
	public static String[] splitCommaList(String value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		return value.split(",");
	}
	
	/**
	 * Reads a manifest meta-data value as a string. If that string is missing or empty, it falls
	 * back to the int value, so a numeric 123 yields "123" and an absent key yields "0". If the
	 * app has no meta-data bundle, the exception is caught and null is returned.
	 */
	public static String getMetaDataString(Context context, String key){
		String packageName = context.getPackageName();
		String result = null;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			result =appInfo.metaData.getString(key);
			if(TextUtils.isEmpty(result)){
				result = appInfo.metaData.getInt(key) + "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Does nothing if the package is unknown. Otherwise it queries the package's launcher
	 * activities and starts the first one returned, in a new task. A package with no launcher
	 * activity is not launched.
	 */
	public static void launchApp(Context context,String packageName){
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo =null;
		try {
			pinfo = pm.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pinfo == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pinfo.packageName);

		List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
				resolveIntent, 0);
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname  
			String packageN = resolveinfo.activityInfo.packageName;
			// 这个就是我们刚才得到的类名  
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent  
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径  
			ComponentName cn = new ComponentName(packageN, className);

			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Relies on getPackageInfo throwing for an unknown package, which the catch turns into false.
	 * The name must match exactly, unlike in hasInstalledPackage.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * When the top activity is either comic reader, this returns true and also shows a long toast
	 * saying Wi-Fi was lost and reading continues over mobile data. Call it only where that
	 * message fits.
	 */
	public static boolean isReadingComicForeground(Context context){
		boolean result = false;
		if(context == null){
			return result;
		}
		ComponentName componentName = getTopActivity(context); 
		if(componentName == null){
			return result;
		}
		String className = componentName.getClassName();
		if(ComicPortraitViewActivity.class.getName().equals(className) || ComicLandscapeViewActivity.class.getName().equals(className)){
			Toast.makeText(context, "您已断开wifi，正在使用移动网络阅读", Toast.LENGTH_LONG).show();
			result = true;
		}
		return result;
	}
	
	public static boolean isMainActivityForeground(Context context){
		boolean result = false;
		if(context == null){
			return result;
		}
		ComponentName componentName = getTopActivity(context);
		if(componentName == null){
			return result;
		}
		String className = componentName.getClassName();
		if(MainActivity.class.getName().equals(className)){
			result = true;
		}
		return result;
	}
	
	/**
	 * 若当前栈顶Activity是本应用的任意Activity，则返回true;
	 * */
	public static boolean isAppForeground(Context context){
		boolean result = false;
		if(context == null){
			return result;
		}
		String packageName = context.getPackageName();
		ComponentName componentName = getTopActivity(context);
		if(componentName == null){
			return result;
		}
		if(packageName.equals(componentName.getPackageName())){
			result = true;
		}
		
		return result;
	}
	
    /**
     * Asks for a single running task and returns its top activity. Returns null for a null
     * context, a missing ActivityManager, or an empty task list; the three foreground checks above
     * treat null as "not in front".
     */
    public static ComponentName getTopActivity(Context context){
		
		if(context == null){
			return null;
		}
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(activityManager == null){
			return null;
		}
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(runningTaskInfos != null && runningTaskInfos.size() > 0){
			return runningTaskInfos.get(0).topActivity;
		} else{
			return null;
		}
	}
    
    /**
     * Plain holder for a package's name, version, file path and icon. The fields are public, so
     * the accessors are optional and do no checking.
     */
    public static class AppInfo{
		
		public String packageName;
		public String versionName;
		public String filePath;
		public int versionCode;
		public Drawable icon;
		
		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String name) {
			this.packageName = name;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public Drawable getIcon() {
			return icon;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

	}
}
