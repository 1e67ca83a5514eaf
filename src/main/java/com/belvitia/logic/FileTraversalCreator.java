/*
 * Parcelable creator that rebuilds a FileTraversal by reading the folder name and then the image
 * path list, so the writer must write them in that same order.
 */
package com.belvitia.logic;

import android.os.Parcel;
import android.os.Parcelable;

final class FileTraversalCreator implements Parcelable.Creator {
   FileTraversalCreator() {
   }

   public FileTraversal createFromParcel(Parcel parcel) {
      FileTraversal traversal = new FileTraversal();
      traversal.folderName = parcel.readString();
      traversal.imagePaths = parcel.readArrayList(FileTraversal.class.getClassLoader());
      return traversal;
   }

   public FileTraversal[] newArray(int size) {
      return null;
   }
}
