/*
 * Reads a comic file as numbered Bitmap pages, with a thumbnail, page paths, a page count and
 * close.
 */
package com.belvitia.bean;

import android.graphics.Bitmap;

/**
 * Comic文件读取相关接口
 */
public interface IComic {

	void addpages(String path);

	void close();

	String getName();

	Bitmap getPage(int page);

	Bitmap getPageAsThumbnail(int size, int quality);

	String getPath(int page);

	int numPages();

}
