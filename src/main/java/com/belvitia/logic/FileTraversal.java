/*
 * Carries a folder name and its image paths between components as a Parcelable; writeToParcel
 * writes the name first and then the list, so CREATOR must read them back in that same order.
 */
package com.belvitia.logic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of images: its name and the paths of the images in it.
 */
public class FileTraversal implements Parcelable {

	public static final Parcelable.Creator CREATOR = new FileTraversalCreator();

	public String folderName;
	public List<String> imagePaths = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderName);
		dest.writeList(imagePaths);
	}
}
