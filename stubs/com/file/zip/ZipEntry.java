/*
 * Stand-in for an entry of com.file.zip.ZipFile: hands on to java.util.zip.
 */
package com.file.zip;

public class ZipEntry {

    final java.util.zip.ZipEntry entry;

    ZipEntry(java.util.zip.ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
