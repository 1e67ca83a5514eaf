/*
 * Accepts a file name that ends with any of the given suffixes. Matching is case-sensitive, so
 * .jpg does not accept A.JPG, and an empty array accepts nothing.
 */
package com.belvitia.utils;

import java.io.File;
import java.io.FilenameFilter;

/** 文件名过滤器 */

final class SuffixFilenameFilter implements FilenameFilter {
	final String[] suffixes;

	SuffixFilenameFilter(String[] names) {
		this.suffixes = names;
	}

	@Override
	public boolean accept(File dir, String filename) {
		boolean accept = false;// 是否符合后缀名的档案
		for (int i = 0; i < this.suffixes.length; i++) {
			if (filename.endsWith(this.suffixes[i])) {
				accept = true;
				break;

			}
		}
		return accept;
	}
}
