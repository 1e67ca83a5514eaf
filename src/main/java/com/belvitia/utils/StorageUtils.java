/*
 * Reports storage locations: the primary external storage path from Environment, and all volume
 * paths from StorageManager's getVolumePaths method, called through reflection. The external SD
 * card path is taken as the first volume path that differs from the primary one.
 */
package com.belvitia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtils {
	
	/**
	 * 返回外部存储设备的路径
	 * */
	public static String getExternalStoragePath(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * 返回外部存储卡的路径(如果存在的话)
	 * */
	public static String getExternalSdCardPath(Context context){
		// Returns null when reflection yields no paths or when every volume equals the primary
		// path.
		String[] volumePaths = getStorageVolumePaths(context);
		if(volumePaths != null){
			String externalStoragePath = getExternalStoragePath();
			for(int i = 0; i < volumePaths.length; i++){
				if(!volumePaths[i].equals(externalStoragePath)){
					return volumePaths[i];
				}
			}
			return null;
		}
		return null;
	}
	
	@SuppressLint("InlinedApi")
	public static String[] getStorageVolumePaths(Context context){
		
		String[] volumePaths = null;
		try{
			StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is looked up by name at run time. If it is absent or the call fails,
			// the four caught exception types are printed and null is returned, while other
			// runtime exceptions propagate.
			Method method = storageManager.getClass().getMethod("getVolumePaths");
			volumePaths = (String[])method.invoke(storageManager);
			
		} catch(NoSuchMethodException e){
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return volumePaths;
	}
	
}
