/*
 * Plain static fields shared by the whole process: every screen reads and writes the same network
 * flag and the same two list objects, which start empty. Because ad rows lead the shelf list in ad
 * order, an ad's index in advertList is also its row index in collections.
 */
package com.belvitia.tools;

import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the bookshelf screens and the network receiver.
 */
public class Constants {

	/** File name, under the external storage root, of the downloaded update package. */
	public static final String APK_FILE_NAME = "belvitia.apk";
	/**
	 * The three names here all hold the same file name.
	 */
	public static final String APK_TYPE = APK_FILE_NAME;
	public static final String DOWNLOAD_PATH = APK_FILE_NAME;
	public static final String apkFileName = APK_FILE_NAME;

	/** "wifi", "unwifi" or "notavailable", as NetReceiver last saw the network. */
	public static String networkType = "notavailable";

	/** The shelf rows: the ad rows (MID 0) first, then the collected books. */
	public static List<CollectionBean> collections = new ArrayList<CollectionBean>();

	/** The ads shown at the front of the shelf, in the same order as their rows. */
	public static List<GetproadBean> advertList = new ArrayList<GetproadBean>();
}
