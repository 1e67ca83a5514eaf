/*
 * Sorts File objects with directories before files and, within each group, by name with
 * String.compareTo, which is case-sensitive, so B.txt comes before a.txt.
 */
package com.belvitia.utils;

import java.io.File;
import java.util.Comparator;

/** 文件名比较器 */
 final class FileNameComparator implements Comparator{

	/**
	 * Raw Comparator, so an argument that is not a File throws ClassCastException.
	 */
	public int compare(Object lhs, Object rhs) {
		return compareFiles((File)lhs, (File)rhs);
	}

	// 先盘夹后档案
	public int compareFiles(File thisObject, File anotherObject) {

		if (thisObject.isDirectory() && anotherObject.isFile()) {
			return -1;
		} else if (thisObject.isFile() && anotherObject.isDirectory()) {
			return 1;
		} else { // 同为档案或同为目录时，以档案名称排序

			return thisObject.getName().compareTo(anotherObject.getName());
		}
	}
}
