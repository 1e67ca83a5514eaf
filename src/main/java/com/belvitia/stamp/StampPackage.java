package com.belvitia.stamp;

// One row of the STAMP_PACKAGE_LOCAL table
public class StampPackage
{
	/**
	 * Stored as STAMPID, the key used by every lookup, update and delete.
	 */
	public int id;
	public String version;
	public String title;
	public String detail;
	public String localPath;
	public String smallIconPath;
}
