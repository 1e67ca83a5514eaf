/*
 * Chooses the download location when a second storage volume may be present. getDownloadPath
 * compares the path saved in preferences with the secondary directory from getDownloadDirectory.
 * That directory comes from the app's per-volume Downloads folders on KitKat and later, and from
 * parsing the mount command's output on older releases. isDownloadDirWritable probes the same
 * directory with a test file, and changeDownloadPath opens the dialog for a new choice.
 */
package com.belvitia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.belvitia.tools.PrefsUtils;
import com.belvitia.view.EnterPathDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DownloadPathUtils {
	
	/**
	 * Returns the secondary directory only when the path saved under key "path" in the
	 * "DownloadPath" preferences starts with it. With no secondary volume, or a saved path
	 * elsewhere, it returns the primary external storage root, and "" if anything throws.
	 */
	public static String getDownloadPath (Context context){
		String downloadPath = "";
		try{
			String originalPath = PrefsUtils.getStringValue(context, "DownloadPath", "path", "");
			String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
			downloadPath = getDownloadDirectory(context);
			if(!FileUtils.isEmptyPath(downloadPath)){
				if(originalPath.startsWith(downloadPath)){
					return downloadPath;
				}
			}
			return externalStoragePath;
		}catch(Exception e){
			e.printStackTrace();
			downloadPath = "";
		}
		return downloadPath;
		
	}
	
	@SuppressLint("NewApi")
	public static String getDownloadDirectory(Context context){
		String result = null;
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				String mExternalStorageRootPath = DownloadPathUtils.getExternalStorageRoot();
				// getExternalFilesDirs gives one app Downloads directory per volume, primary
				// first, and the first one outside the primary root is returned. A null entry,
				// which the platform gives for an unavailable volume, ends the search with null.
				for (File file : context.getExternalFilesDirs((Environment.DIRECTORY_DOWNLOADS))) {
					
					if(file == null){
						return null;
					}
					String path = file.getAbsolutePath();
					if (!path.startsWith(mExternalStorageRootPath)) {
						return path;
					}
				}
			}else{
				List<String> pahts = getMountedStoragePaths();
				// Only an exact two-path result is used, taken as the primary root plus one card,
				// and the path that differs from the primary root is returned.
				if(pahts.size() == 2){
					for (String path : pahts) {
						if(path != null &&!path.equals(getExternalStorageRoot())){
							return path;
						}
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Opens the dialog that saves a new download path: mode 1 confirms newPath as chosen, mode 0
	 * lets it be edited first. showNote adds the note about existing downloads to the result.
	 */
	public static void changeDownloadPath(Context context, String newPath, String oldPath, int mode, boolean showNote) {
		EnterPathDialog dialog = new EnterPathDialog(context, newPath, oldPath, mode, showNote);
		dialog.InitView();
		dialog.show();
	}

	public static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static boolean isDownloadDirWritable(Context context){
		String downloadDir = DownloadPathUtils.getDownloadDirectory(context);
		if(downloadDir == null){
			return false;
		}
		return canWriteToDirectory(downloadDir + File.separator);
	}

	private static boolean canWriteToDirectory(String path){
		boolean result = false;
		if(path == null){
			return result;
		}
		File downloadDir = new File(path);
		// Creates the directory when missing, then tests write access by creating and deleting a
		// probe file. Any leftover probe is removed first so that createNewFile can succeed.
		if(downloadDir.isDirectory() || downloadDir.mkdirs()){
			File file = new File(downloadDir, ".keysharetestgzc");
			try {
				if(file.exists()){
					file.delete();
				}
				if(file.createNewFile()){
					file.delete();
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return result;
		
	}
	
	public static String getExternalStorageRoot(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static List<String> getMountedStoragePaths(){
		List<String> mPathList = new ArrayList<String>();
		String mExternalStorageRootPath = getExternalStorageRoot();
		try {
			// Runs the shell mount command and reads its output line by line. Lines containing any
			// of the listed words are skipped, and of the rest only fat, fuse or ntfs mounts are
			// considered.
			Process p = Runtime.getRuntime().exec("mount");
			InputStream is = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line = br.readLine()) != null){
				if (line.contains("secure")) continue;
				if (line.contains("asec")) continue;
				if (line.contains("media")) continue;
				if (line.contains("system")) continue;
				if (line.contains("cache")) continue;
				if (line.contains("sys")) continue;
				if (line.contains("data")) continue;
				if (line.contains("tmpfs")) continue;
				if (line.contains("shell")) continue;
				if (line.contains("root")) continue;
				if (line.contains("acct")) continue;
				if (line.contains("proc")) continue;
				if (line.contains("misc")) continue;
				if (line.contains("obb")) continue;
				if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
					// The second space-separated field is taken as the mount point, so
					// "/dev/block/vold/x /storage/sdcard1 vfat rw" gives "/storage/sdcard1". It is
					// kept only if it contains "sd" and is not already listed.
					String pathItems[] = line.split(" ");
					if (pathItems != null && pathItems.length > 1) {
						String path = pathItems[1];
						if (path != null && !mPathList.contains(path) && path.contains("sd")) {
							mPathList.add(pathItems[1]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The primary root is added last when absent, so the list is never empty even when mount
		// fails. getDownloadDirectory counts on this when it expects exactly two entries.
		if(!mPathList.contains(mExternalStorageRootPath)){
			mPathList.add(mExternalStorageRootPath);
		}
		return mPathList;
	}
}
